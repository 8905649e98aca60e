package com.lanlevio.video.modelconverter.filepicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Helpers shared by the picker and the screens that open its results.
 */
public class Util {

    /**
     * True when at least one installed app can handle the intent, so startActivity will not throw
     * ActivityNotFoundException.
     */
    public static boolean detectIntent(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
