/*
 * Runs FfmpegController on real media files that TestVideos makes in a temporary folder, under
 * Robolectric so that the controller gets an application context and a cache directory. getInfo is
 * checked on a video, on an audio-only file and on a file that is not media. convertVideo is
 * checked for a run that succeeds and for an option ffmpeg refuses, and motion is checked for the
 * output length at two speeds. Recorder captures each run's callbacks, and its processComplete
 * also asserts a zero exit value.
 */
package com.lanlevio.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevio.video.modelconverter.TestVideos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FfmpegControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own controller
     * built on the Robolectric application and its cache directory.
     */
    private final FfmpegController ffmpeg = new FfmpegController(RuntimeEnvironment.getApplication(),
            RuntimeEnvironment.getApplication().getCacheDir());

    /** Records what one run reports. */
    private static class Recorder implements ShellUtils.ShellCallback {
        final List<String> lines = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        /**
         * Counts processComplete calls; a successful run must give 1 and a refused one 0.
         */
        int completions;

        public void shellOut(String shellLine) {
            lines.add(shellLine);
        }

        public void processComplete(int exitValue) {
            // A nonzero exit reported here fails the test at once.
            assertEquals(0, exitValue);
            completions++;
        }

        public void error(String message) {
            errors.add(message);
        }
    }

    @Test
    public void getInfoReadsVideoAndAudioStreamsOrGivesNull() throws Exception {
        // The asserted values show the clip from TestVideos.make as 2 s of 320x240 H.264 at 25 fps
        // with stereo 44.1 kHz AAC; 320:240 reduced by 80 gives the expected 4:3.
        Clip video = ffmpeg.getInfo(new Clip(TestVideos.make(tmp.getRoot(), "in.mp4", 2, true).getPath()));
        assertEquals("00:00:02.00", video.stringDuration);
        assertEquals(2.0, video.duration, 0.05);
        assertEquals("320x240", video.videoResolution);
        assertEquals("4:3", video.videoRatio);
        assertEquals("25", video.videoFps);
        assertTrue(video.videoInfo, video.videoInfo.startsWith("h264"));
        assertTrue(video.audioInfo, video.audioInfo.startsWith("aac"));
        assertEquals("44100", video.audioQuality);
        assertEquals(2, video.audioChannels);

        // An audio-only input must leave every video field null while the audio fields are still
        // filled, here with one channel.
        Clip audio = ffmpeg.getInfo(new Clip(TestVideos.makeAudio(tmp.getRoot(), "in.m4a", 1).getPath()));
        assertNull(audio.videoInfo);
        assertNull(audio.videoResolution);
        assertNull(audio.videoRatio);
        assertNull(audio.videoFps);
        assertEquals("44100", audio.audioQuality);
        assertEquals(1, audio.audioChannels);

        File text = tmp.newFile("notes.mp4");
        Files.write(text.toPath(), "not a video".getBytes());
        // Content that ffmpeg cannot parse makes getInfo return null, even though the file has a
        // video extension.
        assertNull(ffmpeg.getInfo(new Clip(text.getPath())));
    }

    @Test
    public void convertLeavesNullOptionsOutAndReportsStatusLines() throws Exception {
        File in = TestVideos.make(tmp.getRoot(), "in.mp4", 2, true);
        File out = tmp.newFile("out.avi");
        Recorder r = new Recorder();
        // Nulls leave options unset; besides the input, the false flag and the output path, only
        // the mpeg4 video codec is given.
        ffmpeg.convertVideo(in.getPath(), false, null, null, null, null, "mpeg4", null,
                null, null, null, null, out.getPath(), r);

        assertEquals(1, r.completions);
        assertTrue(r.errors.isEmpty());
        // No -s, -r or audio option: the source's size and frame rate stay.
        assertTrue(TestVideos.probe(out, "stream=codec_name,width,height,r_frame_rate").startsWith("mpeg4\n320\n240\n25/1"));
        // The services read progress from each status line ("... time=00:00:01.20 bitrate=...");
        // ffmpeg ends those with '\r', so each must arrive alone.
        int status = 0;
        for (String line : r.lines) {
            if (line.contains("time=") && line.contains(" bitrate")) {
                status++;
                // If one line held two status reports, the first and last positions of time= would
                // differ.
                assertEquals(line, line.indexOf("time="), line.lastIndexOf("time="));
            }
        }
        // The message lists every captured line, so a run with no status line shows what arrived
        // instead.
        assertTrue(r.lines.toString(), status > 0);
    }

    @Test
    public void refusedOptionGivesFfmpegsErrorText() throws Exception {
        File in = TestVideos.make(tmp.getRoot(), "in.mp4", 1, false);
        Recorder r = new Recorder();
        // MP4 has no tag for MS-MPEG-4 v2.
        ffmpeg.convertVideo(in.getPath(), false, null, null, null, "400k", "msmpeg4v2", null,
                null, null, null, null, tmp.newFile("out.mp4").getPath(), r);

        // A refused option ends the run through error alone, with no processComplete call, and the
        // message must carry ffmpeg's own wording.
        assertEquals(0, r.completions);
        assertEquals(1, r.errors.size());
        assertTrue(r.errors.get(0), r.errors.get(0).contains("Could not find tag for codec msmpeg4v2"));
    }

    @Test
    public void motionScalesVideoAndAudioLength() throws Exception {
        File in = TestVideos.make(tmp.getRoot(), "in.mp4", 2, true);
        // 0.5 plays twice as fast; 2.5 needs a chain of audio tempo stages.
        String[][] cases = {{"0.5", "1.0"}, {"2.5", "5.0"}};
        // Each case pairs a speed factor with the expected length: 2 s × 0.5 = 1.0 s and 2 s × 2.5
        // = 5.0 s, each within 0.15 s.
        for (String[] c : cases) {
            File out = tmp.newFile("motion_" + c[0] + ".mp4");
            Recorder r = new Recorder();
            ffmpeg.motion(in.getPath(), c[0], out.getPath(), r);
            assertEquals(1, r.completions);
            // probe returns one duration per stream on separate lines, so the video stream and the
            // audio stream are both checked.
            for (String length : TestVideos.probe(out, "stream=duration").split("\n")) {
                assertEquals(c[0], Double.parseDouble(c[1]), Double.parseDouble(length), 0.15);
            }
        }
    }
}
