/*
 * Drives ConvertActivity on a generated clip through its format, size and channel spinners, runs
 * the confirmed job in ServiceMain on the test thread, and probes the result. The test also checks
 * the information the screen shows for a readable clip, and that a file which cannot be read
 * produces a toast and closes the screen.
 */
package com.lanlevio.video.modelconverter;

import static com.lanlevio.video.modelconverter.ScreenJobs.open;
import static com.lanlevio.video.modelconverter.ScreenJobs.select;
import static com.lanlevio.video.modelconverter.ScreenJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConvertActivityTest {

    @Test
    public void convertWritesTheChosenFormatSizeAndChannels() throws Exception {
        ConvertActivity screen = open(ConvertActivity.class, ScreenJobs.video(2));
        select(screen, R.id.spinner, 17); // WMV: MS-Mpeg-V2 video, MP3 audio
        select(screen, R.id.spinner_pixel, 4); // 240P
        select(screen, R.id.spinner_audio_channel, 1); // Mono
        Intent job = ScreenJobs.confirm(screen, R.id.compress_button);
        Robolectric.buildService(ServiceMain.class, job).create().get().onHandleIntent(job);

        File out = ScreenJobs.output(job, "convert", ".wmv", 2000);
        // For this source, the 240P entry gives 430x240, and the WMV entry writes MS-MPEG-4 v2
        // video with MP3 audio into a .wmv file.
        assertEquals("msmpeg4v2 430 240 mp3", ScreenJobs.streams(out));
        // The Mono choice must leave exactly one audio channel in the output.
        assertEquals("1", TestVideos.probe(out, "stream=channels"));
        assertEquals(2.0, ScreenJobs.seconds(out), 0.2);
    }

    @Test
    public void mpeg2FormatsWriteMpeg2Video() throws Exception {
        ConvertActivity screen = open(ConvertActivity.class, ScreenJobs.video(2));
        select(screen, R.id.spinner, 8); // DVD (PAL): MPEG-2 video, MP3 audio
        Intent job = ScreenJobs.confirm(screen, R.id.compress_button);
        Robolectric.buildService(ServiceMain.class, job).create().get().onHandleIntent(job);

        // With no size chosen, the source's 320x240 stays, and the DVD (PAL) entry writes MPEG-2
        // video into a .vob file.
        assertEquals("mpeg2video 320 240 mp3", ScreenJobs.streams(ScreenJobs.output(job, "convert", ".vob", 2000)));
    }

    @Test
    public void showsTheVideoInfoOrClosesOnAFileThatIsNotAVideo() throws Exception {
        ConvertActivity screen = open(ConvertActivity.class, ScreenJobs.video(2));
        // The info fields start with the codec names and profiles read from the 2 s H.264/AAC
        // clip.
        assertTrue(text(screen, R.id.video_info).startsWith("h264 (High)"));
        assertTrue(text(screen, R.id.audio_info).startsWith("aac (LC)"));
        assertEquals("00:00:02.00", text(screen, R.id.duration));
        assertEquals("320x240", text(screen, R.id.resolution_display));
        // (400 kb/s video + 48 kb/s audio) / 8 over 2 s
        assertEquals("112.00 Kb", text(screen, R.id.outputSize));

        // The text file gets a .mp4 name in the cache folder, so only its content marks it as
        // unreadable.
        File notVideo = new File(ScreenJobs.app().getCacheDir(), "notes.mp4");
        Files.write(notVideo.toPath(), "not a video".getBytes());
        screen = open(ConvertActivity.class, notVideo);
        assertEquals("Error in reading file!", ShadowToast.getTextOfLatestToast());
        // isFinishing shows that the screen closed itself after the failed read.
        assertTrue(screen.isFinishing());
    }
}
