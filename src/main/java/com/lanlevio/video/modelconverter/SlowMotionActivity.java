/*
 * Lets the user pick one video, preview it, choose a playback speed on a seek bar and send the job
 * to ServiceMotion. onCreate opens the picker at once with request code 512, and onActivityResult
 * loads the chosen file into the player or finishes the activity if nothing was picked. The seek
 * bar listener keeps the speed field current, and onSaved reads it together with videoPath when
 * the user confirms. After starting the service the activity opens FileInfoActivity and finishes
 * itself.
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
import java.util.List;

public class SlowMotionActivity extends AppCompatActivity {

    private final String logTag = "TrimVideo";

    String videoPath;

    private LinearLayout timeLineLayout;

    private Toolbar toolbar;

    // Seeker bar for changing speed
    private SeekBar seekBar;
    private TextView speedText;
    /**
     * Sent as the "motion" extra; its initial value matches seek position 0, so saving with the
     * bar untouched still sends a value.
     */
    private String speed = "1";

    private JZVideoPlayerStandard videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slowmotion_view);

        timeLineLayout = findViewById(R.id.timeLine_trim);
        toolbar = findViewById(R.id.trim_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Slow Motion");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppUtils.showBannerAd(findViewById(R.id.adView), this);

        videoPlayer = findViewById(R.id.videoplayer_in_video_info);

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

        setupControls();
    }

    private void setupControls() {
        seekBar = findViewById(R.id.seekBar);
        speedText = findViewById(R.id.textSpeed);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps positions 0 to 3 to the label shown and the string passed on; for example,
                // position 2 shows "1/2x" and sends "2.0". Any other position leaves both
                // unchanged.
                switch (progress) {
                    case 0:
                        speedText.setText("1x");
                        speed = "1";
                        break;

                    case 1:
                        speedText.setText("3/4x");
                        speed = "1.50";
                        break;

                    case 2:
                        speedText.setText("1/2x");
                        speed = "2.0";
                        break;

                    case 3:
                        speedText.setText("2/5x");
                        speed = "2.5";
                        break;

                    default:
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

        // Setting 0 on a bar already at 0 fires no change callback, so speed relies on its initial
        // "1" here.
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
        if (requestCode == 512) {

            if (resultCode == RESULT_OK) {
                // The picker returns its choice as a parcelable list under "ResultPickVideo".
                List<VideoFile> list = data.getParcelableArrayListExtra("ResultPickVideo");

                // Only the last entry's path is kept; the picker was asked for at most one.
                for (VideoFile file : list) {
                    videoPath = file.getPath();
                }

                videoPlayer.setUp(videoPath, 0);
                // Glide loads the video path into the player's thumbnail view as its preview
                // image.
                Glide.with(this)
                        .load(videoPath)
                        .into(videoPlayer.thumbImageView);
            } else {
                // Any result other than RESULT_OK, such as backing out of the picker, closes this
                // screen, so it never stays open with no video.
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    public void onSaved() {
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle("Confirm Video")
                .setMessage("Are you sure you want to Slow Motion video!")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Output goes into a folder named after the app under external storage,
                        // with the current time in milliseconds keeping file names apart.
                        String outputPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/"
                                + "slow_" + System.currentTimeMillis() + ".mp4";

                        try {
                            // Creates the empty output file up front; a failure is only logged and
                            // the service is still started.
                            new File(outputPath).createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(getApplicationContext(), ServiceMotion.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("inputPath", videoPath);
                        intent.putExtra("outputPath", outputPath);
                        intent.putExtra("motion", speed);

                        startService(intent);

                        // FileInfoActivity opens right away while the service works in the
                        // background.
                        startActivity(new Intent(getApplicationContext(), FileInfoActivity.class));
                        finish();

                        AppUtils.viewNowFullScreenAd(getApplicationContext());
                        AppUtils.showFullScreenAd(getApplicationContext());
                    }
                })
                .setNegativeButton("No", null)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
