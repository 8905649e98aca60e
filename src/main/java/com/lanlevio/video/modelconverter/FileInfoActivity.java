/*
 * Lists the videos in the app's output folder, newest first, and shows live progress for jobs
 * still running. Each onResume registers ProgressReceiver and reloads the list on a background
 * thread, and onPause unregisters it. The receiver forwards each progress broadcast to the adapter
 * unless isProcessing is set. fileInfoList is the list handed to the adapter, so row taps and
 * deletes read the same entries the adapter shows. Tapping a finished row opens it in an outside
 * video player, while tapping an unfinished one only shows a wait message.
 */
package com.lanlevio.video.modelconverter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.video.modelconverter.filepicker.ToastUtil;
import com.lanlevio.video.modelconverter.filepicker.Util;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileInfoActivity  extends AppCompatActivity {

    RecyclerviewFileInfoAdapter1 adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    List<FileInfoModel> fileInfoList;
    TextView noFileMessage;
    /**
     * Static, so it is shared by every instance. While it is true, ProgressReceiver drops each
     * broadcast before it reaches the adapter.
     */
    public static boolean isProcessing;

    private ProgressReceiver progressReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_info);

        AppUtils.showBannerAd(findViewById(R.id.adView),this);
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
        final LinearLayout bannerLayout = findViewById(R.id.applovin_banner);
        bannerLayout.addView(adView);

        // Width fills the layout; height is the banner's size in dp, converted to pixels for this
        // screen.
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(this, AppLovinAdSize.BANNER.getHeight()));

        adView.setLayoutParams(adParams);
        adView.loadNextAd();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Videos");

        // Created once here and reused by each load, since onResume can run many times in the life
        // of the screen.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        initViews();

    }


    private void initViews()
    {
        progressReceiver = new ProgressReceiver();
        fileInfoList = new ArrayList<>();

        recyclerView = findViewById(R.id.video_recycler_view);
        noFileMessage = findViewById(R.id.no_file_msg1);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets fileInfoList itself. loadVideoFiles refills that same list in place
        // instead of assigning a new one, so the adapter keeps seeing the current rows.
        adapter = new RecyclerviewFileInfoAdapter1(this, fileInfoList);
        recyclerView.setAdapter(adapter);
        adapter.mySet(new RecyclerviewFileInfoAdapter1.MyClick() {
            @Override
            public void myOnClick(int viewPosition, View v) {
                // Rows whose complete flag is false are not opened. FileInfoModel starts with the
                // flag true, so rows loaded from disk can be played.
                if (! fileInfoList.get(viewPosition).isComplete()) {
                    Toasty.success(getApplicationContext(), "Please wait untill video is complete!", Toast.LENGTH_SHORT, true).show();
                }else  {
                    Intent videoPlayIntent = new Intent(Intent.ACTION_VIEW);
                    Uri videoUri ;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        videoPlayIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        File videoFile = new File(fileInfoList.get(viewPosition).getFilePath());
                        videoUri = FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName() + ".provider", videoFile);
                    }else
                        {
                        videoUri = Uri.parse("file://" + fileInfoList.get(viewPosition).getFilePath());
                   }
                    videoPlayIntent.setDataAndType(videoUri, "video/mp4");
                    // Starts the player only when Util.detectIntent returns true; otherwise a
                    // toast says no app can play the video.
                    if(Util.detectIntent(getApplicationContext(),videoPlayIntent)) {
                        startActivity(videoPlayIntent);
                    }else {
                        ToastUtil.getInstance(getApplicationContext()).showToast(getApplicationContext().getString(R.string.vw_no_video_play_app));
                    }
                }
            }

            @Override
            public void myOnDelete(int viewPosition, View v) {
                // Runs after a row is deleted and only switches between the empty message and the
                // list, based on the current size of fileInfoList.
                if (fileInfoList.size() == 0) {
                    noFileMessage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noFileMessage.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
   }

    private void loadVideoFiles() {
        // onResume calls this every time, so each load fills lists of its own, and the adapter's
        // list is replaced on the UI thread only: no duplicate rows, and no list changing under a
        // load still running or under the adapter.
        final List<File> videoFiles = new ArrayList<>();
        final List<FileInfoModel> loadedList = new ArrayList<>();
        // Built the same way as the output path in FastMotionActivity: external storage root, app
        // name, then a slash.
        final String outputDir = Environment.getExternalStorageDirectory() + "/" + this.getResources().getString(R.string.app_name) + "/";
        Thread getVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.listFilesVideo(outputDir, videoFiles);
                // Newest files first
                Collections.sort(videoFiles, new Comparator<File>() {
                    public int compare(File obj, File obj2) {
                        return compareFiles(obj, obj2);
                    }
                    public int compareFiles(File s, File s2) {
                        // The arguments are swapped to get descending order. For files modified at
                        // 100 and 200, compare(file100, file200) returns Long.compare(200, 100) =
                        // 1, so the file modified at 200 sorts first.
                        return Long.compare(s2.lastModified(), s.lastModified());
                    }
                });
                // Each file becomes a model holding its modification time, type "VIDEO", name,
                // path, size and duration. Size and duration are read here, off the UI thread.
                for (int i = 0; i < videoFiles.size(); i++) {
                    FileInfoModel fileInfoModel = new FileInfoModel(
                            videoFiles.get(i).lastModified(),"VIDEO",
                             videoFiles.get(i).getName(),
                             videoFiles.get(i).getAbsolutePath(),
                            CommonUtils.getFileSize(videoFiles.get(i).getAbsolutePath()),
                            CommonUtils.getVideoDurationFileInfo(getApplicationContext(),videoFiles.get(i).getAbsolutePath()));
                    loadedList.add(fileInfoModel);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileInfoList.clear();
                        fileInfoList.addAll(loadedList);
                        if (fileInfoList.size() == 0) {
                            noFileMessage.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            noFileMessage.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                    }
                });
            }
        });
        // The dialog is shown before the thread starts and is dismissed in the UI runnable after
        // loading, or in onDestroy when the screen is left before that.
        progressDialog.show();
        getVideoThread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same action that ProgressActivityDialog listens for. It is registered here and
        // unregistered in onPause, so each resume pairs with exactly one pause.
        registerReceiver(progressReceiver, new IntentFilter("com.videocompress.progress.data"));
        // Reloads on every resume, so files written while the screen was away appear.
        loadVideoFiles();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(progressReceiver);
        super.onPause();
    }

    class ProgressReceiver extends BroadcastReceiver {
        private ProgressReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String outputPath = intent.getStringExtra("outputPath");
            // A missing progress or max is read as 0.
            int progress = intent.getIntExtra("progress", 0);
            int max = intent.getIntExtra("max", 0);
            Log.v("MyReceiver", progress + " " + max);
            if(isProcessing){
                return;
            }
            // The adapter also gets the completion and error flags, a message and an id from the
            // same broadcast.
            if (adapter != null) {
                adapter.onProgressChanged(progress, max, intent.getBooleanExtra("isComplete", false), outputPath,intent.getBooleanExtra("isError", false),intent.getStringExtra("msg"),intent.getIntExtra("nid",0));
            }
        }
    }

}
