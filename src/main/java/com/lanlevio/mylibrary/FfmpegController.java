package com.lanlevio.mylibrary;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the ffmpeg program for the app's jobs: one command per call, blocking until it ends. The
 * ffmpeg on the PATH is used, started in the fileTmp folder. Options whose value is null are left
 * out, so ffmpeg keeps its own default for them.
 */
public class FfmpegController {

    private final File fileTmp;

    public FfmpegController(Context context, File fileTmp) {
        this.fileTmp = fileTmp;
    }

    /**
     * Fills the clip from the description ffmpeg prints of its file, or returns null when ffmpeg
     * cannot read the file. The first video and the first audio stream are used.
     */
    public Clip getInfo(Clip clip) throws IOException, InterruptedException {
        StringBuilder out = new StringBuilder();
        // Without an output file ffmpeg only describes the input, then exits with 1.
        execute(Arrays.asList("ffmpeg", "-hide_banner", "-i", clip.path), out, null);
        String info = out.toString();
        if (!info.contains("Input #")) {
            return null;
        }

        // "Duration: 00:01:05.20, start: ..." (or "Duration: N/A").
        Matcher m = Pattern.compile("Duration: ((\\d+):(\\d+):([\\d.]+))").matcher(info);
        if (m.find()) {
            clip.stringDuration = m.group(1);
            clip.duration = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                    + Double.parseDouble(m.group(4));
        }

        // "Stream #0:0[0x1](und): Video: h264 (High) (avc1 / 0x31637661), yuv420p(progressive),
        // 320x240 [SAR 1:1 DAR 4:3], 45 kb/s, 25 fps, 25 tbr, 12800 tbn (default)"
        clip.videoInfo = find(info, "Stream #.*?: Video: (.*)");
        if (clip.videoInfo != null) {
            clip.videoResolution = find(clip.videoInfo, "(\\d{2,}x\\d{2,})");
            clip.videoRatio = find(clip.videoInfo, "DAR (\\d+:\\d+)");
            clip.videoFps = find(clip.videoInfo, "([\\d.]+) fps");
            // Without a sample aspect the display aspect is the frame's own, e.g. 640x360 -> 16:9.
            if (clip.videoRatio == null && clip.videoResolution != null) {
                int w = Integer.parseInt(clip.videoResolution.split("x")[0]);
                int h = Integer.parseInt(clip.videoResolution.split("x")[1]);
                int gcd = gcd(w, h);
                clip.videoRatio = w / gcd + ":" + h / gcd;
            }
        }

        // "Stream #0:1[0x2](und): Audio: aac (LC) (mp4a / 0x6134706D), 44100 Hz, stereo, fltp, ..."
        clip.audioInfo = find(info, "Stream #.*?: Audio: (.*)");
        if (clip.audioInfo != null) {
            clip.audioQuality = find(clip.audioInfo, "(\\d+) Hz");
            String layout = find(clip.audioInfo, "Hz, ([^,]+)");
            if (layout != null) {
                clip.audioChannels = channels(layout);
            }
        }
        return clip;
    }

    /**
     * Re-encodes the input with the chosen codecs and settings. The preset only goes to ffmpeg
     * when isPreset is true.
     */
    public void convertVideo(String input, boolean isPreset, String preset, String ratio, String resolution,
                             String videoBitrate, String videoCodec, String fps, String audioBitrate,
                             String audioCodec, String audioChannel, String audioFrequency, String output,
                             ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
        List<String> cmd = command("-i", input);
        add(cmd, "-c:v", videoCodec);
        if (isPreset) {
            add(cmd, "-preset", preset);
        }
        add(cmd, "-s", resolution);
        add(cmd, "-aspect", ratio);
        add(cmd, "-b:v", videoBitrate);
        add(cmd, "-r", fps);
        add(cmd, "-c:a", audioCodec);
        add(cmd, "-b:a", audioBitrate);
        add(cmd, "-ac", audioChannel);
        add(cmd, "-ar", audioFrequency);
        cmd.add(output);
        run(cmd, sc);
    }

