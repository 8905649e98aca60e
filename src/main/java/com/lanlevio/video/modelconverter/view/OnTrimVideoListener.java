package com.lanlevio.video.modelconverter.view;

import android.net.Uri;

/**
 * Receives the actions of MyVideoTrimmer. The trimmer does not cut the file itself: on Save it
 * calls onTrimStarted and then onPosition with the chosen range in milliseconds.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);

    void onPosition(int startPosition, int endPosition);
}
