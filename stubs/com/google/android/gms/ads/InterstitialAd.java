/*
 * Stand-in (stubs/) for the AdMob SDK, which is not served: a full-screen ad that never loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        request.fail(holder);
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
