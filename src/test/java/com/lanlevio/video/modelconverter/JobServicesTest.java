/*
 * Checks that the main, compress, motion and trim services each start no run for a job whose input
 * length the platform cannot report. The input is a real one-second video with no duration
 * registered, and the same job is handed to each service in turn. The test then expects the
 * pre-created output to be still empty and no broadcast to have been sent.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JobServicesTest {

    /**
     * A video whose length the platform cannot read starts no ffmpeg run in any service: nothing
     * is broadcast against the unknown length, and the screen's empty output stays empty.
     */
    @Test
    public void noJobRunsWhenTheInputsLengthIsUnknown() throws Exception {
        // No duration metadata is registered for this file, unlike in ScreenJobs.video, so its
        // length reads as unknown.
        File video = TestVideos.make(new File(ScreenJobs.app().getCacheDir(), "in"), "in.mp4", 1, true);
        File out = new File(ScreenJobs.folder(), "job_1.mp4");
        // The output is created empty beforehand, so a length of 0 afterwards shows that no run
        // wrote to it.
        out.createNewFile();
        Intent job = new Intent().putExtra("inputPath", video.getPath()).putExtra("outputPath", out.getPath())
                .putExtra("motion", "2.0").putExtra("startTime", "00:00").putExtra("duration", "00:01");

        Robolectric.buildService(ServiceMain.class, job).create().get().onHandleIntent(job);
        Robolectric.buildService(ServiceCompress.class, job).create().get().onHandleIntent(job);
        Robolectric.buildService(ServiceMotion.class, job).create().get().onHandleIntent(job);
        Robolectric.buildService(ServiceTrim.class, job).create().get().onHandleIntent(job);

        assertEquals(0, out.length());
        assertTrue(shadowOf(ScreenJobs.app()).getBroadcastIntents().isEmpty());
    }
}
