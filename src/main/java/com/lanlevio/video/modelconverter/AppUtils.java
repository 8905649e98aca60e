/*
 * Alternates interstitial ads between the Google Mobile Ads and AppLovin SDKs and keeps the last
 * loaded ad of each in static fields. showFullScreenAd flips isGoogleAd, starts loading from the
 * chosen network and records that network in isLastGoogleAd. viewNowFullScreenAd later shows
 * whatever that network has ready. Callers therefore call viewNowFullScreenAd before
 * showFullScreenAd, so the ad loaded last time is shown and the next one starts loading.
 * showBannerAd is separate and makes a banner visible or gone depending on whether it loads.
 */
package com.lanlevio.video.modelconverter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AppUtils {
    public static int counterShowAd = 1;
    /**
     * True means the next showFullScreenAd loads a Google interstitial; it starts true, so the
     * first load uses Google.
     */
    public static boolean isGoogleAd = true;
    /**
     * Records which network the last showFullScreenAd loaded from, so viewNowFullScreenAd shows
     * from the same one.
     */
    public static boolean isLastGoogleAd = false;
    static InterstitialAd interstitialAd;
    static AppLovinAd appLovinAd;

    /**
     * Only loads the ad. Each call replaces the previous InterstitialAd, and viewNowFullScreenAd
     * shows it later if isLoaded() is true by then.
     */
    public static void showFullScreenGoogleAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    public static void showFullScreenAppLovinAd(Context context) {
        // Stores the received ad in appLovinAd for viewNowFullScreenAd; a failure only logs a
        // label chosen by the error code.
        AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAdIn) {
                appLovinAd = appLovinAdIn;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (errorCode == 204) {
                    Log.v("AppLovin", "NETWORK_NO_FILL");
                } else if (errorCode == -1) {
                    Log.v("AppLovin", "NETWORK_INVALID_STATE");
                } else if (errorCode == -103) {
                    Log.v("AppLovin", "NO_CONNECTION");
                } else if (errorCode == -102) {
                    Log.v("AppLovin", "NETWORK_TIMEOUT");
                } else {
                    Log.v("AppLovin", "UNSPECIFIED");
                }
            }
        });
    }

    /**
     * Example: the first call loads Google and sets isLastGoogleAd true, the second loads AppLovin
     * and sets it false, and the third returns to Google.
     */
    public static void showFullScreenAd(Context context) {
        if (isGoogleAd) {
            isGoogleAd = false;
            isLastGoogleAd = true;
            showFullScreenGoogleAd(context);
        } else {
            isGoogleAd = true;
            isLastGoogleAd = false;
            showFullScreenAppLovinAd(context);
        }


    }

    public static void viewNowFullScreenAd(Context context) {
        // Nothing is shown if that network has never delivered an ad, or if the Google ad has not
        // finished loading.
        if (isLastGoogleAd) {
            if (interstitialAd == null) {
                return;
            }
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            return;
        } else {
            if (appLovinAd == null) {
                return;
            }
            AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context).showAndRender(appLovinAd);
        }
    }


    /*banner ad*/
    public static void showBannerAd(AdView adView, Context context) {
        // Loads a banner into the given view. On success the view becomes visible; on failure it
        // is set to GONE so it takes no space in the layout.
        MobileAds.initialize(context,
                context.getString(R.string.admob_app_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);

                final String TAG = "AdMob";
                Log.i(TAG, "Ad is loaded!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);

                final String TAG = "AdMob";
                Log.e(TAG, "Ad failed to load! error code: " + errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                final String TAG = "AdMob";
                Log.i(TAG, "Ad left application!");
            }

            @Override
            public void onAdClosed() {
                final String TAG = "AdMob";
                Log.i(TAG, "Ad is closed!");
            }
        });
    }
}
