/*
 * Runs one video conversion job per intent on the IntentService worker thread. onHandleIntent
 * copies the paths, the video and audio settings and the preset choice from extras, reads the
 * source duration, and passes everything to FfmpegController.convertVideo along with a callback.
 * The callback turns each ffmpeg "time=" stamp into elapsed milliseconds, which update an ongoing
 * notification and feed a "com.videocompress.progress.data" broadcast. Failures and completion are
 * sent on the same action and marked by "isError" or "isComplete". The "isRunTask" flag in the
 * shared "TaskPrefernces" preferences reads true while output arrives and is cleared on completion
 * and in onDestroy.
 */
package com.lanlevio.video.modelconverter;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import com.lanlevio.mylibrary.FfmpegController;
import com.lanlevio.mylibrary.ShellUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class ServiceMain extends IntentService {

    /**
     * Source path; it is measured by getVideoDuration and handed to convertVideo unchanged.
     */
    String inputPath;
    /**
     * Returned in every broadcast as "outputPath" and scanned into the media store on success.
     */
    String outputPath;
    /**
     * The video settings come from extras prefixed with "c" and reach convertVideo as ratio,
     * resolution, bitrate, codec and fps, in that order; the service passes them through as
     * strings.
     */
    String videoResolution;
    String videoRatio;
    String videoCodec;
    String videoBitrate;
    FfmpegController ffmpeg;
    /**
     * Source length in milliseconds, or -1 if it could not be read; it is the maximum for both the
     * notification bar and the broadcast "max".
     */
    int inputDuration;
    /**
     * Chosen per job and reused for the progress notification, the finished notification and the
     * "nid" broadcast extra.
     */
    int notificationId;
    /**
     * The audio settings also come from "c"-prefixed extras and follow the video ones in the call
     * as bitrate, codec, channel and frequency.
     */
    String audioBitrate;
    String audioCodec;
    String audioFrequency;
    String videoFps;
    String audioChannel;
    /**
     * The "preset" string goes to convertVideo together with isPreset; how the two interact is
     * decided inside the controller.
     */
    String preset;
    /**
     * Defaults to false when the intent has no "isPreset" extra.
     */
    boolean isPreset;

    /**
     * This file name is shared with the other services in this package, so they all read and write
     * the same "isRunTask" flag.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private final String logTag = "ServiceMain";

    public ServiceMain() {
        super(ServiceMain.class.getName());
    }

    /**
     * Handles one intent at a time on the worker thread. It gathers the settings, checks the
     * duration, and starts the conversion; all reporting after that happens inside the callback.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        prefs = getSharedPreferences("TaskPrefernces", MODE_PRIVATE);
        // The editor lives in a field so the callback and onDestroy can write through it.
        prefsEditor = prefs.edit();

        inputPath = intent.getStringExtra("inputPath");
        outputPath = intent.getStringExtra("outputPath");

        videoResolution = intent.getStringExtra("cVideoResolution");
        videoRatio = intent.getStringExtra("cVideoRatio");
        videoBitrate = intent.getStringExtra("cVideoBitrate");
        videoCodec = intent.getStringExtra("cVideoCodec");
        videoFps = intent.getStringExtra("cVideoFPS");


        audioBitrate = intent.getStringExtra("cAudioBitrate");
        audioChannel = intent.getStringExtra("cAudioChannel");
        audioCodec = intent.getStringExtra("cAudioCodec");
        audioFrequency = intent.getStringExtra("cAudioFrequency");

        preset = intent.getStringExtra("preset");
        isPreset = intent.getBooleanExtra("isPreset", false);

        inputDuration = getVideoDuration(inputPath);

        // An unreadable duration ends the job before an id is chosen; no notification or broadcast
        // is produced for that input.
        if (inputDuration == -1) {
            stopSelf();
            return;
        }

        // Any value from 0 to 999; separate jobs may draw the same id.
        notificationId = new Random().nextInt(1000);


        try {
            ffmpeg = new FfmpegController(this, getCacheDir());
            ffmpeg.convertVideo(inputPath, isPreset, preset, videoRatio, videoResolution, videoBitrate, videoCodec, videoFps,
                    audioBitrate, audioCodec, audioChannel, audioFrequency, outputPath, new ShellUtils.ShellCallback() {
                        @Override
                        public void shellOut(String msg) {
                            Log.e(logTag, "progress : " + msg);
                            // Set on every output line, so the flag stays true while ffmpeg
                            // reports; commit makes each write synchronous.
                            prefsEditor.putBoolean("isRunTask", true);
                            prefsEditor.commit();

                            // ffmpeg reports the elapsed time between "time=" and " bitrate"
                            int startIndex = msg.indexOf("time=");
                            int endIndex = msg.indexOf(" bitrate");

                            if (startIndex != -1 && endIndex != -1) {

                                // The +5 skips "time="; from "time=00:00:45.25
                                // bitrate=1200kbits/s" the slice is "00:00:45.25".
                                String time = msg.substring(startIndex + 5, endIndex);
                                if (time != "") {

                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
                                        // Without UTC the device's offset would shift getTime().
                                        // ffmpeg prints hundredths, which the added 0 makes
                                        // milliseconds: in UTC, "00:00:45.25" yields 45250 ms.
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date date = sdf.parse(time + "0");


                                        // The int keeps elapsed milliseconds up to about 596
                                        // hours.
                                        int p = (int) date.getTime();

                                        // Both values are milliseconds: 45250 against a 90500 ms
                                        // source draws the bar half full.
                                        showNotification(inputDuration, p);
                                        Log.e(logTag, "progress : " + p);

                                        // Progress event: "isComplete" is false and it carries
                                        // "progress" and "max".
                                        final Intent progressIntent = new Intent("com.videocompress.progress.data");
                                        progressIntent.putExtra("isComplete", false);
                                        progressIntent.putExtra("outputPath", outputPath);
                                        progressIntent.putExtra("progress", p);
                                        progressIntent.putExtra("max", inputDuration);
                                        sendBroadcast(progressIntent);

                                    } catch (ParseException e) {
                                        // A stamp that fails to parse is logged and skipped; the
                                        // conversion continues.
                                        Log.e(logTag, e.getMessage());

                                    }
                                }
                            }
                        }

                        @Override
                        public void error(String msg) {
                            Log.e(logTag, "error : " + msg);
                            final Intent progressIntent = new Intent("com.videocompress.progress.data");
                            progressIntent.putExtra("isError", true);
                            progressIntent.putExtra("outputPath", outputPath);
                            progressIntent.putExtra("nid", notificationId);
                            progressIntent.putExtra("msg", msg);
                            sendBroadcast(progressIntent);
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                            notificationManager.cancel(notificationId);
                        }

                        @Override
                        public void processComplete(int exitCode) {
                            // The flag is cleared before the notifications change. Cancelling and
                            // then reposting under the same id swaps the progress notification for
                            // the finished one.
                            prefsEditor.putBoolean("isRunTask", false);
                            prefsEditor.commit();
                            Log.i(logTag, "SUCCESS with output : " + exitCode);
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                            notificationManager.cancel(notificationId);
                            onCompleteNotification();
                            // Completion event: it has "max" and "nid" but no "progress".
                            final Intent progressIntent = new Intent("com.videocompress.progress.data");
                            progressIntent.putExtra("isComplete", true);
                            progressIntent.putExtra("outputPath", outputPath);
                            progressIntent.putExtra("max", inputDuration);
                            progressIntent.putExtra("nid", notificationId);
                            sendBroadcast(progressIntent);

                            Toasty.success(getApplicationContext(), getResources().getString(R.string.toast_on_progress_complete_messege), Toast.LENGTH_SHORT, true).show();

                            // Adds the output file to the media store so it shows up in media
                            // apps; the callback only logs.
                            MediaScannerConnection.scanFile(getApplicationContext(),
                                    new String[]{outputPath}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.v("grokkingandroid",
                                                    "file " + path + " was scanned seccessfully: " + uri);
                                        }
                                    });
                        }
                    });
        } catch (IOException | InterruptedException e) {
            // Reported as error() reports a failed run. "isRunTask" stays as last written until
            // onDestroy.
            e.printStackTrace();
            sendBroadcast(new Intent("com.videocompress.progress.data").putExtra("isError", true)
                    .putExtra("outputPath", outputPath).putExtra("nid", notificationId).putExtra("msg", e.toString()));
            NotificationManagerCompat.from(this).cancel(notificationId);
        }
    }

    /**
     * Creates or replaces the ongoing notification with id notificationId, once per parsed time
     * stamp. The ongoing flag, with auto-cancel off, keeps it in place until it is cancelled, and
     * tapping it opens FileInfoActivity with the output path.
     */
    public void showNotification(int max, int progress) {

        Intent intent = new Intent(this, FileInfoActivity.class);
        intent.putExtra("FileNameForConvertDialog", outputPath);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(false)
                .setProgress(max, progress, false)
                .setContentText("Your video is converting......")
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Shows the finished notification, which the user can dismiss, under the job's id; its intent
     * has no extras.
     */
    public void onCompleteNotification() {

        Intent intent = new Intent(this, FileInfoActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Your Convert video is ready!")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Returns MediaMetadataRetriever's duration in milliseconds, or -1 on any exception, for
     * example an unreadable file or absent metadata, where Long.parseLong(null) throws. finally
     * releases the retriever on both paths and ignores release errors.
     */
    private int getVideoDuration(String filePath) {

        int duration;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            File file = new File(filePath);
            metaRetriever.setDataSource(file.getAbsolutePath());
            // The int cast holds durations up to about 24.8 days.
            duration = (int) Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
            return -1;
        } finally {
            try {
                metaRetriever.release();
            } catch (Exception ignored) {
            }
        }

        return duration;
    }

    /**
     * Called when the service stops; it clears the flag on paths that did not, such as error() and
     * the exception path.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        prefsEditor.putBoolean("isRunTask", false);
        prefsEditor.commit();
    }
}
