/*
 * Covers the launch path. The splash screen must start MainActivity and finish itself once its
 * timed work is done. MainActivity must create the output folder during setup and start the right
 * screen for each of its six buttons.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainAfterItsAnimations() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the main looper's clock by one second lets the splash's posted, delayed steps
        // run before its thread is joined.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The join is bounded, so if the thread outlives 6 s the test fails at the asserts instead
        // of hanging.
        splash.splashThread.join(6000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainOpensEveryJobScreenAndMakesTheOutputFolder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).isDirectory());

        int[] buttons = {R.id.btn_convert, R.id.btn_compress, R.id.btn_trim, R.id.btn_fast_motion,
                R.id.btn_slow_motion, R.id.btn_my_videos};
        Class<?>[] screens = {ConvertActivity.class, CompressActivity.class, TrimActivity.class,
                FastMotionActivity.class, SlowMotionActivity.class, FileInfoActivity.class};
        // The two arrays are parallel, so index i pairs a button with the screen it must open.
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        for (int i = 0; i < buttons.length; i++) {
            ((Button) main.findViewById(buttons[i])).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
