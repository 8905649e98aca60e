/*
 * Runs one video compression job per intent on the IntentService worker thread. onHandleIntent
 * reads the source path, the destination path and the encoding settings from extras, measures the
 * source duration, and passes the job to FfmpegController with a callback. Each ffmpeg output line
 * that carries a "time=" stamp becomes elapsed milliseconds. These drive both an ongoing progress
 * notification and a "com.videocompress.progress.data" broadcast whose "max" is the source
 * duration. Errors and completion go out on the same action, marked by "isError" or "isComplete",
 * while the "isRunTask" preference flag tracks whether a job is producing output.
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

public class ServiceCompress extends IntentService {

    /**
     * Source video path from the "inputPath" extra; getVideoDuration reads it, and it is passed to
     * ffmpeg unchanged.
     */
    String inputPath;
    /**
     * Sent as "outputPath" in every broadcast so a receiver can match an event to its job; the
     * media scanner is also given this path once the job completes.
     */
    String outputPath;
    /**
     * These four settings come from extras of the same names and go to compressVideo as aspect
     * ratio, resolution, video bitrate, then audio bitrate; the service never parses them.
     */
    String resolution;
    String aspectRatio;
    String videoBitrate;
    String audioBitrate;
    FfmpegController ffmpeg;
    /**
     * Source duration in milliseconds, or -1 when it could not be read; it is the maximum of the
     * progress bar and the "max" of each broadcast.
     */
    int inputDuration;
    /**
     * Shared by the progress and finished notifications of one job, so the finished one takes the
     * progress one's slot; it is broadcast as "nid".
     */
    int notificationId;

    /**
     * The same "TaskPrefernces" file is written by the other services in this package, so
     * "isRunTask" is one flag for all of them.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private final String logTag = "ServiceCompress";

    public ServiceCompress() {
        super(ServiceCompress.class.getName());
    }

    /**
     * Handles one intent at a time. It stops early when the duration cannot be read; otherwise it
     * starts the ffmpeg job and leaves reporting to the callback below.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // The editor is kept in a field because the callback methods and onDestroy write through
        // it.
        prefs = getSharedPreferences("TaskPrefernces", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        inputPath = intent.getStringExtra("inputPath");
        outputPath = intent.getStringExtra("outputPath");
        resolution = intent.getStringExtra("resolution");
        aspectRatio = intent.getStringExtra("aspectRatio");
        videoBitrate = intent.getStringExtra("videoBitrate");
        audioBitrate = intent.getStringExtra("audioBitrate");

        inputDuration = getVideoDuration(inputPath);

        // When the value is -1 the job is dropped before any notification id is chosen, so no
        // notification or broadcast ever reports it.
        if (inputDuration == -1) {
            stopSelf();
            return;
        }

        // nextInt(1000) yields 0 through 999, so ids picked by separate jobs can coincide.
        notificationId = new Random().nextInt(1000);

        try {
            ffmpeg = new FfmpegController(this, getCacheDir());
            ffmpeg.compressVideo(inputPath, aspectRatio, resolution, videoBitrate, audioBitrate, outputPath, new ShellUtils.ShellCallback() {
                @Override
                public void shellOut(String msg) {
                    Log.e(logTag, "progress : " + msg);
                    // Written on every output line, so the flag reads true for as long as ffmpeg
                    // keeps printing; commit writes it synchronously.
                    prefsEditor.putBoolean("isRunTask", true);
                    prefsEditor.commit();

                    // ffmpeg reports the elapsed time between "time=" and " bitrate"
                    int startIndex = msg.indexOf("time=");
                    int endIndex = msg.indexOf(" bitrate");

                    if (startIndex != -1 && endIndex != -1) {

                        // The +5 skips the five characters of "time="; "frame=10 time=00:01:30.50
                        // bitrate=..." yields "00:01:30.50".
                        String time = msg.substring(startIndex + 5, endIndex);
                        if (time != "") {

                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
                                // UTC keeps the device's offset out of getTime(), so the result is
                                // elapsed milliseconds. ffmpeg prints hundredths, which the added 0
                                // makes milliseconds: "00:01:30.50" gives 90500.
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = sdf.parse(time + "0");


                                // As an int this holds up to about 596 hours of elapsed
                                // milliseconds.
                                int p = (int) date.getTime();

                                // Progress and maximum share units, so 90500 of a 181000 ms source
                                // fills half the bar.
                                showNotification(inputDuration, p);
                                Log.e(logTag, "progress : " + p);

                                // Progress event: "isComplete" is false, and "progress" and "max"
                                // are both in milliseconds.
                                final Intent progressIntent = new Intent("com.videocompress.progress.data");
                                progressIntent.putExtra("isComplete", false);
                                progressIntent.putExtra("outputPath", outputPath);
                                progressIntent.putExtra("progress", p);
                                progressIntent.putExtra("max", inputDuration);
                                sendBroadcast(progressIntent);

                            } catch (ParseException e) {
                                // A time text that does not fit the pattern is only logged; the
                                // job keeps running and later lines can still update progress.
                                Log.e(logTag, e.getMessage());

                            }
                        }
                    }
                }

                // Reports a failed run with "isError", the message and "nid", then removes the
                // progress notification; "isRunTask" is left as it is here.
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
                    // The flag is cleared first. The progress notification is then removed and
                    // replaced by the finished one under the same id.
                    prefsEditor.putBoolean("isRunTask", false);
                    prefsEditor.commit();
                    Log.i(logTag, "SUCCESS with output : " + exitCode);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                    notificationManager.cancel(notificationId);
                    onCompleteNotification();
                    // Completion event: it carries "max" and "nid" but no "progress".
                    final Intent progressIntent = new Intent("com.videocompress.progress.data");
                    progressIntent.putExtra("isComplete", true);
                    progressIntent.putExtra("outputPath", outputPath);
                    progressIntent.putExtra("max", inputDuration);
                    progressIntent.putExtra("nid", notificationId);
                    sendBroadcast(progressIntent);

                    Toasty.success(getApplicationContext(), getResources().getString(R.string.toast_on_progress_complete_messege), Toast.LENGTH_SHORT, true).show();

                    // Registers the output file with the media scanner so media apps can list it;
                    // the listener only logs the result.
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
            // Reported as error() reports a failed run. The flag is reset only by onDestroy.
            e.printStackTrace();
            sendBroadcast(new Intent("com.videocompress.progress.data").putExtra("isError", true)
                    .putExtra("outputPath", outputPath).putExtra("nid", notificationId).putExtra("msg", e.toString()));
            NotificationManagerCompat.from(this).cancel(notificationId);
        }
    }

    /**
     * Posts or updates the ongoing notification under notificationId. It runs for each parsed time
     * stamp, so every call replaces the same notification. The ongoing flag, with auto-cancel off,
     * keeps it from being swiped or cleared by a tap, and a tap opens FileInfoActivity with the
     * output path.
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
                .setContentText("Your video is compressing......")
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Posts the dismissible finished notification under notificationId; its intent carries no
     * output path extra.
     */
    public void onCompleteNotification() {

        Intent intent = new Intent(this, FileInfoActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Your Compress video is ready!")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Returns the duration in milliseconds from MediaMetadataRetriever, or -1 when anything
     * throws, such as a missing file or absent duration metadata, since Long.parseLong(null)
     * throws NumberFormatException. The finally block releases the retriever on both paths and
     * ignores any error from release.
     */
    private int getVideoDuration(String filePath) {

        int duration;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            File file = new File(filePath);
            metaRetriever.setDataSource(file.getAbsolutePath());
            // The cast to int holds durations up to about 24.8 days.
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
     * Runs when the service stops. It clears the flag that the error callback and the exception
     * path leave set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        prefsEditor.putBoolean("isRunTask", false);
        prefsEditor.commit();
    }
}