    /**
     * Re-encodes to MPEG-4 video at the given size and bitrates. MPEG-4 takes any frame size,
     * odd widths such as 513x280 included.
     */
    public void compressVideo(String input, String ratio, String resolution, String videoBitrate,
                              String audioBitrate, String output, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        List<String> cmd = command("-i", input, "-c:v", "mpeg4");
        add(cmd, "-s", resolution);
        add(cmd, "-aspect", ratio);
        add(cmd, "-b:v", videoBitrate);
        add(cmd, "-b:a", audioBitrate);
        cmd.add(output);
        run(cmd, sc);
    }

    /**
     * Scales the video's timing by factor: "0.5" plays twice as fast, "2.0" half as fast. The
     * audio tempo follows, so it keeps the new length.
     */
    public void motion(String input, String factor, String output, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        double tempo = 1 / Double.parseDouble(factor);
        // One atempo stage takes 0.5 at the slowest, so slower tempos are chained.
        String atempo = "";
        for (; tempo < 0.5; tempo /= 0.5) {
            atempo += "atempo=0.5,";
        }
        atempo += "atempo=" + tempo;
        List<String> cmd = command("-i", input, "-filter:v", "setpts=" + factor + "*PTS", "-filter:a", atempo);
        cmd.add(output);
        run(cmd, sc);
    }

    /**
     * Writes duration from start; both are times such as "00:02" or "01:00:02".
     */
    public void trim(String input, String start, String duration, String output, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        List<String> cmd = command();
        add(cmd, "-ss", start);
        add(cmd, "-i", input);
        add(cmd, "-t", duration);
        cmd.add(output);
        run(cmd, sc);
    }

    /**
     * ffmpeg overwriting the output (the screens create it empty), printing only errors and its
     * status lines, followed by args.
     */
    private List<String> command(String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-y", "-v", "error", "-stats"));
        cmd.addAll(Arrays.asList(args));
        return cmd;
    }

    private void add(List<String> cmd, String option, String value) {
        if (value != null) {
            cmd.add(option);
            cmd.add(value);
        }
    }

    private void run(List<String> cmd, ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
        StringBuilder out = new StringBuilder();
        int exitValue = execute(cmd, out, sc);
        if (exitValue == 0) {
            sc.processComplete(exitValue);
        } else {
            sc.error(out.toString().trim());
        }
    }

    /**
     * Runs cmd and hands each printed line to sc (when given). A line ends at '\n' or '\r'. All
     * lines but the status lines are collected in out. Returns ffmpeg's exit value.
     */
    private int execute(List<String> cmd, StringBuilder out, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        Process process = new ProcessBuilder(cmd).directory(fileTmp).redirectErrorStream(true).start();
        StringBuilder line = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            int c;
            do {
                c = reader.read();
                if (c != '\n' && c != '\r' && c != -1) {
                    line.append((char) c);
                    continue;
                }
                String text = line.toString();
                line.setLength(0);
                if (text.trim().isEmpty()) {
                    continue;
                }
                if (sc != null) {
                    sc.shellOut(text);
                }
                if (!text.contains("time=")) {
                    out.append(text).append('\n');
                }
            } while (c != -1);
        }
        return process.waitFor();
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Channel count of a layout name: "mono" 1, "stereo" 2, "quad" 4, "5.1(side)" 6, "6 channels" 6.
     */
    private static int channels(String layout) {
        Matcher m = Pattern.compile("^(\\d+)(?:\\.(\\d))?").matcher(layout);
        if (m.find()) {
            return Integer.parseInt(m.group(1)) + (m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
        }
        return layout.startsWith("mono") ? 1 : layout.startsWith("stereo") ? 2 : layout.startsWith("quad") ? 4 : 0;
    }

    private static int gcd(int p, int q) {
        return q == 0 ? p : gcd(q, p % q);
    }
}
