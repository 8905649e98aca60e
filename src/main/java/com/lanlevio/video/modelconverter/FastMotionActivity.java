/*
 * Lets the user pick one video, preview it, choose a speed step and start a background job that
 * writes a faster copy. onCreate launches the picker at once with request code 512.
 * onActivityResult keeps the chosen path in videoPath and loads it into the player, or closes the
 * screen when the pick is cancelled. The seek bar listener keeps speedMultiplier in step with the
 * speed label. After a confirm dialog, onSaved passes videoPath, a new output path and
 * speedMultiplier to ServiceMotion, then opens FileInfoActivity and closes this screen.
 */
package com.lanlevio.video.modelconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.lanlevio.video.modelconverter.filepicker.activity.VideoPickActivity;
import com.lanlevio.video.modelconverter.filepicker.filter.entity.VideoFile;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FastMotionActivity extends AppCompatActivity {

    private final String LOG_TAG = "TrimVideo";
    private Toolbar toolbar;
    private LinearLayout timeLineLayout;
    private JZVideoPlayerStandard videoPlayer;
    private SeekBar seekBar;
    private TextView speedText;
    /**
     * Set only in onActivityResult, and null until a pick succeeds; onSaved sends whatever it
     * holds as the input path.
     */
    String videoPath;
    /**
     * Factor sent as the motion extra: 1 divided by the shown speed, kept as a string. It starts
     * at "1" to match step 0, so it is correct before the bar is ever moved.
     */
    private String speedMultiplier = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fastmotion_view);
        timeLineLayout = findViewById(R.id.timeLine_trim);
        toolbar = findViewById(R.id.trim_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fast Motion");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoPlayer = findViewById(R.id.videoplayer_in_video_info);

        // onCreate already runs on the UI thread, so this runnable runs at once and the picker is
        // launched before initViews. The extras ask for one file, with camera and folder list
        // enabled; 512 is the code onActivityResult matches.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), VideoPickActivity.class);
                intent.putExtra("IsNeedCamera", true);
                intent.putExtra("MaxNumber", 1);
                intent.putExtra("isNeedFolderList", true);
                startActivityForResult(intent, 512);

                AppUtils.viewNowFullScreenAd(getApplicationContext());
                AppUtils.showFullScreenAd(getApplicationContext());
            }
        });
        initViews();
    }

    private void initViews()
    {
        seekBar= findViewById(R.id.seekBar);
        speedText= findViewById(R.id.textSpeed);

        // Seek bar steps map to the speed factor passed to the motion service
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Steps 0 to 3 show 1x to 4x and store 1 divided by that speed. For example, step
                // 2 shows 3x and stores "0.33". A step past 3 has no case, so it would leave both
                // the label and the factor unchanged.
                switch (progress) {

                    case 0:
                        speedText.setText("1x");
                        speedMultiplier = "1";
                        break;
                    case 1:
                        speedText.setText("2x");
                        speedMultiplier = "0.5";
                        break;
                    case 2:
                        speedText.setText("3x");
                        speedMultiplier = "0.33";
                        break;
                    case 3:
                        speedText.setText("4x");
                        speedMultiplier = "0.25";
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts the bar at step 0, which matches the initial "1" factor.
        seekBar.setProgress(0);

        findViewById(R.id.cancle_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaved();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request is handled here. A cancelled or failed pick closes the screen,
        // since there is then no video to work on.
        if (requestCode == 512) {
            switch (resultCode) {
                case RESULT_OK:
                    ArrayList<VideoFile> videoFileList = data.getParcelableArrayListExtra("ResultPickVideo");
                    // With MaxNumber 1 the list holds one file. If it held more, the last one
                    // would win, because each pass overwrites videoPath.
                    for (VideoFile videoFile : videoFileList) {
                        videoPath = videoFile.getPath();
                    }
                    // The player and Glide both take the same path: the player plays it, and Glide
                    // draws a frame from it into the player's thumbnail view.
                    videoPlayer.setUp(videoPath, 0);
                    Glide.
                            with(this).
                            load(videoPath).
                            into(videoPlayer.thumbImageView);
                    break;
                default:
                    finish();
                    break;
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    /**
     * Nothing runs until the user confirms. No has a null listener, so it only closes the dialog.
     */
    public void onSaved()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("Confirm Video");
        dialog.setMessage("Are you sure you want to Fast Motion video!");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String filePath, folder = getResources().getString(R.string.app_name);

                // Output goes into a folder named after the app on external storage. The name is
                // fast_ followed by the current time in milliseconds, so each save gets a new
                // file.
                filePath = Environment.getExternalStorageDirectory() + "/" + folder + "/" + "fast_" + System.currentTimeMillis() + ".mp4";
                File mFile = new File(filePath);

                // Creates an empty file first. An IOException is only printed, and the job is
                // still started with the same path.
                if (!mFile.exists()) {
                    try {
                        mFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Hands the job to ServiceMotion through the inputPath, outputPath and motion
                // extras.
                Intent intent = new Intent(getApplicationContext(), ServiceMotion.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("inputPath", videoPath);
                intent.putExtra("outputPath", filePath);
                intent.putExtra("motion",speedMultiplier);
                startService(intent);

                // Opens the file list, which follows the job through progress broadcasts, then
                // closes this screen so that back does not return to it.
                startActivity(new Intent(getApplicationContext(),
                        FileInfoActivity.class));
                finish();

                AppUtils.viewNowFullScreenAd(getApplicationContext());
                AppUtils.showFullScreenAd(getApplicationContext());
            }
        });

        dialog.setNegativeButton("No", null);

        dialog.create().show();
    }
}
