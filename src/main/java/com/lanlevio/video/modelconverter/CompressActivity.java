/*
 * Lets the user pick one video, shows its details and collects compression settings that are
 * handed to ServiceCompress. onCreate loads banners and opens the video picker (request 512). Only
 * the picker's result reads the clip through FfmpegController and then builds the bitrate seek bar
 * and spinners, because their listeners need the duration and original resolution. The resolution,
 * aspect ratio, video and audio bitrates and duration live in fields. The spinners, seek bar and
 * resolution dialog (request 400) overwrite these fields, and updateOutputSize and doCompress read
 * them. Confirming in doCompress starts the service, opens FileInfoActivity and closes this
 * screen.
 */
package com.lanlevio.video.modelconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.mylibrary.Clip;
import com.lanlevio.mylibrary.FfmpegController;
import com.lanlevio.video.modelconverter.filepicker.ToastUtil;
import com.lanlevio.video.modelconverter.filepicker.Util;
import com.lanlevio.video.modelconverter.filepicker.activity.VideoPickActivity;
import com.lanlevio.video.modelconverter.filepicker.filter.entity.VideoFile;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class CompressActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ImageView thumbnailView;

    private TextView videoInfoView;
    private TextView audioInfoView;
    private TextView durationView;
    private TextView inputSizeView;
    private TextView outputSizeView;
    private TextView videoNameView;

    private Button cancelButton;
    private Button compressButton;

    /**
     * Set from the picker result; the thumbnail, size, name, video info and the service all use
     * it.
     */
    private String inputPath;

    /**
     * Stays null until loadVideoInfo finds a resolution or a spinner item is picked; kept in the
     * form "WIDTHxHEIGHT".
     */
    String resolution;
    String videoBitrate;
    /**
     * Kb/s as a string; the default matches the first audio spinner entry, and doCompress appends
     * "k".
     */
    String audioBitrate ="32";
    private String aspectRatio = "11:6";
    private String originalResolution;
    /**
     * Fields initialise in declaration order, so this takes aspectRatio's starting value.
     * loadVideoInfo replaces it with the clip's ratio, and the "Same as original" item restores
     * it.
     */
    private String originalRatio = aspectRatio;

    /**
     * -1 marks an unknown duration; updateOutputSize does nothing until loadVideoInfo stores the
     * clip's duration.
     */
    private double duration = -1;
    TextView resolutionDisplay;
    String[] resolutionParts;
    RelativeLayout openDialogLayout;

    /**
     * Starting seek bar position and video bitrate, in Kb/s.
     */
    int initialBitrate = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.compress_layout);
        AdView mAdView = findViewById(R.id.adView);
        AppUtils.showBannerAd(mAdView, this);


        // Adds an AppLovin banner to its container, with the SDK's banner height converted from dp
        // to pixels.
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);

        LinearLayout container = findViewById(R.id.applovin_banner);
        container.addView(adView);

        int heightPx = AppLovinSdkUtils.dpToPx(this, AppLovinAdSize.BANNER.getHeight());
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx));

        adView.loadNextAd();

        initViews();

        // onCreate already runs on the UI thread, so this runnable runs straight away. The picker
        // is asked for at most one video, with camera and folder list enabled, and its result
        // arrives in onActivityResult under 512.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent compress_intent = new Intent(getApplicationContext(), VideoPickActivity.class);
                compress_intent.putExtra("IsNeedCamera", true);
                compress_intent.putExtra("MaxNumber", 1);
                compress_intent.putExtra("isNeedFolderList", true);
                startActivityForResult(compress_intent, 512);

                // Shows the interstitial loaded earlier, then starts loading the next one from the
                // other network.
                AppUtils.viewNowFullScreenAd(getApplicationContext());
                AppUtils.showFullScreenAd(getApplicationContext());
            }
        });
    }

    public void initViews() {
        thumbnailView = findViewById(R.id.video_thumbnail);
        videoInfoView = findViewById(R.id.video_info);
        audioInfoView = findViewById(R.id.audio_info);
        durationView = findViewById(R.id.duration);
        inputSizeView = findViewById(R.id.inputSize);
        outputSizeView = findViewById(R.id.outputSize);
        videoNameView = findViewById(R.id.videoName);
        cancelButton = findViewById(R.id.cancle_button);
        compressButton = findViewById(R.id.compress_button);
        openDialogLayout = findViewById(R.id.open_dialog_btn);
        openDialogLayout.setOnClickListener(this);
        resolutionDisplay = findViewById(R.id.resolution_display);

        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCompress();
            }
        });

        findViewById(R.id.thumb_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Log.v("path", inputPath);
                    File file = new File(inputPath);
                    fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    fileUri = Uri.parse("file://" + inputPath);
                }
                intent.setDataAndType(fileUri, "video/mp4");
                // If Util.detectIntent returns false, a toast is shown instead of starting the
                // player.
                boolean playServiceFound = Util.detectIntent(getApplicationContext(), intent);
                if(playServiceFound)
                    startActivity(intent);
                else
                    ToastUtil.getInstance(getApplicationContext()).showToast(getApplicationContext().getString(R.string.vw_no_video_play_app));
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Position 0 is selected when the spinner is set up, so onItemSelected also runs once for
     * "Same as original".
     */
    public void initResolutionSpinner() {
        Spinner dropdown = findViewById(R.id.spinner);
        dropdown.setOnItemSelectedListener(this);
        //create a list of items for the spinner.
        List<String> items = new ArrayList<String>();
        items.add("Same as original");
        items.add("96P");
        items.add("144P");
        items.add("176P");
        items.add("240P");
        items.add("280P");
        items.add("320P");
        items.add("360P");
        items.add("400P");
        items.add("480P");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each preset uses its label's number as the height, with the width from the 11:6 ratio
        // rounded down: 280P gives 280*11/6 = 513.3, so "513x280".
        switch (position) {
            case 0:
                // "Same as original" uses the clip's resolution and ratio only when the resolution
                // splits on "x" into at least two parts, such as "1280x720". Otherwise it falls
                // back to the 96P preset.
                if (originalResolution != null) {
                    if (!originalResolution.contains("x")) {
                        resolution = "176x96";
                        resolutionDisplay.setText(resolution);
                        aspectRatio = "11:6";
                    } else if (originalResolution.split("x").length < 2) {
                        resolution = "176x96";
                        resolutionDisplay.setText(resolution);
                        aspectRatio = "11:6";
                    } else {
                        resolution = originalResolution;
                        resolutionDisplay.setText(resolution);
                        aspectRatio = originalRatio;
                    }
                } else {
                    resolution = "176x96";
                    resolutionDisplay.setText(resolution);
                    aspectRatio = "11:6";
                }
                break;
            case 1:
                resolution = "176x96";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;
            case 2:
                resolution = "264x144";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;
            case 3:
                resolution = "322x176";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;
            case 4:
                resolution = "440x240";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;
            case 5:
                resolution = "513x280";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;
            case 6:
                resolution = "586x320";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;
            case 7:
                resolution = "660x360";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;
            case 8:
                resolution = "733x400";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;

            case 9:
                resolution = "880x480";
                resolutionDisplay.setText(resolution);
                aspectRatio = "11:6";
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    public void initSeekbar() {
        SeekBar seekBar = findViewById(R.id.seekBar);
        // Progress is set before the listener is attached, so no callback fires for it; that is
        // why videoBitrate is assigned separately below.
        seekBar.setProgress(initialBitrate);

        seekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i,
                                                  boolean b) {
                        TextView bitrateText = findViewById(R.id.uniq_401);
                        // The progress value is used directly as the bitrate in Kb/s, both for the
                        // label and for the service.
                        bitrateText.setText("" + i + " Kb/s");
                        videoBitrate = "" + i;
                        updateOutputSize();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
        videoBitrate = "" + initialBitrate;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateOutputSize() {
        if (duration != -1) {
            // The summed bitrates are divided by 8 in integer arithmetic before multiplying by
            // duration. Example: 107 + 32 = 139, and 139 / 8 = 17. With a duration of 60 the size
            // is 1020, shown as "1020.00 Kb". With a duration of 120 it is 2040, shown as 2040 /
            // 1024 = "1.99 Mb".
            double size = ((Integer.parseInt(videoBitrate) + Integer.parseInt(audioBitrate)) / 8)
                    * duration;
            if (size < 1024) {
                outputSizeView.setText(String.format("%.2f", size) + " Kb");
            } else {
                outputSizeView.setText(String.format("%.2f", size / 1024) + " Mb");
            }
        }
    }

    public void initAudioBitrateSpinner() {
        Spinner dropdown = findViewById(R.id.spinner1);
        //create a list of items for the spinner.
        List<String> items = new ArrayList<String>();
        items.add("32");
        items.add("48");
        items.add("56");
        items.add("64");
        items.add("80");
        items.add("96");
        items.add("112");
        items.add("128");
        items.add("160");
        items.add("192");
        items.add("224");
        items.add("256");
        items.add("320");
        //create an adapter to describe how the items are displayed, adapters are used in several places in android.
        //There are multiple variations of this, but this is if you have a simple list for the spinner's adapter where each item is a string.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        //set the spinners adapter to the previously created one.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The items are plain numbers, so the selected label is the bitrate itself.
                audioBitrate = adapterView.getItemAtPosition(i).toString();
                updateOutputSize();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    public void doCompress() {
        Log.e("Compress", "doCompress: " + resolution);
        Log.e("Compress", "doCompress: " + initialBitrate);
        Log.e("Compress", "doCompress: " + audioBitrate);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setTitle("Confirm Compress Video").setMessage("Are you sure you want to compress this video!").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Output goes to a folder named after the app on external storage. The current
                // time in milliseconds gives each file a distinct name: compress_ followed by the
                // millis and .mp4.
                String outputPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/compress_" + System.currentTimeMillis() + ".mp4";
                try {
                    // Creates an empty output file ahead of time; an IOException is only printed,
                    // and compression still starts.
                    new File(outputPath).createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent service = new Intent(getApplicationContext(), ServiceCompress.class);
                service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                service.putExtra("inputPath", inputPath);
                service.putExtra("outputPath", outputPath);
                service.putExtra("resolution", resolution);
                service.putExtra("aspectRatio", aspectRatio);
                // Bitrates are sent with a "k" suffix, so a seek bar value of 107 becomes "107k".
                service.putExtra("videoBitrate", videoBitrate + "k");
                service.putExtra("audioBitrate", audioBitrate + "k");
                service.putExtra("duration", duration);
                startService(service);
                // After starting the service, this screen opens FileInfoActivity and finishes; the
                // ad calls after finish() use the application context, not this activity.
                Intent intent = new Intent(getApplicationContext(), FileInfoActivity.class);
                startActivity(intent);
                finish();

                AppUtils.viewNowFullScreenAd(getApplicationContext());
                AppUtils.showFullScreenAd(getApplicationContext());
            }
        }).setNegativeButton("No", null);
        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_dialog_btn) {
            // Splits the current resolution into width and height for ResolutionSelectorDialog,
            // whose result returns under request 400. Nothing opens unless the split gives exactly
            // two parts.
            if (resolution.indexOf("x") >= 0) {
                resolutionParts = resolution.split("x");
                if (resolutionParts.length == 2) {
                    Intent resolutionIntent = new Intent(this, ResolutionSelectorDialog.class);
                    resolutionIntent.putExtra("_Width", resolutionParts[0]);
                    resolutionIntent.putExtra("_Height", resolutionParts[1]);
                    startActivityForResult(resolutionIntent, 400);
                }

            } else {
                Toast.makeText(this, "Resolution Getting Null.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 400:
                if (resultCode == RESULT_OK) {
                    // The dialog returns a ratio and a "WIDTHxHEIGHT" string, which replace the
                    // spinner's choice until another item is picked.
                    aspectRatio = data.getStringExtra("ratio");

                    resolution = data.getStringExtra("Resolution");
                    resolutionDisplay.setText(resolution);
                }
                break;

            case 512:
                if (resultCode == RESULT_OK) {
                    ArrayList<VideoFile> select = data.getParcelableArrayListExtra("ResultPickVideo");
                    // If several files come back, the last path wins; the picker was asked for at
                    // most one.
                    for (VideoFile file : select) {
                        inputPath = file.getPath();
                    }
                    Glide.with(this).load(inputPath).into(thumbnailView);

                    inputSizeView.setText(CommonUtils.getFileSize(inputPath));
                    videoNameView.setText(FilenameUtils.getName(inputPath));

                    // Order matters: loadVideoInfo sets duration and resolution first, so the seek
                    // bar, spinners and the final updateOutputSize can show a size and the
                    // original resolution.
                    loadVideoInfo();
                    initSeekbar();
                    initResolutionSpinner();
                    initAudioBitrateSpinner();
                    updateOutputSize();
                } else {
                    // Cancelling the picker closes this screen, since there is no video to work
                    // on.
                    finish();
                }

                break;
        }
    }


    private void loadVideoInfo() {
        Clip clip = null;
        try {
            // Reads the clip's info through FfmpegController, using the cache directory; a null
            // result closes the screen with a toast.
            FfmpegController ffmpeg = new FfmpegController(this, getCacheDir());
            clip = ffmpeg.getInfo(new Clip(inputPath));
            if (clip == null) {
                Toasty.info(getApplicationContext(), "Error in reading file!", Toast.LENGTH_LONG, true).show();
                finish();
                return;
            }
            videoInfoView.setText(clip.videoInfo);
            audioInfoView.setText(clip.audioInfo);
            durationView.setText("" + clip.stringDuration);
            duration = clip.duration;

            // Resolution and ratio are replaced only when the clip reports them; otherwise the
            // current values stay.
            if (clip.videoResolution != null) {
                originalResolution = clip.videoResolution;
                resolution = originalResolution;
                resolutionDisplay.setText(originalResolution);
            }

            if(clip.videoRatio!=null){
                aspectRatio = clip.videoRatio;
                originalRatio = clip.videoRatio;
            }

        } catch (IOException e) {
            // On IOException or InterruptedException only the stack trace is printed, and the
            // fields keep their previous values, including a duration of -1.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
