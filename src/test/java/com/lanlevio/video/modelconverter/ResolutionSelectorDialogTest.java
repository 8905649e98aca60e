/*
 * Checks the resolution dialog as opened from the compress and convert screens, using the 320x240
 * input. A ratio button fits the size to the input, a swap exchanges width and height, OK hands
 * the size back to the screen and cancel leaves it unchanged. The confirmed job must carry the
 * shown size and ratio.
 */
package com.lanlevio.video.modelconverter;

import static com.lanlevio.video.modelconverter.ScreenJobs.idle;
import static com.lanlevio.video.modelconverter.ScreenJobs.open;
import static com.lanlevio.video.modelconverter.ScreenJobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ResolutionSelectorDialogTest {

    /**
     * Opens the dialog from the screen's resolution box (request 400), presses the buttons in
     * order and hands the dialog's result back to the screen.
     */
    private static ResolutionSelectorDialog choose(Activity screen, int... buttons) {
        screen.findViewById(R.id.open_dialog_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The dialog must be opened for a result with request code 400.
        assertEquals(400, request.requestCode);
        ResolutionSelectorDialog dialog = Robolectric.buildActivity(ResolutionSelectorDialog.class, request.intent).setup().get();
        for (int button : buttons) {
            dialog.findViewById(button).performClick();
            // Lets each click's posted updates run before the next press.
            idle();
        }
        // Passes the dialog's result code and data to the screen's result handler, as the
        // framework would when the dialog finishes.
        shadowOf(screen).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        return dialog;
    }

    @Test
    public void okReturnsTheRatioSizeToCompress() throws Exception {
        CompressActivity screen = open(CompressActivity.class, ScreenJobs.video(1));
        ResolutionSelectorDialog dialog = choose(screen, R.id._16_9_btn, R.id.btn_ok);
        // The width follows the height 240: 16 * 240 / 9.
        assertEquals("426", text(dialog, R.id.finalWidth));
        assertEquals("426x240", text(screen, R.id.resolution_display));

        Intent job = ScreenJobs.confirm(screen, R.id.compress_button);
        assertEquals("426x240", job.getStringExtra("resolution"));
        // The ratio goes to the service as its own extra beside the size.
        assertEquals("16:9", job.getStringExtra("aspectRatio"));
    }

    @Test
    public void afterASwapTheRatioSetsTheHeightFromTheWidth() throws Exception {
        CompressActivity screen = open(CompressActivity.class, ScreenJobs.video(1));
        // change_mod swaps first; pressing 16:9 twice must give the same size as pressing it once.
        choose(screen, R.id.change_mod, R.id._16_9_btn, R.id._16_9_btn, R.id.btn_ok);
        // 240 wide, 16 * 240 / 9 high, at every press.
        assertEquals("240x426", text(screen, R.id.resolution_display));
        assertEquals("9:16", ScreenJobs.confirm(screen, R.id.compress_button).getStringExtra("aspectRatio"));
    }

    @Test
    public void swapExchangesWidthAndHeightAndCancelChangesNothing() throws Exception {
        ConvertActivity screen = open(ConvertActivity.class, ScreenJobs.video(1));
        // A swap alone turns 320x240 into 240x320.
        choose(screen, R.id.change_mod, R.id.btn_ok);
        assertEquals("240x320", text(screen, R.id.resolution_display));

        // Cancel after choosing 16:9 leaves the swapped size in place.
        choose(screen, R.id._16_9_btn, R.id.btn_cancle);
        assertEquals("240x320", text(screen, R.id.resolution_display));
        // The convert screen sends the size under cVideoResolution, from a button with the
        // compress id.
        assertEquals("240x320", ScreenJobs.confirm(screen, R.id.compress_button).getStringExtra("cVideoResolution"));
    }
}
