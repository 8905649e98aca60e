/*
 * Starts a real compress job through the service's normal start path and reopens the main screen
 * while it runs. MainActivity must then open ProgressActivityDialog, which shows the output
 * folder, follows the progress broadcasts to a full bar, shows the output's name and closes on OK.
 * The running state is shared through the isRunTask flag in the TaskPrefernces preferences, which
 * the test polls both before and after the job.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityDialogTest {

    /**
     * Drains the started-activity queue, dropping other intents, until one for cls turns up; it
     * returns null once the queue is empty.
     */
    private static Intent nextStarted(MainActivity main, Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void waitFor(SharedPreferences prefs, boolean running) throws InterruptedException {
        // Polls up to 1200 times at 50 ms, about 60 s, for the flag to reach the wanted value; the
        // assert below fails on timeout.
        for (int i = 0; i < 1200 && prefs.getBoolean("isRunTask", false) != running; i++) {
            Thread.sleep(50);
        }
        assertEquals(running, prefs.getBoolean("isRunTask", false));
    }

    @Test
    public void mainShowsTheRunningJobInTheProgressDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no job running, the main screen must not open the dialog.
        assertEquals(null, nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get(), ProgressActivityDialog.class));

        String folder = Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.app_name) + "/";
        File input = TestVideos.make(new File(app.getCacheDir(), "in"), "long.mp4", 60, true);
        // Registers the 60 s length so the service can report progress against it; 60000 is the
        // bar's expected max below.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(input.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // An upscale keeps ffmpeg busy long enough to come back to the main screen meanwhile.
        Intent job = new Intent(app, ServiceCompress.class)
                .putExtra("inputPath", input.getAbsolutePath())
                .putExtra("outputPath", folder + "compress_1.mp4")
                .putExtra("resolution", "1280x720")
                .putExtra("videoBitrate", "400k")
                .putExtra("audioBitrate", "48k");
        Robolectric.buildService(ServiceCompress.class, job).create().startCommand(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("TaskPrefernces", 0);
        waitFor(prefs, true);

        // This screen is built after the flag is set, so its setup sees the running job.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressActivityDialog dialog = Robolectric.buildActivity(ProgressActivityDialog.class,
                nextStarted(main, ProgressActivityDialog.class)).setup().get();
        assertEquals(folder, ((TextView) dialog.findViewById(R.id.file_output_dir)).getText().toString());

        // Waits for the job to end; the broadcasts it sent are then delivered task by task below.
        waitFor(prefs, false);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ProgressBar bar = dialog.findViewById(R.id.pb);
        int seen = 0;
        boolean hundredths = false;
        // Runs the queued main-looper tasks one at a time, so the highest reading is kept even
        // though the completion leaves the bar at its max.
        while (!looper.isIdle()) {
            looper.runOneTask();
            seen = Math.max(seen, bar.getProgress());
            // ffmpeg's time is read to the hundredth, so readings are not all within the first
            // tenth of their second.
            hundredths |= bar.getProgress() % 1000 >= 100;
        }
        assertNotEquals(0, seen);
        // Readings are in ms, so a reading of 12340 gives 340 past its second; any such reading
        // proves sub-second precision.
        assertTrue(hundredths);
        assertEquals(60000, bar.getMax());
        // The completion broadcast leaves the bar full.
        assertEquals(60000, bar.getProgress());
        assertEquals("compress_1.mp4", ((TextView) dialog.findViewById(R.id.output_file_name)).getText().toString());

        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isFinishing());
    }
}
