/*
 * Runs one video trim per intent on the IntentService worker thread and reports its progress to
 * the rest of the app. onHandleIntent reads the paths and times from the extras and measures the
 * input with getVideoDuration. It then hands the job to FfmpegController.trim with a callback
 * whose three methods turn output lines, completion and errors into notifications and broadcasts
 * on the shared "com.videocompress.progress.data" action, which receivers tell apart by the
 * "isComplete" and "isError" extras. The fields carry state from onHandleIntent into the callback
 * and the notification methods, so they are all set before trim is called.
 */
package com.lanlevio.video.modelconverter;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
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

public class ServiceTrim extends IntentService {

    private final String logTag = "ServiceTrim";

    FfmpegController ffmpegController;

    /**
     * Copied from the intent extras; outputPath is also sent in every broadcast and put in the
     * progress notification's tap intent.
     */
    String inputPath, outputPath, startTime, duration;
    /**
     * totalDuration is the input length in milliseconds and serves as the progress maximum;
     * notificationId is shared by the progress and completion notifications and sent as "nid" so a
     * receiver can cancel it.
     */
    int totalDuration, notificationId;

    //SharedPreferences object
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    public ServiceTrim() {
        super(ServiceTrim.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // The callbacks and onDestroy all write the "isRunTask" flag through this editor, so it is
        // created before trim starts.
        preferences = getSharedPreferences("TaskPrefernces", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        inputPath = intent.getStringExtra("inputPath");
        outputPath = intent.getStringExtra("outputPath");
        startTime = intent.getStringExtra("startTime");
        duration = intent.getStringExtra("duration");

        // Returns -1 when the file cannot be read or has no duration; the service then stops
        // without starting ffmpeg or posting anything.
        totalDuration = getVideoDuration(inputPath);

        if (totalDuration == -1) {
            this.stopSelf();
            return;
        }

        // A value from 0 to 999, used for both the progress and the completion notification, so
        // the ready notice appears under the same id as the progress bar.
        notificationId = new Random().nextInt(1000);

        try {
            ffmpegController = new FfmpegController(this, this.getCacheDir());
            ffmpegController.trim(inputPath, startTime, duration, outputPath, new ShellUtils.ShellCallback() {
                @Override
                public void shellOut(String shellLine) {
                    Log.e(logTag, "progress : " + shellLine);
                    // Written on every line the callback receives, not only progress lines, and
                    // committed synchronously each time.
                    preferencesEditor.putBoolean("isRunTask", true);
                    preferencesEditor.commit();
                    // ffmpeg status lines look like "... time=00:00:05.25 bitrate=...". Progress
                    // is read only from lines holding both markers; all other lines are only
                    // logged.
                    int startIndex = shellLine.indexOf("time=");
                    int endIndex = shellLine.indexOf(" bitrate");

                    if (startIndex != -1 && endIndex != -1) {
                        // Skips the 5 characters of "time=", so the example above yields
                        // "00:00:05.25".
                        startIndex += 5;
                        String time = shellLine.substring(startIndex, endIndex);
                        if (time != "") {
                            try {
                                SimpleDateFormat dateFormat =
                                        new SimpleDateFormat("hh:mm:ss.SSS");

                                // In UTC the parsed Date's epoch millis equal the elapsed time,
                                // with no device offset added. ffmpeg prints hundredths, which the
                                // added 0 makes milliseconds: "00:00:05.25" gives 5250.
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                                Date date = dateFormat.parse(time + "0");
                                // Elapsed output time in milliseconds, on the same scale as
                                // totalDuration: with a 20000 ms input, 5250 puts the bar at about
                                // a quarter.
                                int progress = (int) date.getTime();

                                showNotification(totalDuration, progress);

                                Log.e(logTag, "progress : " + progress);

                                // Broadcast the current progress
                                Intent i = new Intent("com.videocompress.progress.data");
                                i.putExtra("isComplete", false);
                                i.putExtra("outputPath", outputPath);
                                i.putExtra("progress", progress);
                                i.putExtra("max", totalDuration);
                                sendBroadcast(i);
                            } catch (ParseException e) {
                                Log.e(logTag, e.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void processComplete(int exitValue) {
                    preferencesEditor.putBoolean("isRunTask", false);
                    preferencesEditor.commit();
                    Log.i(logTag, "SUCCESS with output : " + exitValue);
                    // Removes the ongoing progress notification, which the user cannot swipe away,
                    // before posting the ready one under the same id.
                    NotificationManagerCompat.from(getApplicationContext()).cancel(notificationId);
                    onCompleteNotification();
                    Intent i = new Intent("com.videocompress.progress.data");
                    i.putExtra("isComplete", true);
                    i.putExtra("outputPath", outputPath);
                    i.putExtra("max", totalDuration);
                    i.putExtra("nid", notificationId);
                    sendBroadcast(i);
                    Toasty.success(getApplicationContext(), getResources().getString(R.string.toast_on_progress_complete_messege), Toast.LENGTH_SHORT, true).show();
                    // Adds the output file to the media store so other apps can list it; the
                    // listener only logs the result.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{outputPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.v("grokkingandroid",
                                            "file " + path + " was scanned seccessfully: " + uri);
                                }
                            });
                }

                @Override
                public void error(String error) {
                    Log.e(logTag, "error : " + error);
                    // Task failed
                    Intent i = new Intent("com.videocompress.progress.data");
                    i.putExtra("isError", true);
                    i.putExtra("outputPath", outputPath);
                    i.putExtra("nid", notificationId);
                    i.putExtra("msg", error);
                    sendBroadcast(i);

                    NotificationManagerCompat.from(getApplicationContext()).cancel(notificationId);
                }
            });
        } catch (Exception e) {
            // Reported as error() reports a failed trim.
            e.printStackTrace();
            sendBroadcast(new Intent("com.videocompress.progress.data").putExtra("isError", true)
                    .putExtra("outputPath", outputPath).putExtra("nid", notificationId).putExtra("msg", e.toString()));
            NotificationManagerCompat.from(this).cancel(notificationId);
        }
    }

    /**
     * Posts or updates the ongoing progress notification under notificationId; it is called once
     * per parsed progress line and rebuilds the whole notification each time. Tapping opens
     * FileInfoActivity with the output path in "FileNameForConvertDialog"; request code 0 with
     * FLAG_UPDATE_CURRENT makes repeat calls reuse one PendingIntent and refresh its extras.
     */
    public void showNotification(int max, int progress) {
        Intent intent = new Intent(this, FileInfoActivity.class);
        intent.putExtra("FileNameForConvertDialog", outputPath);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(false)
                .setProgress(max, progress, false)
                .setContentText("Your video is triming......")
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Posts a dismissible notice under the same notificationId once the trim completes. It uses
     * request code 0 like the progress notification, so FLAG_UPDATE_CURRENT replaces that
     * PendingIntent's extras with this intent's, which has none.
     */
    public void onCompleteNotification() {
        Intent intent = new Intent(this, FileInfoActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Your Trim video is ready!")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag even when ffmpeg never reported completion, for example when trim threw.
        preferencesEditor.putBoolean("isRunTask", false);
        preferencesEditor.commit();
    }

    /**
     * Reads the duration metadata, given in milliseconds, and narrows it to int. Any failure, such
     * as an unreadable path or missing metadata that makes parseLong throw, returns -1; the
     * finally block releases the retriever on both paths and ignores a failure there.
     */
    private int getVideoDuration(String videoPath) {
        long timeMillisec;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            File yourFile = new File(videoPath);
            retriever.setDataSource(yourFile.getAbsolutePath());

            timeMillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        return (int) timeMillisec;
    }
}
