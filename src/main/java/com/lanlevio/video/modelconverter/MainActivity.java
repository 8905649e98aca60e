package com.lanlevio.video.modelconverter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;

/**
 * Home screen, opened by SplashScreen. One button per job; it also counts the launch for the rate
 * prompt, preloads the first full-screen ad and makes the output folder that every job writes to.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_convert).setOnClickListener(this);
        findViewById(R.id.btn_compress).setOnClickListener(this);
        findViewById(R.id.btn_trim).setOnClickListener(this);
        findViewById(R.id.btn_fast_motion).setOnClickListener(this);
        findViewById(R.id.btn_slow_motion).setOnClickListener(this);
        findViewById(R.id.btn_my_videos).setOnClickListener(this);

        AppRater.app_launched(this);
        AppUtils.showFullScreenAd(this);

        // Below API 23 the manifest grants storage; from 23 on it is asked for at run time.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        makeOutputFolder();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        makeOutputFolder();
    }

    /**
     * The same folder the jobs write to: <external storage>/<app_name>/.
     */
    private void makeOutputFolder() {
        new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/").mkdirs();
    }

    /**
     * Coming back to the front while a job runs shows its progress. onStart, not onResume, so
     * closing the dialog, which only pauses this screen, does not open it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (getSharedPreferences("TaskPrefernces", MODE_PRIVATE).getBoolean("isRunTask", false)) {
            startActivity(new Intent(this, ProgressActivityDialog.class));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_convert:
                startActivity(new Intent(this, ConvertActivity.class));
                break;
            case R.id.btn_compress:
                startActivity(new Intent(this, CompressActivity.class));
                break;
            case R.id.btn_trim:
                startActivity(new Intent(this, TrimActivity.class));
                break;
            case R.id.btn_fast_motion:
                startActivity(new Intent(this, FastMotionActivity.class));
                break;
            case R.id.btn_slow_motion:
                startActivity(new Intent(this, SlowMotionActivity.class));
                break;
            case R.id.btn_my_videos:
                startActivity(new Intent(this, FileInfoActivity.class));
                break;
        }
    }
}
