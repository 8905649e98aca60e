package com.lanlevio.video.modelconverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes small test videos with the ffmpeg on the PATH and reads results back with ffprobe.
 */
public final class TestVideos {

    private TestVideos() {
    }

    /** A 320x240, 25 fps H.264 video of the given length, with a stereo 44.1 kHz AAC track if audio. */
    public static File make(File dir, String name, int seconds, boolean audio) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
                    "-ac", "2", "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", out.getAbsolutePath()));
        run(cmd);
        return out;
    }

    /** A mono 44.1 kHz AAC file of the given length, with no video. */
    public static File makeAudio(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        run(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:sample_rate=44100:duration=" + seconds, out.getAbsolutePath()));
        return out;
    }

    /** One ffprobe entry, e.g. probe(f, "format=duration") or probe(f, "stream=codec_name"). */
    public static String probe(File file, String entries) throws Exception {
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath())).trim();
    }

    private static String run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        if (p.waitFor() != 0) {
            throw new IllegalStateException(cmd + ": " + sb);
        }
        return sb.toString();
    }
}
