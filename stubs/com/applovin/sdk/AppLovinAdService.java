/*
 * Stand-in (stubs/) for the AppLovin SDK, which is not served: every load ends with "no fill".
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /** The network had no ad to give. */
    public static final int NO_FILL = 204;

    /** Reports the failure on the main thread, after this call has returned. */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
