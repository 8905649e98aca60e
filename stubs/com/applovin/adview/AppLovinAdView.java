/*
 * Stand-in (stubs/) for the AppLovin SDK, which is not served: a banner slot that stays empty.
 */
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends View {
    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    /** The network has no ad to give, so the slot stays empty. */
    public void loadNextAd() {
    }
}
