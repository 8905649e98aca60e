/*
 * Stand-in (stubs/) for the AdMob SDK, which is not served: nothing to initialize.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
