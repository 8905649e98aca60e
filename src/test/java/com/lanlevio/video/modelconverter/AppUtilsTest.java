/*
 * Checks AppUtils' ad helpers on the Robolectric application. showFullScreenAd must flip
 * isLastGoogleAd on every call when isGoogleAd is true, viewNowFullScreenAd must run with either
 * value of that flag without throwing, and a banner whose load fails must end up hidden.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void fullScreenAdsAlternateBetweenTheTwoNetworks() {
        Application app = RuntimeEnvironment.getApplication();
        // These flags are static and outlive a single test, so the starting value is set
        // explicitly.
        AppUtils.isGoogleAd = true;

        AppUtils.showFullScreenAd(app);
        assertTrue(AppUtils.isLastGoogleAd);
        AppUtils.showFullScreenAd(app);
        assertFalse(AppUtils.isLastGoogleAd);
        AppUtils.showFullScreenAd(app);
        assertTrue(AppUtils.isLastGoogleAd);

        // Neither network has an ad to give: nothing is shown, nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
        // Called once with isLastGoogleAd true and once with it false, so the path for each
        // network runs.
        AppUtils.viewNowFullScreenAd(app);
        AppUtils.isLastGoogleAd = false;
        AppUtils.viewNowFullScreenAd(app);
    }

    @Test
    public void bannerThatFailsToLoadIsHidden() {
        Application app = RuntimeEnvironment.getApplication();
        AdView adView = new AdView(app);
        AppUtils.showBannerAd(adView, app);
        // Idling the main looper lets the banner's queued load result arrive before the visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, adView.getVisibility());
    }
}
