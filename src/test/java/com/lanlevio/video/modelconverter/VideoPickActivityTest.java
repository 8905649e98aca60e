/*
 * Drives the video picker under Robolectric: each test opens it, either from an intent built here
 * or from the request a calling screen starts for a result, waits for its list to fill, then taps
 * rows, menu items or the folder spinner and checks the result intent. Before every test,
 * makeVideos writes two videos in different folders with fixed modification times, and the tests
 * expect newer.mp4 in row 0. The rows and tapRow helpers lay out the list so its rows can be read
 * and clicked. Results go back to the Compress and FastMotion callers through ShadowActivity, and
 * the last test checks the play intent from Convert's thumbnail.
 */
package com.lanlevio.video.modelconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlevio.video.modelconverter.filepicker.activity.VideoPickActivity;
import com.lanlevio.video.modelconverter.filepicker.filter.entity.VideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoPickActivityTest {

    private File older;
    private File newer;

    @Before
    public void makeVideos() throws Exception {
        FileInfoActivityTest.forgetProviderRoots();
        File ext = Environment.getExternalStorageDirectory();
        // The two files sit in separate folders, Movies and DCIM/Camera, which
        // folderListNarrowsToOneFolder needs in order to find distinct spinner entries.
        older = TestVideos.make(new File(ext, "Movies"), "older.mp4", 1, false);
        newer = TestVideos.make(new File(ext, "DCIM/Camera"), "newer.mp4", 1, true);
        // The tests expect newer.mp4, which has the larger time, in row 0 and older.mp4 in row 1.
        older.setLastModified(1500000000000L);
        newer.setLastModified(1600000000000L);
    }

    /** Idles the main looper until cond holds, for work that a screen hands to its own thread. */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        // Up to 500 rounds with a 20 ms sleep gives roughly ten seconds. Idling first lets results
        // that were posted back to the main thread land before cond is checked, and the sleep
        // gives the screen's own thread time to work.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    private static VideoPickActivity open(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume, but the list fills later, so
        // open returns only once the adapter reports at least one item.
        VideoPickActivity picker = Robolectric.buildActivity(VideoPickActivity.class, intent).setup().get();
        final RecyclerView list = picker.findViewById(R.id.pick_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return picker;
    }

    /**
     * Extras are looked up by exact string, so the differing capitalisation of these keys must
     * stay as it is.
     */
    private static Intent pickIntent(int max, boolean folders, boolean camera) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPickActivity.class)
                .putExtra("MaxNumber", max).putExtra("isNeedFolderList", folders).putExtra("IsNeedCamera", camera);
    }

    /** The picker's list, laid out so that every row has its view. */
    private static RecyclerView rows(Activity picker) {
        RecyclerView list = picker.findViewById(R.id.pick_recycler_view);
        // Without a measure and layout pass, the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static List<String> rowNames(Activity picker) {
        RecyclerView list = rows(picker);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position with no bound holder would throw NullPointerException here.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.pick_name)).getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity picker, int position) {
        rows(picker).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs whatever the click posted to the main looper, such as a toast or the finish,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> resultPaths(Activity picker) {
        List<String> paths = new ArrayList<>();
        for (VideoFile f : shadowOf(picker).getResultIntent().<VideoFile>getParcelableArrayListExtra("ResultPickVideo")) {
            paths.add(f.getPath());
        }
        return paths;
    }

    /** Compress opens the picker; the tapped video comes back and Compress shows its name and size. */
    @Test
    public void pickedVideoReachesCompress() throws Exception {
        // The test relies on Compress starting the picker for a result during setup.
        // request.intent is used both to open the picker and to route the result back.
        CompressActivity compress = Robolectric.buildActivity(CompressActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(compress).getNextStartedActivityForResult();
        VideoPickActivity picker = open(request.intent);

        assertEquals(List.of("newer.mp4", "older.mp4"), rowNames(picker));
        // Row 1 is older.mp4, and this single tap is enough to finish the picker with a result.
        tapRow(picker, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of(older.getAbsolutePath()), resultPaths(picker));
        // receiveResult delivers the picker's result intent to Compress as the answer to the
        // original request.
        shadowOf(compress).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("older.mp4", ((TextView) compress.findViewById(R.id.videoName)).getText().toString());
        assertEquals(CommonUtils.getFileSize(older.getPath()), ((TextView) compress.findViewById(R.id.inputSize)).getText().toString());
        assertTrue(CommonUtils.getFileSize(older.getPath()).endsWith(" KB"));
    }

    @Test
    public void backCancelsAndTheCallerCloses() throws Exception {
        FastMotionActivity caller = Robolectric.buildActivity(FastMotionActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        VideoPickActivity picker = open(request.intent);

        // Back must both finish the picker and set RESULT_CANCELED. The caller then finishes
        // itself when that cancel reaches it.
        picker.onBackPressed();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(caller.isFinishing());
    }

    /** With MaxNumber above 1 taps select (up to the limit, a second tap deselects) and Done returns them. */
    @Test
    public void maxNumberLimitsSelectionAndDoneReturnsIt() throws Exception {
        // third gets the earliest time and is expected in row 2, after older.mp4.
        File third = TestVideos.make(new File(Environment.getExternalStorageDirectory(), "Movies"), "third.mp4", 1, false);
        third.setLastModified(1400000000000L);
        VideoPickActivity picker = open(pickIntent(2, false, false));

        // Rows 0 (newer) and 2 (third) fill the limit of 2, so row 1 is refused with a toast and
        // the picker stays open. Tapping row 0 again deselects newer, which frees the slot that
        // row 1 (older) then takes.
        tapRow(picker, 0);
        tapRow(picker, 2);
        tapRow(picker, 1);
        assertEquals("You can select up to 2 videos", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        tapRow(picker, 0);
        tapRow(picker, 1);

        // Item 2 acts as Done here.
        shadowOf(picker).clickMenuItem(2);
        // The expected order, third then older, is the order in which they were selected, not
        // their row order.
        assertEquals(List.of(third.getAbsolutePath(), older.getAbsolutePath()), resultPaths(picker));
    }

    @Test
    public void folderListNarrowsToOneFolder() throws Exception {
        VideoPickActivity picker = open(pickIntent(1, true, false));
        Spinner folders = picker.findViewById(R.id.pick_folder_spinner);
        // There are three entries for two folders. Entry 1 is Camera, and entry 2 is expected to
        // hold only older.mp4.
        assertEquals(3, folders.getCount());
        assertEquals("Camera", folders.getItemAtPosition(1));

        folders.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("older.mp4"), rowNames(picker));
    }

    /** The camera entry records into a new file through the provider uri and returns that file. */
    @Test
    public void cameraEntryReturnsTheRecordedVideo() throws Exception {
        FileInfoActivityTest.installAppFor(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        VideoPickActivity picker = open(pickIntent(1, true, true));

        shadowOf(picker).clickMenuItem(1);
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lanlevio.video.modelconverter.provider", out.getAuthority());
        // Dropping the "/external_files/" prefix maps the provider path back to a file under
        // external storage. A video is then written there, as a recording app would, before
        // RESULT_OK is delivered.
        File recorded = new File(Environment.getExternalStorageDirectory(), out.getPath().replace("/external_files/", ""));
        TestVideos.make(recorded.getParentFile(), recorded.getName(), 1, true);
        // The empty result intent carries no uri, so the returned path can only come from the
        // output file the picker chose itself.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());

        assertEquals(List.of(recorded.getAbsolutePath()), resultPaths(picker));
    }

    /** Convert's thumbnail plays the chosen video through the provider uri, or says there is no player. */
    @Test
    public void convertThumbnailPlaysTheVideoOrSaysNoPlayer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertActivity.class).putExtra("path", newer.getAbsolutePath());
        ConvertActivity convert = Robolectric.buildActivity(ConvertActivity.class, intent).setup().get();

        convert.findViewById(R.id.thumb_click).performClick();
        // The first click comes before any app is installed for the view intent, so only the toast
        // can result.
        assertEquals("No app found to play this video", ShadowToast.getTextOfLatestToast());

        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(FileInfoActivityTest.providerUri(newer), "video/mp4");
        FileInfoActivityTest.installAppFor(play);
        convert.findViewById(R.id.thumb_click).performClick();
        // filterEquals compares action, data, type, class, package and categories but not extras,
        // so extras on the started intent do not affect this check.
        assertTrue(play.filterEquals(shadowOf(convert).getNextStartedActivity()));
    }
}
