/*
 * Opens CompressActivity on a generated clip, picks settings through its spinners and seek bar,
 * and passes the intent from the Compress button straight to ServiceCompress.onHandleIntent, so
 * the job runs on the test thread. The written file is then probed for its codecs, frame size and
 * duration.
 */
package com.lanlevio.video.modelconverter;

import static com.lanlevio.video.modelconverter.ScreenJobs.select;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {

    @Test
    public void compressWritesThePresetSizeAsMpeg4() throws Exception {
        CompressActivity screen = ScreenJobs.open(CompressActivity.class, ScreenJobs.video(2));
        select(screen, R.id.spinner, 5); // 280P, an odd width
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(200);
        select(screen, R.id.spinner1, 3); // 64 kb/s audio
        // (200 + 64) / 8 over 2 s
        assertEquals("66.00 Kb", ScreenJobs.text(screen, R.id.outputSize));
        Intent job = ScreenJobs.confirm(screen, R.id.compress_button);
        Robolectric.buildService(ServiceCompress.class, job).create().get().onHandleIntent(job);

        // Besides locating the output, this takes the file's name prefix and extension from the
        // job.
        File out = ScreenJobs.output(job, "compress", ".mp4", 2000);
        // The 280P preset's odd width of 513 must reach the file as it is, with MPEG-4 video and
        // AAC audio.
        assertEquals("mpeg4 513 280 aac", ScreenJobs.streams(out));
        assertEquals(2.0, ScreenJobs.seconds(out), 0.2);
    }

    @Test
    public void sameAsOriginalKeepsTheVideosRatioAfterAPreset() throws Exception {
        CompressActivity screen = ScreenJobs.open(CompressActivity.class, ScreenJobs.video(1));
        select(screen, R.id.spinner, 4); // 240P, 11:6
        // Choosing a preset and then entry 0 checks that the earlier 11:6 size does not stick; the
        // 320x240 source must keep its 4:3 shape.
        select(screen, R.id.spinner, 0);
        Intent job = ScreenJobs.confirm(screen, R.id.compress_button);
        Robolectric.buildService(ServiceCompress.class, job).create().get().onHandleIntent(job);

        File out = new File(job.getStringExtra("outputPath"));
        assertEquals("320 240 4:3", TestVideos.probe(out, "stream=width,height,display_aspect_ratio").replace('\n', ' '));
    }
}
