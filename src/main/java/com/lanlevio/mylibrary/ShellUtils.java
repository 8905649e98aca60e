package com.lanlevio.mylibrary;

/**
 * Shell helpers for the ffmpeg jobs that FfmpegController runs.
 */
public class ShellUtils {

    /**
     * Receives what one ffmpeg run prints, then exactly one of processComplete or error.
     */
    public interface ShellCallback {

        /**
         * One printed line. Status lines ("frame= ... time=00:00:01.20 bitrate= ...") arrive one by
         * one, as ffmpeg ends each with a carriage return.
         */
        void shellOut(String shellLine);

        /**
         * ffmpeg exited with 0.
         */
        void processComplete(int exitValue);

        /**
         * ffmpeg failed. The message is its own error text.
         */
        void error(String message);
    }
}
