package com.lanlevio.video.modelconverter.view;

/**
 * Told by MyVideoTrimmer once its video is prepared and the range can be chosen.
 */
public interface OnK4LVideoListener {

    void onVideoPrepared();
}
