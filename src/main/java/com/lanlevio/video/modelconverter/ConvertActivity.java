/*
 * Lets the user pick one video and reads its stream details through FfmpegController. It collects
 * conversion settings into the c-prefixed string fields through spinners, a seek bar and a
 * resolution dialog. The format spinner drives the rest: its position selects a ModelClass built
 * in CompleteList, whose paired codec lists fill the two codec spinners, along with an entry in
 * outputExtensions and an encoder preset. The path can come from the "path" extra, the picker
 * result or a content Uri result; each of these runs loadVideoInfo and then the same init
 * sequence, which stops early if clipInfo is still null. After the user confirms, doCompress
 * starts ServiceMain with every setting as an intent extra, and updateSizeEstimate redraws the
 * estimated output size whenever a bitrate changes.
 */
package com.lanlevio.video.modelconverter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import com.bumptech.glide.request.RequestOptions;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements View.OnClickListener only for the resolution row (open_dialog_btn); every other click
 * is wired with an anonymous listener in initViews or initMainSpinnerMenu.
 */
public class ConvertActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One entry per output format, filled by CompleteList. The format spinner position, stored in
     * selectedIndex, indexes straight into this list, so its order must match outputExtensions and
     * the preset switch in initMainSpinnerMenu.
     */
    ArrayList<ModelClass> models = new ArrayList<>();
    /**
     * Set only by the request code 1 result, where it is kept so Glide can load the thumbnail from
     * the Uri itself.
     */
    private Uri inputUri;
    /**
     * Absolute file path of the video being converted. It comes from the "path" extra, the picker
     * result or the resolved Uri, and is read by loadVideoInfo, the thumbnail viewer and
     * doCompress.
     */
    private String inputPath;
    private String videoResolution;
    /**
     * Stream details from FfmpegController.getInfo; null until loadVideoInfo succeeds. The pixel,
     * fps, frequency and channel spinners read it, so callers build them only after their null
     * check.
     */
    private Clip clipInfo;
    /**
     * icons, formatTitles and formatDescriptions are parallel per-format arrays filled in
     * CompleteList and only used to construct the models.
     */
    Drawable[] icons;
    String[] formatTitles;
    String[] formatDescriptions;

    /**
     * Settings chosen on screen, kept as strings because they go straight into intent extras in
     * doCompress. cVideoBitrate and cAudioBitrate hold bare numbers with no unit, since
     * updateSizeEstimate parses them with Integer.parseInt; doCompress appends the "k".
     */
    String cVideoCodec;
    String cVideoResolution;
    String cVideoRatio;
    String cVideoFPS;
    /**
     * Default until initSeekbar replaces it with seekProgress.
     */
    String cVideoBitrate = "25";
    String cAudioCodec;
    String cAudioFrequency;
    String cAudioChannel;
    /**
     * Default until the audio bitrate spinner reports its selection; that spinner is set to
     * position 1 ("48") when built.
     */
    String cAudioBitrate = "32";
    /**
     * Encoder speed preset for the first six formats; usePreset tells the service whether to apply
     * it. For any other format usePreset becomes false, but preset keeps its last value.
     */
    String preset;
    private String[] videoCodecTitles;
    private String[] videoCodecNames;
    private String[] audioCodecTitles;
    private String[] audioCodecNames;
    /**
     * Current format spinner position; starts at 0 so the codec spinners can be built before any
     * selection is reported.
     */
    private int selectedIndex = 0;
    private String[] outputExtensions;
    /**
     * Extension of the chosen format, dot included, appended to the output file name; empty until
     * the format spinner reports a selection.
     */
    private String outputExtension = "";
    /**
     * -1 means no duration has been read; updateSizeEstimate shows nothing while it holds this
     * value.
     */
    private double duration_in_seconds = -1;
    private boolean usePreset;
    /**
     * Shows cVideoResolution; written by the pixel spinner, loadVideoInfo and the resolution
     * dialog result, whichever ran last.
     */
    private TextView resolutionDisplay;
    private RelativeLayout openDialogLayout;
    /**
     * Width and height strings from splitting cVideoResolution on "x"; filled only in onClick.
     */
    String[] resolutionArray;

    /**
     * Video bitrate number shown on the seek bar. It starts at 400, the seek bar listener keeps it
     * at 25 or higher, and it survives loading another video because initSeekbar restores it.
     */
    int seekProgress = 400;

    /**
     * Order matters: initViews must bind codecSpinner and the other views first. CompleteList must
     * fill models and outputExtensions before the format spinner reports its first selection,
     * because that selection indexes both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Two banners appear: AppUtils fills the layout's adView, and a second banner view is
        // created here and added to the applovin_banner container.
        AppUtils.showBannerAd(findViewById(R.id.adView), this);

        //applovin
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
        LinearLayout layout = findViewById(R.id.applovin_banner);
        layout.addView(adView);
        // Width fills the container; height is the banner's dp height converted to pixels for this
        // screen.
        adView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(this, AppLovinAdSize.BANNER.getHeight())));
        adView.loadNextAd();
        //applovin end

        initViews();
        CompleteList();
        initMainSpinnerMenu();

        // onCreate already runs on the UI thread, so runOnUiThread executes this block at once
        // instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A caller may pass the video path as the "path" extra. Without it the picker is
                // opened and the flow continues in onActivityResult under request code 512.
                inputPath = getIntent().getStringExtra("path");
                if (inputPath == null) {
                    Intent intent = new Intent(getApplicationContext(), VideoPickActivity.class);
                    // Picker options: camera allowed, at most one video, folder list shown.
                    intent.putExtra("IsNeedCamera", true);
                    intent.putExtra("MaxNumber", 1);
                    intent.putExtra("isNeedFolderList", true);
                    startActivityForResult(intent, 512);

                    AppUtils.viewNowFullScreenAd(getApplicationContext());
                    AppUtils.showFullScreenAd(getApplicationContext());
                } else {

                    // Glide's frame option takes microseconds, so the thumbnail is the frame at 5
                    // seconds.
                    RequestOptions options = new RequestOptions().frame(5 * 1000000);
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(inputPath)
                            .apply(options)
                            .into(thumbnailView);
                    inputSizeView.setText(CommonUtils.getFileSize(inputPath));
                    videoNameView.setText((FilenameUtils.getName(inputPath)));

                    // loadVideoInfo may finish the activity and leave clipInfo null; returning
                    // here keeps the spinners that read clipInfo from being built.
                    loadVideoInfo();
                    if (clipInfo == null) return;
                    // Same sequence as in onActivityResult. updateSizeEstimate runs last so the
                    // seek bar value and the duration are both in place.
                    initCodecSpinner();
                    initPixelSpinner();
                    initFpsSpinner();
                    initSeekbar();
                    initAudioCodecSpinner();
                    initFrequencySpinner();
                    initAudioChannelSpinner();
                    initAudioBitrateSpinner();

                    updateSizeEstimate();
                }
            }
        });
    }

    private Button cancelButton;
    private Spinner codecSpinner;
    private Spinner audioCodecSpinner;
    private Button compressButton;
    private ImageView thumbnailView;
    private TextView videoNameView;
    private TextView videoInfoView;
    private TextView audioInfoView;
    private TextView durationView;
    private TextView inputSizeView;
    private TextView outputSizeView;

    /**
     * Binds views to fields and attaches click handlers. The thumbnail handler reads inputPath
     * when it is clicked, not when it is attached.
     */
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
        codecSpinner = findViewById(R.id.spinner_codec);
        audioCodecSpinner = findViewById(R.id.spinner_audio_codec);

        findViewById(R.id.thumb_click)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent_upload = new Intent(Intent.ACTION_VIEW);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent_upload.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Log.v("path", inputPath);
                                    File file = new File(inputPath);

                                    uri =
                                            FileProvider.getUriForFile(
                                                    getApplicationContext(),
                                                    getApplicationContext().getPackageName() + ".provider",
                                                    file);
                                } else {
                                    uri = Uri.parse("file://" + inputPath);
                                }
                                // The MIME type is video/mp4 whatever the file's real container.
                                intent_upload.setDataAndType(uri, "video/mp4");
                                // Launches the viewer only when Util.detectIntent returns true;
                                // otherwise a toast says no video player is available.
                                if (Util.detectIntent(getApplicationContext(), intent_upload))
                                    startActivity(intent_upload);
                                else {
                                    ToastUtil.getInstance(getApplicationContext())
                                            .showToast(
                                                    getApplicationContext().getString(R.string.vw_no_video_play_app));
                                }
                            }
                        });
        findViewById(R.id.iv_back)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCompress();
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
     * Builds the format spinner from models. Selecting a format updates selectedIndex and
     * outputExtension, rebuilds both codec spinners from that format's lists, and picks the
     * preset.
     */
    public void initMainSpinnerMenu() {

        final Spinner spinner = findViewById(R.id.spinner);
        MyAdapter aAdapter = new MyAdapter(ConvertActivity.this, models);
        spinner.setAdapter(aAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // selectedIndex must change before the codec spinners are rebuilt, because both
                // init methods and their listeners read models.get(selectedIndex).
                selectedIndex = position;
                outputExtension = outputExtensions[position];

                initCodecSpinner();
                initAudioCodecSpinner();

                // Positions 0-2 (MP4) and 3-5 (H264) map low, medium and high quality to the
                // faster, medium and slow presets, and every later format turns presets off. For
                // example, position 4 (H264 Medium) gives preset "medium" with usePreset true.
                switch (position) {
                    case 0:
                        usePreset = true;
                        preset = "faster";
                        break;
                    case 1:
                        usePreset = true;
                        preset = "medium";
                        break;
                    case 2:
                        usePreset = true;
                        preset = "slow";
                        break;
                    // h264
                    case 3:
                        usePreset = true;
                        preset = "faster";
                        break;
                    case 4:
                        usePreset = true;
                        preset = "medium";
                        break;
                    case 5:
                        usePreset = true;
                        preset = "slow";
                        break;
                    default:
                        usePreset = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

// calling on click listener on imageview
        ImageView imageView = findViewById(R.id.uniq_305);
        // The arrow image opens the format spinner's dropdown through performClick.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });


    }

    /**
     * Fills the video codec spinner with the current format's display titles. The selected
     * position indexes the paired getvCodecs list, so a title and its encoder name must share an
     * index; for Avi, position 1 is "MPEG-4" and sets cVideoCodec to "mpeg4".
     */
    public void initCodecSpinner() {

        final ArrayList videoCodecTitle = models.get(selectedIndex).getvCodecTitles();
        ArrayAdapter vCodecAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, videoCodecTitle);
        vCodecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codecSpinner.setAdapter(vCodecAdapter);
        codecSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedIndex is read when the event fires, not when the listener is made. The
                // format listener rebuilds this spinner right after changing selectedIndex, so the
                // two stay in step.
                cVideoCodec = models.get(selectedIndex).getvCodecs().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Offers the original size plus fixed sizes; each choice writes cVideoResolution, shows it in
     * resolutionDisplay and sets cVideoRatio. Every fixed size gets the ratio "11:6", and the 96P
     * values "170x96" also cover an original resolution that is null or not in WxH form.
     */
    public void initPixelSpinner() {

        Spinner spinner = findViewById(R.id.spinner_pixel);

        final List<String> pixelArray = new ArrayList<String>();
        pixelArray.add("Same as original");
        pixelArray.add("96P");
        pixelArray.add("144P");
        pixelArray.add("176P");
        pixelArray.add("240P");
        pixelArray.add("280P");
        pixelArray.add("320P");
        pixelArray.add("360P");
        pixelArray.add("400P");
        pixelArray.add("480P");
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, pixelArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Case 0 with an original of "1920x1080" copies it along with the "16:9" ratio
                // stored by loadVideoInfo. A value with no x, such as "1920", or with only one
                // part, such as "1920x", falls back to 170x96.
                switch (position) {
                    case 0:

                        if (clipInfo.videoResolution != null) {
                            if (!clipInfo.videoResolution.contains("x")) {
                                cVideoResolution = "170x96";
                                resolutionDisplay.setText(cVideoResolution);
                                cVideoRatio = "11:6";
                                break;
                            }
                            if (clipInfo.videoResolution.split("x").length < 2) {
                                cVideoResolution = "170x96";
                                resolutionDisplay.setText(cVideoResolution);
                                cVideoRatio = "11:6";
                                break;
                            }
                            cVideoResolution = clipInfo.videoResolution;
                            resolutionDisplay.setText(cVideoResolution);
                            cVideoRatio = clipInfo.videoRatio;
                        } else {
                            cVideoResolution = "170x96";
                            resolutionDisplay.setText(cVideoResolution);
                            cVideoRatio = "11:6";
                        }
                        break;
                    // Fixed sizes follow the position; the height matches the label's number, so
                    // 360P at position 7 gives 640x360.
                    case 1:
                        cVideoResolution = "170x96";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                    case 2:
                        cVideoResolution = "260x144";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                    case 3:
                        cVideoResolution = "320x176";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                    case 4:
                        cVideoResolution = "430x240";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                    case 5:
                        cVideoResolution = "510x280";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                    case 6:
                        cVideoResolution = "560x320";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                    case 7:
                        cVideoResolution = "640x360";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                    case 8:
                        cVideoResolution = "710x400";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                    case 9:
                        cVideoResolution = "850x480";
                        resolutionDisplay.setText(cVideoResolution);
                        cVideoRatio = "11:6";
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * When the clip reports a frame rate, entry 0 shows it and maps back to the raw value.
     * Otherwise the list starts at 5.994 and every position is used exactly as written.
     */
    public void initFpsSpinner() {

        Spinner spinner = findViewById(R.id.spinner_fps);

        final List<String> fpsArrayList = new ArrayList<String>();

        if (clipInfo.videoFps != null) {
            fpsArrayList.add("Same as channel : " + clipInfo.videoFps);
        }
        fpsArrayList.add("5.994");
        fpsArrayList.add("6.25");
        fpsArrayList.add("7.5");
        fpsArrayList.add("10");
        fpsArrayList.add("11.998");
        fpsArrayList.add("12.5");
        fpsArrayList.add("14.985");
        fpsArrayList.add("15");
        fpsArrayList.add("23.976");
        fpsArrayList.add("24");
        fpsArrayList.add("25");
        fpsArrayList.add("29.97");
        fpsArrayList.add("30");

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, fpsArrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // For example, with videoFps "29.97", position 0 sets cVideoFPS to "29.97" instead
                // of the label text. Without videoFps, position 0 is "5.994" and is kept as is.
                cVideoFPS = parent.getItemAtPosition(position).toString();
                if (position == 0 && clipInfo.videoFps != null)
                    cVideoFPS = clipInfo.videoFps;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Restores the seek bar to seekProgress, so a newly loaded video keeps the last chosen
     * bitrate.
     */
    public void initSeekbar() {

        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setProgress(seekProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Values below 25 are shown and stored as 25, so after any move cVideoBitrate is
                // at least "25" even when the thumb sits lower.
                if (progress < 25) {
                    seekProgress = 25;
                    TextView textView = findViewById(R.id.uniq_401);
                    textView.setText(seekProgress + " ");
                } else {
                    seekProgress = progress;
                    TextView textView = findViewById(R.id.uniq_401);
                    textView.setText(seekProgress + " ");
                }
                cVideoBitrate = String.valueOf(seekProgress);

                // Recomputed on every change, whether it comes from the user or from code.
                updateSizeEstimate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Needed because setProgress above ran before the listener was attached, so no change
        // event set cVideoBitrate.
        cVideoBitrate = String.valueOf(seekProgress);

    }

    /**
     * Same scheme as initCodecSpinner for audio: titles fill the spinner and the position picks
     * from getaCodecs. For Avi, position 2 is "AC3" and sets cAudioCodec to "ac3".
     */
    public void initAudioCodecSpinner() {

        final ArrayList audioCodecTitle = models.get(selectedIndex).getaCodecTitles();
        ArrayAdapter aCodecAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, audioCodecTitle);
        aCodecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        audioCodecSpinner.setAdapter(aCodecAdapter);
        audioCodecSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cAudioCodec = models.get(selectedIndex).getaCodecs().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Entry 0 exists only when audioQuality is known, and it maps back to that value. The other
     * entries are sample rates passed unchanged.
     */
    public void initFrequencySpinner() {

        Spinner spinner = findViewById(R.id.spinner_audio_freq);

        final List<String> audioFreqArrayList = new ArrayList<String>();
        if (clipInfo.audioQuality != null) {
            audioFreqArrayList.add("Same as freq : " + clipInfo.audioQuality);
        }
        audioFreqArrayList.add("11025");
        audioFreqArrayList.add("12000");
        audioFreqArrayList.add("16000");
        audioFreqArrayList.add("22050");
        audioFreqArrayList.add("24000");
        audioFreqArrayList.add("32000");
        audioFreqArrayList.add("44100");
        audioFreqArrayList.add("48000");
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, audioFreqArrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Without audioQuality, position 0 is "11025" and is used literally.
                cAudioFrequency = parent.getItemAtPosition(position).toString();

                if (position == 0 && clipInfo.audioQuality != null)
                    cAudioFrequency = clipInfo.audioQuality;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Entry 0 names the clip's own layout, Mono only when audioChannels is exactly 1 and Stereo
     * for any other count, followed by fixed Mono and Stereo entries.
     */
    public void initAudioChannelSpinner() {

        Spinner spinner = findViewById(R.id.spinner_audio_channel);

        final List<String> audiochannel = new ArrayList<String>();
        if (clipInfo.audioChannels == 1) {
            audiochannel.add("Same as channel : Mono");
        } else {
            audiochannel.add("Same as channel : Stereo");
        }

        audiochannel.add("Mono");
        audiochannel.add("Stereo");

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, audiochannel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                cAudioChannel = parent.getItemAtPosition(position).toString();

                // Labels become channel counts: "Mono" gives "1", and any other text, including
                // the entry 0 label, gives "2". Entry 0 is then replaced by the clip's own count,
                // so a 6-channel clip keeps "6".
                if (cAudioChannel.equals("Mono")) {
                    cAudioChannel = "1";
                } else {
                    cAudioChannel = "2";
                }

                if (position == 0)
                    cAudioChannel = clipInfo.audioChannels + "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * Audio bitrates as bare numbers; the chosen one also feeds updateSizeEstimate.
     */
    public void initAudioBitrateSpinner() {

        Spinner spinner = findViewById(R.id.spinner_audio_bitrate);

        final List<String> bitrateArray = new ArrayList<String>();
        bitrateArray.add("32");
        bitrateArray.add("48");
        bitrateArray.add("56");
        bitrateArray.add("64");
        bitrateArray.add("80");
        bitrateArray.add("96");
        bitrateArray.add("112");
        bitrateArray.add("128");
        bitrateArray.add("160");
        bitrateArray.add("192");
        bitrateArray.add("224");
        bitrateArray.add("256");
        bitrateArray.add("320");

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, bitrateArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored without a unit; doCompress adds "k" and updateSizeEstimate parses it as
                // an int.
                cAudioBitrate = parent.getItemAtPosition(position).toString();
                updateSizeEstimate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Makes "48" the starting choice instead of the first entry, "32".
        spinner.setSelection(1);

    }

    /**
     * Logs every setting and asks for confirmation. Only Yes builds the output path and starts
     * ServiceMain; No closes the dialog and changes nothing.
     */
    public void doCompress() {

        Log.e("ConvertActivity", "cVideoCodec: " + cVideoCodec);
        Log.e("ConvertActivity", "cVideoResolution: " + cVideoResolution);
        Log.e("ConvertActivity", "cVideoFPS: " + cVideoFPS);
        Log.e("ConvertActivity", "cVideoBitrate: " + cVideoBitrate);
        Log.e("ConvertActivity", "cVideoRatio: " + cVideoRatio);
        Log.e("ConvertActivity", "cAudioCodec: " + cAudioCodec);
        Log.e("ConvertActivity", "cAudioFrequency: " + cAudioFrequency);
        Log.e("ConvertActivity", "cAudioChannel: " + cAudioChannel);
        Log.e("ConvertActivity", "cAudioBitrate: " + cAudioBitrate);

        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle("Confirm Compress Video")
                .setMessage("Are you sure you want to Convert this video!")
                .setPositiveButton(
                        "Yes",
                        (dialog, which) -> {
                            // Output goes to a folder named after the app on external storage, for
                            // example <storage>/<app name>/convert_<millis>.mp4 for an MP4 format;
                            // the millisecond timestamp keeps names distinct.
                            String outputPath =
                                    Environment.getExternalStorageDirectory()
                                            + "/"
                                            + getResources().getString(R.string.app_name)
                                            + "/convert_"
                                            + System.currentTimeMillis()
                                            + outputExtension;

                            // Creates the empty output file first. A failure is only printed, and
                            // the service is started either way.
                            try {
                                new File(outputPath).createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            Intent service = new Intent(getApplicationContext(), ServiceMain.class);
                            service.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                            | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            service.putExtra("inputPath", inputPath);
                            service.putExtra("outputPath", outputPath);

                            service.putExtra("cVideoResolution", cVideoResolution);
                            service.putExtra("cVideoRatio", cVideoRatio);

                            // Bitrates get their "k" suffix here, so 400 becomes "400k" and 48
                            // becomes "48k". The other settings pass as stored, and cAudioChannel
                            // is a count such as "2".
                            service.putExtra("cVideoBitrate", cVideoBitrate + "k");
                            service.putExtra("cVideoCodec", cVideoCodec);
                            service.putExtra("cVideoFPS", cVideoFPS);
                            service.putExtra("cAudioBitrate", cAudioBitrate + "k");
                            service.putExtra("cAudioChannel", cAudioChannel);
                            service.putExtra("cAudioCodec", cAudioCodec);
                            service.putExtra("cAudioFrequency", cAudioFrequency);
                            // A double; -1 when no duration was read.
                            service.putExtra("duration", duration_in_seconds);
                            service.putExtra("preset", preset);
                            service.putExtra("isPreset", usePreset);
                            startService(service);
                            // The progress screen replaces this activity, which finishes once the
                            // service has the settings in its intent.
                            startActivity(new Intent(getApplicationContext(), FileInfoActivity.class));
                            finish();

                            /////////ads show//////////////////
                            AppUtils.viewNowFullScreenAd(getApplicationContext());
                            AppUtils.showFullScreenAd(getApplicationContext());
                            ///////ads show end//////////////////
                        }).setNegativeButton("No", null).create().show();
    }


    /**
     * Fills the per-format arrays and builds one ModelClass per slot. Any edit must touch the same
     * slot in every array, and outputExtensions and the preset switch in initMainSpinnerMenu must
     * stay aligned with it.
     */
    public void CompleteList() {

        // image array
        icons = new Drawable[]{
                getResources().getDrawable(R.drawable.ic_1),
                getResources().getDrawable(R.drawable.ic_2),
                getResources().getDrawable(R.drawable.ic_3),
                getResources().getDrawable(R.drawable.ic_4),
                getResources().getDrawable(R.drawable.ic_5),
                getResources().getDrawable(R.drawable.ic_6),
                getResources().getDrawable(R.drawable.ic_7),
                getResources().getDrawable(R.drawable.ic_8),
                getResources().getDrawable(R.drawable.ic_9),
                getResources().getDrawable(R.drawable.ic_10),
                getResources().getDrawable(R.drawable.ic_11),
                getResources().getDrawable(R.drawable.ic_12),
                getResources().getDrawable(R.drawable.ic_13),
                getResources().getDrawable(R.drawable.ic_14),
                getResources().getDrawable(R.drawable.ic_15),
                getResources().getDrawable(R.drawable.ic_16),
                getResources().getDrawable(R.drawable.ic_17),
                getResources().getDrawable(R.drawable.ic_18),
                getResources().getDrawable(R.drawable.ic_19),
                getResources().getDrawable(R.drawable.ic_20),
                getResources().getDrawable(R.drawable.ic_21),
        };
        // format title array
        formatTitles = new String[]{
                "Android MP4 - Low Quality",
                "Android MP4 - Medium Quality",
                "Android MP4 - High Quality",
                "Android H264 - Low Quality",
                "Android H264 - Medium Quality",
                "Android H264 - High Quality",
                "Avi",
                "DVD (NTSC Format)",
                "DVD (PAL Format",
                "HTML5 (Theora)",
                "HTML5 (WebM)",
                "FLV",
                "iPad",
                "iPod",
                "MP4",
                "Mpeg1",
                "Mpeg2",
                "WMV",
                "ASF",
                "3G2",
                "PS3",
        };
        // format description array
        formatDescriptions = new String[]{
                "MP4 format - Low Quality",
                "MP4 format - Medium Quality",
                "MP4 format - High Quality",
                "MP4 format - Low Quality",
                "MP4 format - Medium Quality",
                "MP4 format - High Quality",
                "Computer Audio Video Interleave",
                "DVD in NTSC Format",
                "DVD in PAL Format",
                "Ogg/theora format",
                "HTML5 video in WebM",
                "Flash Video",
                "Format for iPad",
                "Format for iPod/iPhone",
                "Standard MP4",
                "Standard Mpeg1",
                "Standard Mpeg2",
                "Windows Media Video",
                "Microsoft Advanced Systems Format",
                "For Small 3G mobile phones",
                "Standard for PS3"
        };
        // output format extension array
        outputExtensions = new String[]{
                ".mp4",
                ".mp4",
                ".mp4",
                ".mp4",
                ".mp4",
                ".mp4",
                ".avi",
                ".vob",
                ".vob",
                ".ogv",
                ".webm",
                ".flv",
                ".mp4",
                ".mp4",
                ".mp4",
                ".mpg",
                ".mpg",
                ".wmv",
                ".asf",
                ".3g2",
                ".mp4"
        };
        // video codec title array
        videoCodecTitles = new String[]{
                "MPEG-4",
                "MPEG-4",
                "MPEG-4",
                "H.264",
                "H.264",
                "H.264",
                "H.264,MPEG-4,MS-Mpeg-V2",
                "MPEG-1",
                "MPEG-2",
                "THEORA",
                "VP9",
                "FLV",
                "MPEG-4,H.264",
                "MPEG-4,H.264",
                "MPEG-4,H.264",
                "MPEG-1",
                "MPEG-2",
                "MS-Mpeg-V2",
                "H.264,MPEG-4,MS-Mpeg-V2",
                "MPEG-4,H.264",
                "H.264",
        };

        // video codec name array
        videoCodecNames = new String[]{
                "mpeg4",
                "mpeg4",
                "mpeg4",
                "libx264",
                "libx264",
                "libx264",
                "libx264,mpeg4,msmpeg4v2",
                "mpeg4",
                "mpeg2video",
                "libtheora",
                "libvpx-vp9",
                "flv1",
                "mpeg4,libx264",
                "mpeg4,libx264",
                "mpeg4,libx264",
                "mpeg4",
                "mpeg2video",
                "msmpeg4v2",
                "libx264,mpeg4,msmpeg4v2",
                "mpeg4,libx264",
                "libx264",
        };

        // audio codec title array
        audioCodecTitles = new String[]{
                "AAC",
                "AAC",
                "AAC",
                "AAC",
                "AAC",
                "AAC",
                "AAC,MP3,AC3,MP2",
                "MP3,AC3",
                "MP3,AC3",
                "OGG",
                "OGG",
                "MP3",
                "AAC",
                "AAC",
                "AAC",
                "MP3,MP2",
                "MP3,MP2",
                "MP3,WMA-V2",
                "AAC,MP3",
                "AAC",
                "AAC",
        };

        // audio codec name array
        audioCodecNames = new String[]{
                "aac",
                "aac",
                "aac",
                "aac",
                "aac",
                "aac",
                "aac,libmp3lame,ac3,mp2",
                "libmp3lame,ac3",
                "libmp3lame,ac3",
                "libvorbis",
                "libvorbis",
                "libmp3lame",
                "aac",
                "aac",
                "aac",
                "libmp3lame,mp2",
                "libmp3lame,mp2",
                "libmp3lame,wmav2",
                "aac,libmp3lame",
                "aac",
                "aac"
        };

        // formatTitles sets the count, so every other array needs at least as many entries.
        for (int i = 0; i < formatTitles.length; i++) {

            ModelClass mc = new ModelClass(icons[i], formatTitles[i], formatDescriptions[i]);

            // A comma-separated entry yields several codec choices. Titles and names are split in
            // lockstep and paired by index, so both must split into the same count; slot 6 gives
            // H.264/libx264, MPEG-4/mpeg4 and MS-Mpeg-V2/msmpeg4v2.
            if (videoCodecTitles[i].contains(",")) {
                String[] codecTitles = videoCodecTitles[i].split(",");
                String[] codecNames = videoCodecNames[i].split(",");

                for (int j = 0; j < codecTitles.length; j++) {
                    mc.getvCodecTitles().add(codecTitles[j]);
                    mc.getvCodecs().add(codecNames[j]);
                }
            } else {
                mc.getvCodecTitles().add(videoCodecTitles[i]);
                mc.getvCodecs().add(videoCodecNames[i]);
            }

            // Same pairing for audio; slot 7 (DVD NTSC) gives MP3/libmp3lame and AC3/ac3.
            if (audioCodecTitles[i].contains(",")) {
                String[] codecTitles = audioCodecTitles[i].split(",");
                String[] codecNames = audioCodecNames[i].split(",");

                for (int j = 0; j < codecTitles.length; j++) {
                    mc.getaCodecTitles().add(codecTitles[j]);
                    mc.getaCodecs().add(codecNames[j]);
                }
            } else {
                mc.getaCodecTitles().add(audioCodecTitles[i]);
                mc.getaCodecs().add(audioCodecNames[i]);
            }

            models.add(mc);
        }
    }

    /**
     * Opens the resolution dialog with the current width and height; request code 400 brings the
     * answer back. A null value or one without "x" only shows a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_dialog_btn:
                if (cVideoResolution != null && cVideoResolution.indexOf("x") >= 0) {
                    resolutionArray = cVideoResolution.split("x");
                    // A value such as "1920x" splits into one part, so nothing opens and no toast
                    // is shown.
                    if (resolutionArray.length == 2) {
                        Intent resolutionIntent = new Intent(this, ResolutionSelectorDialog.class);
                        resolutionIntent.putExtra("_Width", resolutionArray[0]);
                        resolutionIntent.putExtra("_Height", resolutionArray[1]);
                        startActivityForResult(resolutionIntent, 400);
                    }
                } else {
                    Toast.makeText(this, "Resolution Getting Null.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Three request codes arrive here: 512 is the picker launched from onCreate, 400 is the
     * resolution dialog from onClick, and 1 is a content Uri result turned into a file path.
     * Cancelling either video source finishes the activity, since there is no video to work on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 512:
                if (resultCode == RESULT_OK) {
                    ArrayList<VideoFile> videoList = data.getParcelableArrayListExtra("ResultPickVideo");
                    // The picker allows one video; if the list held several, the last one would
                    // win.
                    for (VideoFile file : videoList) {
                        inputPath = file.getPath();
                    }
                    Log.d("path", inputPath);
                    // Loads without the 5-second frame option used in onCreate.
                    Glide.with(this).load(inputPath).into(thumbnailView);
                    inputSizeView.setText(CommonUtils.getFileSize(inputPath));
                    videoNameView.setText((FilenameUtils.getName(inputPath)));

                    loadVideoInfo();
                    if (clipInfo == null) return;
                    initCodecSpinner();
                    initPixelSpinner();
                    initFpsSpinner();
                    initSeekbar();
                    initAudioCodecSpinner();
                    initFrequencySpinner();
                    initAudioChannelSpinner();
                    initAudioBitrateSpinner();
                    updateSizeEstimate();

                } else {
                    finish();
                }
                break;

            case 400:
                if (resultCode == RESULT_OK) {
                    // The dialog returns both the new resolution and its ratio. They replace
                    // whatever the pixel spinner set, until that spinner reports another choice.
                    cVideoRatio = data.getStringExtra("ratio");
                    cVideoResolution = data.getStringExtra("Resolution");
                    resolutionDisplay.setText(cVideoResolution);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    inputUri = data.getData();
                    // Below API 19 the Uri is resolved with getRealPathFromURI, and from 19 on
                    // with getPathFromUri; the path then feeds the size label, the file name and
                    // ffmpeg.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        inputPath = CommonUtils.getRealPathFromURI(getApplicationContext(), inputUri);

                    } else {
                        inputPath = CommonUtils.getPathFromUri(this, inputUri);
                    }

                    Glide.with(this).load(inputUri).into(thumbnailView);
                    inputSizeView.setText(CommonUtils.getFileSize(inputPath));
                    videoNameView.setText((FilenameUtils.getName(inputPath)));

                    loadVideoInfo();
                    if (clipInfo == null) return;
                    initCodecSpinner();
                    initPixelSpinner();
                    initFpsSpinner();
                    initSeekbar();
                    initAudioCodecSpinner();
                    initFrequencySpinner();
                    initAudioChannelSpinner();
                    initAudioBitrateSpinner();
                    updateSizeEstimate();

                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Calls FfmpegController.getInfo on the calling thread and waits for its result, using a
     * controller built with the cache directory. It then fills the info labels and stores
     * duration, resolution and ratio for the spinners and updateSizeEstimate.
     */
    private void loadVideoInfo() {

        try {
            FfmpegController fc = new FfmpegController(this, this.getCacheDir());
            clipInfo = fc.getInfo(new Clip(inputPath));
            // For an unreadable file a toast is shown and finish() is requested. The method still
            // returns to its caller, which checks clipInfo and stops.
            if (clipInfo == null) {
                Toasty.info(getApplicationContext(), "Error in reading file!", Toast.LENGTH_LONG, true).show();
                finish();
                return;
            }
            videoInfoView.setText(clipInfo.videoInfo);
            audioInfoView.setText(clipInfo.audioInfo);
            durationView.setText(clipInfo.stringDuration + "");
            duration_in_seconds = clipInfo.duration;
            // For "1920x1080" the parts parse to 1920 and 1080, and computeRatio stores "16:9" on
            // clipInfo for the pixel spinner's "Same as original" choice.
            if (clipInfo.videoResolution != null) {
                videoResolution = clipInfo.videoResolution;
                cVideoResolution = videoResolution;
                resolutionDisplay.setText(videoResolution);
                clipInfo.videoRatio = computeRatio(Integer.parseInt(cVideoResolution.split("x")[0]), Integer.parseInt(cVideoResolution.split("x")[1]));
            }

        } catch (IOException e) {
            // If getInfo throws, the error is only printed and clipInfo keeps its old value (null
            // on the first load), so the callers' null check stops them.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Euclid's algorithm by recursion: gcd(1920, 1080) goes to gcd(1080, 840), gcd(840, 240),
     * gcd(240, 120) and gcd(120, 0), which returns 120.
     */
    int gcd(int p, int q) {
        if (q == 0) return p;
        else return gcd(q, p % q);
    }

    /**
     * Reduces both sides by their gcd and always puts the larger side first, so 1920x1080 and
     * 1080x1920 both give "16:9", and 720x720 gives "1:1".
     */
    String computeRatio(int w, int h) {
        int gcd = gcd(w, h);
        if (w > h) {
            int r1 = w / gcd;
            int r2 = h / gcd;
            return r1 + ":" + r2;
        } else {
            int r1 = h / gcd;
            int r2 = w / gcd;
            return r1 + ":" + r2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Estimates the output size as (video + audio bitrate) / 8 times the duration in seconds, and
     * shows nothing until a duration is known. The sum is divided as an int, so any fraction is
     * dropped: 400 + 48 = 448, / 8 = 56, times 60 s = 3360, shown as 3360 / 1024 = "3.28 Mb".
     */
    private void updateSizeEstimate() {

        Log.v("data", cVideoBitrate + cAudioBitrate);

        if (duration_in_seconds != -1) {
            double s = ((Integer.parseInt(cVideoBitrate) + Integer.parseInt(cAudioBitrate))
                    / 8) * duration_in_seconds;
            // Below 1024 the value is shown as is with "Kb", and from 1024 up it is divided by
            // 1024 and shown with "Mb". String.format follows the device locale, so the decimal
            // separator may be a comma.
            if (s < 1024) {
                outputSizeView.setText(String.format("%.2f", s) + " Kb");
            } else {
                outputSizeView.setText(String.format("%.2f", s / 1024) + " Mb");
            }
        }
    }

    /**
     * Adapter for the format spinner over models; each row shows the format's icon, title and
     * description.
     */
    public class MyAdapter extends BaseAdapter {

        ArrayList<ModelClass> models;
        Context context;

        public MyAdapter(Context context, ArrayList<ModelClass> models) {
            this.context = context;
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int i) {
            return models.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0; the format listener uses only the position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ModelClass modelClass = models.get(i);
            // A new row is inflated on every call and the view passed in is not reused.
            // BaseAdapter also uses this method for the dropdown rows.
            view = getLayoutInflater().inflate(R.layout.custom_spinner_layout, viewGroup, false);
            ((TextView) view.findViewById(R.id.spinner_title)).setText(modelClass.getTitle());
            ((TextView) view.findViewById(R.id.spinner_content)).setText(modelClass.getContent());
            ((ImageView) view.findViewById(R.id.spinner_img)).setImageDrawable(modelClass.getImg());
            return view;
        }
    }

}
