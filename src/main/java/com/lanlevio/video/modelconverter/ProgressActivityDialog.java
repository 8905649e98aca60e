/*
 * Shows a dialog-style screen with the output folder, the output file name and a progress bar for
 * a running job. The name first comes from the FileNameForProgressActivity extra. After that,
 * while the screen is resumed, DialogProgressReceiver replaces the name and moves the bar on each
 * progress broadcast. Touches outside are ignored, so only the OK button or the home item close
 * it.
 */
package com.lanlevio.video.modelconverter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.commons.io.FilenameUtils;

public class ProgressActivityDialog extends Activity {


    ProgressBar progressBar;
    TextView outputFileName, outputDir;
    Button okButton;
    Intent intent;
    private DialogProgressReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_progress_dialog);
        receiver = new DialogProgressReceiver();
        setFinishOnTouchOutside(false);

        progressBar = findViewById(R.id.pb);
        outputFileName = findViewById(R.id.output_file_name);
        outputDir = findViewById(R.id.file_output_dir);
        okButton = findViewById(R.id.ok);
        // Builds the folder text the same way the jobs build their output path: external storage
        // root, app name, then a slash.
        outputDir.setText(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/");

        intent = getIntent();
        String fullFileName = intent.getStringExtra("FileNameForProgressActivity");
        // getName drops the directory part, so /x/y/fast_1.mp4 is shown as fast_1.mp4.
        String fileName = FilenameUtils.getName(fullFileName);
        outputFileName.setText(fileName);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, so none reaches the default handling.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The services' progress action, the same one FileInfoActivity listens for. Registered in
        // onResume and unregistered in onPause, so the pair stays balanced.
        registerReceiver(receiver, new IntentFilter("com.videocompress.progress.data"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    class DialogProgressReceiver extends BroadcastReceiver {
        private DialogProgressReceiver() {}

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Every broadcast on the action replaces the label, so with several jobs running the
            // name shown is that of the last sender.
            String fullFileName = intent.getStringExtra("outputPath");
            String fileName = FilenameUtils.getName(fullFileName);
            outputFileName.setText(fileName);
            // Max is set before progress because ProgressBar clamps progress to the current max.
            // Setting progress first against a max that is too small would cut it off. The
            // completion broadcast carries no progress: a finished job fills the bar.
            progressBar.setMax(intent.getIntExtra("max", 0));
            // For example, a completion broadcast with max 100 sets the bar to 100, whatever
            // progress it carries.
            progressBar.setProgress(intent.getBooleanExtra("isComplete", false) ? progressBar.getMax() : intent.getIntExtra("progress", 0));
        }
    }


}
