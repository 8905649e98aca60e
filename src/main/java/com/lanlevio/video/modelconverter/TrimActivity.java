/*
 * Lets the user pick one video, mark a range on a MyVideoTrimmer timeline and send that range to
 * ServiceTrim. onCreate opens the picker with request code 512, and onActivityResult adds the
 * trimmer for the chosen file or finishes if nothing was picked. The trimmer reports back through
 * the two listener interfaces, of which only cancelAction and onPosition act. onPosition asks for
 * confirmation, then starts the service, opens FileInfoActivity and finishes.
 */
package com.lanlevio.video.modelconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import cn.jzvd.JZUtils;

import com.lanlevio.video.modelconverter.filepicker.activity.VideoPickActivity;
import com.lanlevio.video.modelconverter.filepicker.filter.entity.VideoFile;
import com.lanlevio.video.modelconverter.view.MyVideoTrimmer;
import com.lanlevio.video.modelconverter.view.OnK4LVideoListener;
import com.lanlevio.video.modelconverter.view.OnTrimVideoListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TrimActivity extends AppCompatActivity implements OnK4LVideoListener, OnTrimVideoListener {

    private final String logTag = "TrimVideo";

    /**
     * Set from the picker result and read when the trim is confirmed.
     */
    String videoPath;

    private MyVideoTrimmer videoTrimmer;
    private LinearLayout timeLineLayout;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);

        timeLineLayout = findViewById(R.id.timeLine_trim);
        toolbar = findViewById(R.id.trim_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Trim");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 512) {

            if (resultCode == RESULT_OK) {
                List<VideoFile> list = data.getParcelableArrayListExtra("ResultPickVideo");

                // Only the last entry's path is kept; the picker was asked for at most one.
                for (VideoFile file : list) {
                    videoPath = file.getPath();
                }

                // Built in code and added to the timeline layout each time a successful pick
                // arrives.
                videoTrimmer = new MyVideoTrimmer(this, null);
                timeLineLayout.addView(videoTrimmer);
                if (videoTrimmer != null) {
                    try {
                        videoTrimmer.setMaxDuration(1000);
                        // Registers this activity for both trimmer callbacks before the video is
                        // set.
                        videoTrimmer.setOnTrimVideoListener(this);
                        videoTrimmer.setOnK4LVideoListener(this);
                        videoTrimmer.setVideoURI(Uri.parse(videoPath));
                        videoTrimmer.setVideoInformationVisibility(true);
                    } catch (Exception e) {
                        // A setup failure is only logged, and the trimmer stays in the layout.
                        Log.e(logTag, "Trimmer setup failed", e);
                    }
                }
            } else {
                // Any result other than RESULT_OK, such as backing out of the picker, closes the
                // screen.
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

    @Override
    public void getResult(Uri uri) {

    }

    @Override
    public void cancelAction() {
        // Cancelling in the trimmer closes the screen without starting a job.
        finish();
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onTrimStarted() {

    }

    /**
     * Called with the chosen range and asks for confirmation before starting the job. The start and
     * the length of the range the trimmer shows (both ends in whole seconds) are formatted by
     * JZUtils.stringForTime into the "startTime" and "duration" extras that ServiceTrim passes to
     * ffmpeg.
     */
    @Override
    public void onPosition(final int startPosition, final int endPosition) {
        Log.v(logTag, startPosition + " " + endPosition);
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle("Confirm Video")
                .setMessage("Are you sure you want to Trim video!")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Output goes into a folder named after the app under external storage,
                        // with the current time in milliseconds keeping file names apart.
                        String outputPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/"
                                + "trim_" + System.currentTimeMillis() + ".mp4";

                        try {
                            // Creates the empty output file up front; a failure is only logged and
                            // the service is still started.
                            new File(outputPath).createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(getApplicationContext(), ServiceTrim.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("inputPath", videoPath);
                        intent.putExtra("outputPath", outputPath);
                        intent.putExtra("startTime", JZUtils.stringForTime(startPosition));
                        // Rounds both ends down to whole seconds before subtracting: start 1500
                        // and end 6700 give 6000 - 1000 = 5000.
                        intent.putExtra("duration", JZUtils.stringForTime(endPosition / 1000 * 1000 - startPosition / 1000 * 1000));

                        startService(intent);

                        // FileInfoActivity opens right away while ServiceTrim works in the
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

}
