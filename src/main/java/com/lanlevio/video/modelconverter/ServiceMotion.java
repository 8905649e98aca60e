/*
 * Runs one motion effect job per intent on the IntentService worker thread. onHandleIntent reads
 * the input path, output path and motion type from extras, measures the source duration, and calls
 * FfmpegController.motion with a callback. That callback parses ffmpeg's "time=" stamps into
 * elapsed milliseconds, which update an ongoing notification and are broadcast on
 * "com.videocompress.progress.data" together with the source duration. Errors and completion use
 * the same action, marked by "isError" or "isComplete", and the "isRunTask" preference flag is
 * true while output arrives.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class ServiceMotion extends IntentService {
    String inputPath;
    /**
     * Returned as "outputPath" in every broadcast and given to the media scanner when the job
     * completes.
     */
    String outputPath;
    FfmpegController ffmpeg;
    /**
     * Source length in milliseconds, or -1 when unreadable; it is the maximum of the progress bar
     * and of the broadcasts.
     */
    int inputDuration;
    /**
     * One id per job, used by both notifications and broadcast as "nid".
     */
    int notificationId;
    /**
     * From the "motion" extra; it is passed to ffmpeg as is.
     */
    String motionType;

    /**
     * The same "TaskPrefernces" file as the other services here, so "isRunTask" is shared among
     * them.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private final String logTag = "ServiceMotion";

    public ServiceMotion() {
        super(ServiceMotion.class.getName());
    }

    /**
     * Handles intents one at a time. After the duration check it starts the motion job, and the
     * callback does all further reporting.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        prefs = getSharedPreferences("TaskPrefernces", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        inputPath = intent.getStringExtra("inputPath");
        outputPath = intent.getStringExtra("outputPath");
        motionType = intent.getStringExtra("motion");

        inputDuration = getVideoDuration(inputPath);

        if (inputDuration == -1) {
            // With no readable duration the job ends before an id exists, and nothing is broadcast
            // or notified.
            stopSelf();
            return;
        }

        // Ranges 0 through 999; ids of separate jobs can match.
        notificationId = new Random().nextInt(1000);

        try {
            ffmpeg = new FfmpegController(this, getCacheDir());
            ffmpeg.motion(inputPath, motionType, outputPath, new ShellUtils.ShellCallback() {
                @Override
                public void shellOut(String msg) {
                    Log.e(logTag, "progress : " + msg);
                    // Rewritten on every line ffmpeg prints, so the flag stays true while the job
                    // reports.
                    prefsEditor.putBoolean("isRunTask", true);
                    prefsEditor.commit();

                    // ffmpeg reports the elapsed time between "time=" and " bitrate"
                    int startIndex = msg.indexOf("time=");
                    int endIndex = msg.indexOf(" bitrate");

                    if (startIndex != -1 && endIndex != -1) {

                        // Skipping the five characters of "time=" leaves just the stamp, such as
                        // "00:02:00.50".
                        String time = msg.substring(startIndex + 5, endIndex);
                        if (time != "") {

                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
                                // UTC makes getTime() the plain elapsed time. ffmpeg prints
                                // hundredths, which the added 0 makes milliseconds: "00:02:00.50"
                                // gives 120500 ms.
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = sdf.parse(time + "0");


                                int p = (int) date.getTime();

                                // Both arguments are milliseconds; 120500 against 241000 shows
                                // half done.
                                showNotification(inputDuration, p);
                                Log.e(logTag, "progress : " + p);

                                // Progress event carrying "isComplete" false, "progress" and
                                // "max".
                                final Intent progressIntent = new Intent("com.videocompress.progress.data");
                                progressIntent.putExtra("isComplete", false);
                                progressIntent.putExtra("outputPath", outputPath);
                                progressIntent.putExtra("progress", p);
                                progressIntent.putExtra("max", inputDuration);
                                sendBroadcast(progressIntent);

                            } catch (ParseException e) {
                                // A stamp that does not parse is logged and the job goes on.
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
                    // Clears the flag, then replaces the progress notification with the finished
                    // one under the same id.
                    prefsEditor.putBoolean("isRunTask", false);
                    prefsEditor.commit();
                    Log.i(logTag, "SUCCESS with output : " + exitCode);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                    notificationManager.cancel(notificationId);
                    onCompleteNotification();
                    final Intent progressIntent = new Intent("com.videocompress.progress.data");
                    progressIntent.putExtra("isComplete", true);
                    progressIntent.putExtra("outputPath", outputPath);
                    progressIntent.putExtra("max", inputDuration);
                    progressIntent.putExtra("nid", notificationId);
                    sendBroadcast(progressIntent);

                    Toasty.success(getApplicationContext(), getResources().getString(R.string.toast_on_progress_complete_messege), Toast.LENGTH_SHORT, true).show();

                    // Makes the output visible to media apps by scanning it; the listener just
                    // logs.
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
        } catch (Exception e) {
            // Catches every exception from the job and reports it as error() reports a failed run.
            e.printStackTrace();
            sendBroadcast(new Intent("com.videocompress.progress.data").putExtra("isError", true)
                    .putExtra("outputPath", outputPath).putExtra("nid", notificationId).putExtra("msg", e.toString()));
            NotificationManagerCompat.from(this).cancel(notificationId);
        }
    }

    /**
     * Creates or updates the ongoing notification with this job's id for each parsed stamp. It
     * stays ongoing with auto-cancel off, and a tap opens FileInfoActivity with the output path.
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
                .setContentText("Your video is processing......")
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Posts the finished notification, which the user can dismiss, under the job's id; its intent
     * carries no extras.
     */
    public void onCompleteNotification() {

        Intent intent = new Intent(this, FileInfoActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Your Motion video is ready!")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Yields the duration in milliseconds, or -1 when setDataSource or parsing throws, including
     * when the metadata is absent. The retriever is released in finally, with release errors
     * ignored.
     */
    private int getVideoDuration(String filePath) {

        int duration;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            File file = new File(filePath);
            metaRetriever.setDataSource(file.getAbsolutePath());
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
     * Clears the flag when the service stops, covering the paths that leave it set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        prefsEditor.putBoolean("isRunTask", false);
        prefsEditor.commit();
    }
}
