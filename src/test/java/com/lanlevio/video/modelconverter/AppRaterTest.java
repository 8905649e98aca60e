/*
 * Drives AppRater through MainActivity and its "apprater" preferences. The test checks that the
 * rating prompt needs both enough launches and enough days since the first launch, and that its
 * neutral button stops all further counting. ShadowDialog is reset before each phase so that a
 * stale dialog cannot satisfy an assertion.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void promptsOnlyAfterThreeLaunchesAndThreeDaysUntilNoThanks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        // Clears any dialog recorded while MainActivity was created, so that only the calls below
        // count.
        ShadowDialog.reset();

        // MainActivity's onCreate was launch 1; two more make 3, but the first launch is today.
        AppRater.app_launched(activity);
        AppRater.app_launched(activity);
        assertNull(ShadowDialog.getLatestDialog());

        // Three days after the first launch, the third-or-later launch prompts.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000 - 1000).commit();
        // The launch count is now 4 (onCreate plus three calls) and the first launch is three days
        // and one second old, so both conditions hold and this call shows the dialog.
        AppRater.app_launched(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // "No, thanks" stops the counting for good.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Draining the main looper lets any work posted by the click finish before the preference
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("dontshowagain", false));
        ShadowDialog.reset();
        long launches = prefs.getLong("launch_count", 0);
        AppRater.app_launched(activity);
        assertNull(ShadowDialog.getLatestDialog());
        // An unchanged launch_count shows that app_launched stops before counting once
        // dontshowagain is set.
        assertEquals(launches, prefs.getLong("launch_count", 0));
    }
}
