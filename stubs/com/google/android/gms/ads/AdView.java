/*
 * Stand-in (stubs/) for the AdMob SDK, which is not served: a banner slot that never gets an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        request.fail(holder);
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }
}
