/*
 * Runs the fast and slow motion screens end to end: pick a 2 s video, set the speed bar, confirm,
 * and run ServiceMotion on the test thread. It then checks the progress broadcasts, the output's
 * streams and the output's length against the chosen factor.
 */
package com.lanlevio.video.modelconverter;

import static com.lanlevio.video.modelconverter.ScreenJobs.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MotionActivitiesTest {

    /** Picks a 2 s video on the screen, moves its speed bar to step and runs the job. */
    private static File motion(Activity screen, int step, String label, String prefix) throws Exception {
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(step);
        assertEquals(label, text(screen, R.id.textSpeed));
        Intent job = ScreenJobs.confirm(screen, R.id.save_button);
        Robolectric.buildService(ServiceMotion.class, job).create().get().onHandleIntent(job);
        // 2000 is the input's length in ms, which each progress broadcast must report as its max.
        File out = ScreenJobs.output(job, prefix, ".mp4", 2000);
        // The output keeps the input's 320x240 frame and its audio track, with the video as H.264.
        assertEquals("h264 320 240 aac", ScreenJobs.streams(out));
        return out;
    }

    @Test
    public void fastMotionShortensTheVideoByItsFactor() throws Exception {
        AppCompatActivity screen = ScreenJobs.open(FastMotionActivity.class, ScreenJobs.video(2));
        assertEquals("Fast Motion", screen.getSupportActionBar().getTitle());
        // Step 1 is 2x, so 2 s / 2 = 1 s, within 0.15 s.
        assertEquals(1.0, ScreenJobs.seconds(motion(screen, 1, "2x", "fast")), 0.15);
    }

    @Test
    public void slowMotionLengthensTheVideoByItsFactor() throws Exception {
        AppCompatActivity screen = ScreenJobs.open(SlowMotionActivity.class, ScreenJobs.video(2));
        // Step 3 is 2/5x, so 2 s / 0.4 = 5 s.
        assertEquals(5.0, ScreenJobs.seconds(motion(screen, 3, "2/5x", "slow")), 0.15);
    }
}
