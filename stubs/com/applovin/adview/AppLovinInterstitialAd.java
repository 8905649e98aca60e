/*
 * Stand-in (stubs/) for the AppLovin SDK, which is not served: nothing is ever shown.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAd create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAd();
    }

    public void showAndRender(AppLovinAd ad) {
    }
}
