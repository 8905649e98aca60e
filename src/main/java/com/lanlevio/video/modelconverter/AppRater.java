/*
 * Counts app launches in private preferences and, once enough launches and days have passed since
 * the first launch, asks the user to rate the app. app_launched is meant to run on each launch. It
 * refreshes the title and package name, updates the stored counters and passes its open
 * preferences editor to showRateDialog. That dialog's "No, thanks" button uses the same editor to
 * set the flag that stops all later prompts.
 */
package com.lanlevio.video.modelconverter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class AppRater {
    /**
     * app_launched overwrites these statics, and showRateDialog reads them, so calling
     * showRateDialog first shows the placeholder values.
     */
    private static String APP_TITLE = "App Name";// App Name
    private static String APP_PNAME = "com.example.name";// Package Name

    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

    public static void app_launched(Context mContext) {
        APP_TITLE = mContext.getResources().getString(R.string.app_name);
        APP_PNAME = mContext.getPackageName();
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first-launch time is stored yet, so the current time is recorded once and
        // kept for later launches.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Both limits must be met: a third launch, and 3*24*60*60*1000 = 259,200,000 ms since
            // the first launch. Neither "Later" nor "Rate" sets the flag, so every later launch
            // that meets both limits prompts again.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // Saves the new counter and first-launch time. The dialog's show() does not wait for a
        // button, so this runs right after it.
        editor.commit();
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyAlertDialogStyle).setTitle("Rate " + APP_TITLE).setMessage("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!").setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store app's details page for this package; if no activity can handle
                // that URI, the web store page for the same id opens instead.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        }).setNegativeButton("Later", null).setNeutralButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The editor comes from app_launched; if it is null, the choice is not saved.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
            }
        });
        builder.create().show();
    }
}
