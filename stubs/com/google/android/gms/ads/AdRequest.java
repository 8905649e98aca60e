/*
 * Stand-in (stubs/) for the AdMob SDK, which is not served: an ad network with no ad to give.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The request reached the network, which had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Reports the failure on the main thread, after the caller's load call has returned. */
    void fail(final AdListenerHolder holder) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (holder.listener != null) {
                    holder.listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    static class AdListenerHolder {
        AdListener listener;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
