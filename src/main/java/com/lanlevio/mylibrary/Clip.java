package com.lanlevio.mylibrary;

/**
 * What FfmpegController.getInfo reads from one media file. A value the file lacks stays null, and
 * audioChannels stays 0.
 */
public class Clip {

    public String path;

    /**
     * The stream descriptions as ffmpeg prints them, for example "h264 (High) (avc1 / 0x31637661),
     * yuv420p(progressive), 320x240 [SAR 1:1 DAR 4:3], 25 fps, ...".
     */
    public String videoInfo;
    public String audioInfo;

    /**
     * "00:01:05.20", and the same length in seconds. duration stays -1 when it is unknown, which
     * the screens read as "no estimate".
     */
    public String stringDuration;
    public double duration = -1;

    /**
     * "WxH", the display aspect ("16:9") and the frame rate ("25", "29.97").
     */
    public String videoResolution;
    public String videoRatio;
    public String videoFps;

    /**
     * Sample rate in Hz ("44100") and channel count (1 mono, 2 stereo, 6 for 5.1).
     */
    public String audioQuality;
    public int audioChannels;

    public Clip(String path) {
        this.path = path;
    }
}
