package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlevio.video.modelconverter.filepicker.activity.VideoPickActivity;
import com.lanlevio.video.modelconverter.filepicker.filter.entity.VideoFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the job screens as a user would: picks the video in the picker that the screen opens,
 * confirms the job and hands back what the screen started.
 */
final class ScreenJobs {

    static final String PROGRESS = "com.videocompress.progress.data";

    private ScreenJobs() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The output folder, <external storage>/<app_name>/, made as MainActivity makes it. */
    static File folder() {
        File folder = new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name));
        folder.mkdirs();
        return folder;
    }

    /**
     * A test video of the given length, its duration known to MediaMetadataRetriever; makes the
     * output folder too.
     */
    static File video(int seconds) throws Exception {
        folder();
        File video = TestVideos.make(new File(app().getCacheDir(), "in"), "in.mp4", seconds, true);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        return video;
    }

    /** Opens the screen and picks the video in the picker it starts (request 512). */
    static <T extends Activity> T open(Class<T> screen, File video) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoPickActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(512, picker.requestCode);
        ArrayList<VideoFile> picked = new ArrayList<>();
        picked.add(new VideoFile(video.getPath()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickVideo", picked));
        idle();
        return activity;
    }

    /**
     * Presses the screen's action button and "Yes"; returns the service intent it started, after
     * checking that the screen went on to FileInfoActivity and closed.
     */
    static Intent confirm(Activity screen, int button) {
        screen.findViewById(button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FileInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        shadowOf(app()).clearBroadcastIntents();
        return shadowOf(app()).getNextStartedService();
    }

    /**
     * The job's output: a new file in the output folder named prefix_<millis>ext, for which the
     * service broadcast progress against the input's length and then completion.
     */
    static File output(Intent job, String prefix, String ext, int durationMs) {
        File out = new File(job.getStringExtra("outputPath"));
        assertEquals(folder(), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches(prefix + "_\\d+\\" + ext));
        List<Intent> sent = new ArrayList<>();
        for (Intent b : shadowOf(app()).getBroadcastIntents()) {
            if (PROGRESS.equals(b.getAction()) && out.getPath().equals(b.getStringExtra("outputPath"))) {
                sent.add(b);
            }
        }
        int progress = 0;
        for (Intent b : sent.subList(0, sent.size() - 1)) {
            assertFalse(b.getBooleanExtra("isComplete", true));
            assertEquals(durationMs, b.getIntExtra("max", 0));
            progress = Math.max(progress, b.getIntExtra("progress", 0));
        }
        assertTrue(progress > 0);
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("isComplete", false));
        return out;
    }

    /** Chooses an entry of one of the screen's spinners. */
    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The streams' codecs and frame sizes in file order, e.g. "mpeg4 320 240 aac". */
    static String streams(File file) throws Exception {
        return TestVideos.probe(file, "stream=codec_name,width,height").replace('\n', ' ');
    }

    static double seconds(File file) throws Exception {
        return Double.parseDouble(TestVideos.probe(file, "format=duration"));
    }
}
