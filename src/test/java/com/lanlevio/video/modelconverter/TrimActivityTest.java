/*
 * Drives TrimActivity and its MyVideoTrimmer: picks a video through the picker the screen starts,
 * reports the video view ready with a set duration, and moves the start and end seek bars. One
 * test runs the confirmed trim through ServiceTrim with ffmpeg and checks the output file and its
 * length. Another checks that the range is kept within a maximum length and never reversed. The
 * last checks that cancelling either the trimmer or the picker finishes the screen.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanlevio.video.modelconverter.filepicker.filter.entity.VideoFile;
import com.lanlevio.video.modelconverter.view.MyVideoTrimmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {

    /**
     * Holds the screen from the latest pick or build; the tests check it for finishing and for the
     * activity it started.
     */
    private TrimActivity activity;

    /** Opens Trim and hands back the picked video from the picker it starts; returns the trimmer. */
    private MyVideoTrimmer pick(File video) {
        activity = Robolectric.buildActivity(TrimActivity.class).setup().get();
        idle();
        // This is the picker's intent, which receiveResult uses to route the result back.
        Intent request = shadowOf(activity).getNextStartedActivity();
        ArrayList<VideoFile> picked = new ArrayList<>();
        picked.add(new VideoFile(video.getPath()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", picked));
        idle();
        // The trimmer is the first child placed in the timeline layout after the pick.
        return (MyVideoTrimmer) ((LinearLayout) activity.findViewById(R.id.timeLine_trim)).getChildAt(0);
    }

    /** The video view reports the video ready, as a device's player would. */
    private void prepare(MyVideoTrimmer trimmer, int durationMs) {
        ShadowVideoView video = shadowOf((VideoView) trimmer.findViewById(R.id.trim_video_view));
        video.setDuration(durationMs);
        // The duration is set first so that the prepared callback can read it; the player passed
        // to the callback is null.
        video.getOnPreparedListener().onPrepared(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void seek(MyVideoTrimmer trimmer, int id, int ms) {
        ((SeekBar) trimmer.findViewById(id)).setProgress(ms);
    }

    private static String text(MyVideoTrimmer trimmer, int id) {
        return ((TextView) trimmer.findViewById(id)).getText().toString();
    }

    @Test
    public void trimWritesTheChosenRange() throws Exception {
        File video = TestVideos.make(Environment.getExternalStorageDirectory(), "in.mp4", 10, true);
        // Registers a 10 s length for the input with the shadowed retriever, matching the length
        // given to the video view below.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // This is the output folder MainActivity would make, and the output must land in it.
        folder.mkdirs();

        MyVideoTrimmer trimmer = pick(video);
        prepare(trimmer, 10000);
        // Shown as "00:02 - 00:06": the file holds those 4 s.
        seek(trimmer, R.id.trim_start_seek, 2300);
        seek(trimmer, R.id.trim_end_seek, 6200);
        // Save asks for confirmation, and the positive button then starts the service.
        trimmer.findViewById(R.id.trim_save_button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent job = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceTrim service = Robolectric.buildService(ServiceTrim.class, job).create().get();
        // Runs the job on the test thread, so the file is complete when the asserts run.
        service.onHandleIntent(job);

        File out = new File(job.getStringExtra("outputPath"));
        assertEquals(folder, out.getParentFile());
        assertTrue(out.getName().matches("trim_\\d+\\.mp4"));
        // The start is sent truncated to whole seconds, so 2300 ms becomes 00:02.
        assertEquals("00:02", job.getStringExtra("startTime"));
        // The output should hold 4 s, from 00:02 to 00:06, within 0.3 s.
        assertEquals(4.0, Double.parseDouble(TestVideos.probe(out, "format=duration")), 0.3);
        assertEquals(FileInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rangeStaysWithinMaxDuration() throws Exception {
        // The file need not exist, because this test works only on the seek bars and texts.
        MyVideoTrimmer trimmer = pick(new File("in.mp4"));
        // With a 3 s limit, the first range is 00:00 to 00:03 of the 10 s video.
        trimmer.setMaxDuration(3);
        prepare(trimmer, 10000);
        assertEquals("00:10", text(trimmer, R.id.trim_length_text));
        assertEquals(View.VISIBLE, trimmer.findViewById(R.id.trim_length_text).getVisibility());
        assertEquals("00:00 - 00:03", text(trimmer, R.id.trim_selection_text));
        // The preview plays from the start of the range.
        VideoView video = trimmer.findViewById(R.id.trim_video_view);
        assertEquals(0, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Moving the end past the bound drags the start along, and the other way round.
        seek(trimmer, R.id.trim_end_seek, 9000);
        // Moving the end to 9 s pulls the start to 9 − 3 = 6 s.
        assertEquals("00:06 - 00:09", text(trimmer, R.id.trim_selection_text));
        seek(trimmer, R.id.trim_start_seek, 1000);
        // Moving the start back to 1 s pulls the end to 1 + 3 = 4 s.
        assertEquals("00:01 - 00:04", text(trimmer, R.id.trim_selection_text));
        // The end cannot fall before the start.
        seek(trimmer, R.id.trim_start_seek, 5000);
        // Moving the start to 5 s passes the 4 s end, which is raised to 5 s, giving a zero-length
        // range.
        assertEquals("00:05 - 00:05", text(trimmer, R.id.trim_selection_text));
    }

    @Test
    public void cancelClosesTheScreen() throws Exception {
        MyVideoTrimmer trimmer = pick(new File("in.mp4"));
        trimmer.findViewById(R.id.trim_cancel_button).performClick();
        assertTrue(activity.isFinishing());

        // Backing out of the picker closes it too.
        activity = Robolectric.buildActivity(TrimActivity.class).setup().get();
        idle();
        // A cancelled pick that returns no data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
