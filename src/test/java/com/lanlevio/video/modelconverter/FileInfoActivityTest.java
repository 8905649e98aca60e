/*
 * Tests the screen that lists the app's outputs in the external storage folder named after the
 * app, covering both finished files and jobs still running. setUp clears FileProvider's cached
 * roots and creates that folder. open builds the activity up to resumed and waits for its loading
 * dialog to close, and the row helpers and every test rely on that wait. Progress, completion and
 * error states arrive as broadcasts with the action com.videocompress.progress.data and an
 * outputPath extra naming a listed file. Finished files come from TestVideos, with a duration
 * registered in ShadowMediaMetadataRetriever so that rows can show a length.
 */
package com.lanlevio.video.modelconverter;

import static com.lanlevio.video.modelconverter.VideoPickActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileInfoActivityTest {

    private File outDir;
    private ActivityController<FileInfoActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Roots are cleared before the folder is resolved, so FileProvider maps this test's
        // storage folder rather than an earlier test's one.
        forgetProviderRoots();
        outDir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        outDir.mkdirs();
    }

    /** A finished 2 s output, known to the platform's metadata reader, dated modified. */
    private File output(String name, long modified) throws Exception {
        File f = TestVideos.make(outDir, name, 2, true);
        // A fixed modification date is what the list sorts by, so the order does not depend on
        // when the file was written.
        f.setLastModified(modified);
        // The shadow metadata reader knows only what is registered by path, so the 2000 ms length
        // is registered here to match the 2 s clip.
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return f;
    }

    private FileInfoActivity open() throws Exception {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // first load has already begun.
        controller = Robolectric.buildActivity(FileInfoActivity.class).setup();
        final FileInfoActivity a = controller.get();
        // Rows are read only once the loading dialog is no longer showing.
        waitFor(() -> !a.progressDialog.isShowing());
        return a;
    }

    private static View row(FileInfoActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.video_recycler_view);
        // The RecyclerView is measured and laid out by hand, 2000 px tall, so that the rows under
        // test have view holders; findViewHolderForAdapterPosition gives null for a row that is
        // not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void broadcast(Intent progress) {
        // The action must match the activity's receiver, and idling the main looper delivers the
        // broadcast before the caller looks at the rows.
        RuntimeEnvironment.getApplication().sendBroadcast(progress.setAction("com.videocompress.progress.data"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's menu and picks an entry: 0 Delete, 1 Share. */
    private static void rowMenu(FileInfoActivity a, int position, int entry) {
        // The row's menu button opens a popup whose content is a ListView, and performItemClick
        // with the entry index acts as the tap on that entry.
        row(a, position).findViewById(R.id.popup_menu_in_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        entries.performItemClick(null, entry, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the package manager report an app for exactly this intent. */
    static void installAppFor(Intent intent) {
        // Resolution is tied to this intent, so a test must build the same action, data and type
        // that the activity sends.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "some.app";
        app.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, which outlives a test while every
     * test gets a new external storage folder.
     */
    static void forgetProviderRoots() throws Exception {
        // sCache is a private static map inside FileProvider, so reflection is used to reach and
        // clear it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static Uri providerUri(File file) {
        // Uris built with this authority compare equal to the ones the activity puts in its
        // intents.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.lanlevio.video.modelconverter.provider", file);
    }

    /** Empty folder gives the message; on return the outputs are listed newest first with size and length. */
    @Test
    public void listsOutputsNewestFirstOrTheEmptyMessage() throws Exception {
        FileInfoActivity a = open();
        // With no outputs yet, the empty message is visible right after open.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_file_msg1).getVisibility());

        File old = output("convert_1.avi", 1500000000000L);
        output("trim_2.mp4", 1600000000000L);
        // Pausing and resuming reloads the list, which picks up the two files made after open.
        controller.pause().resume();
        waitFor(() -> !a.progressDialog.isShowing());

        assertEquals(View.INVISIBLE, a.findViewById(R.id.no_file_msg1).getVisibility());
        // 1600000000000 is later than 1500000000000, so trim_2.mp4 is first and convert_1.avi is
        // second.
        assertEquals("trim_2.mp4", text(row(a, 0), R.id.VideoTitleNew));
        assertEquals("convert_1.avi", text(row(a, 1), R.id.VideoTitleNew));
        assertEquals(CommonUtils.getFileSize(old.getPath()), text(row(a, 1), R.id.VideoSizeNew));
        // The size text is a whole number with at most one decimal, followed by KB.
        assertTrue(text(row(a, 1), R.id.VideoSizeNew).matches("\\d+(\\.\\d)? KB"));
        // The registered 2000 ms is shown as 00:02.
        assertEquals("00:02", text(row(a, 1), R.id.VideoResolutionNew));
    }

    /**
     * Resuming again while a load still runs keeps one row a file and crashes no load; leaving
     * the screen meanwhile closes its wait dialog.
     */
    @Test
    public void loadsStillRunningNeitherDoubleRowsNorOutliveTheScreen() throws Exception {
        // 1500 empty files make a load long enough for the following resumes to start while it is
        // still running.
        for (int i = 0; i < 1500; i++) {
            new File(outDir, "compress_" + i + ".mp4").createNewFile();
        }
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions from any thread are collected rather than ending the run, and the previous
        // handler is put back at the end.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        FileInfoActivity a = open();
        controller.pause().resume().pause().resume();
        Thread.sleep(1000); // the loads end
        waitFor(() -> !a.progressDialog.isShowing());
        // Exactly 1500 rows shows that the overlapping loads did not add any file twice.
        assertEquals(1500, a.adapter.getItemCount());
        // Comparing against an empty list prints any collected crash in the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);

        // The last resume starts another load, and leaving the screen while it runs must already
        // have closed the dialog.
        controller.pause().resume().pause().stop().destroy();
        assertFalse(a.progressDialog.isShowing());
        // Gives the load still running time to end after destroy, so anything it throws reaches
        // the collecting handler rather than the restored one.
        Thread.sleep(1000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void tapPlaysTheVideoOrSaysNoPlayer() throws Exception {
        File video = output("fast_1.mp4", 1500000000000L);
        FileInfoActivity a = open();

        // No app resolves the play intent yet, so the tap gives the toast.
        row(a, 0).performClick();
        assertEquals("No app found to play this video", ShadowToast.getTextOfLatestToast());

        // Built the way the activity builds it: ACTION_VIEW with the FileProvider uri and the type
        // video/mp4.
        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(providerUri(video), "video/mp4");
        installAppFor(play);
        row(a, 0).performClick();
        // filterEquals compares action, data, type, class and categories and ignores extras.
        assertTrue(play.filterEquals(shadowOf(a).getNextStartedActivity()));
    }

    /** A job's row follows its progress, refuses taps while running, and shows size and length when done. */
    @Test
    public void runningJobShowsLiveProgressThenItsResult() throws Exception {
        File out = new File(outDir, "compress_1.mp4");
        // An empty file is listed like an output that a job is still writing.
        out.createNewFile();
        FileInfoActivity a = open();

        // Progress 3 of max 10 must show the row's bar at 3/10.
        broadcast(new Intent().putExtra("outputPath", out.getPath()).putExtra("progress", 3).putExtra("max", 10));
        ProgressBar bar = row(a, 0).findViewById(R.id.pb);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(3, bar.getProgress());
        assertEquals(10, bar.getMax());
        row(a, 0).performClick();
        assertEquals("Please wait untill video is complete!", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the menu check cannot pass on the toast from the row tap.
        ShadowToast.reset();
        row(a, 0).findViewById(R.id.popup_menu_in_video).performClick();
        assertEquals("Please wait untill video is complete!", ShadowToast.getTextOfLatestToast());

        // The finished clip is written over the empty file, and its length is registered before
        // the completion broadcast.
        TestVideos.make(outDir, out.getName(), 2, true);
        ShadowMediaMetadataRetriever.addMetadata(out.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // isComplete must hide the bar and fill in the size and length from the finished file.
        broadcast(new Intent().putExtra("outputPath", out.getPath()).putExtra("isComplete", true).putExtra("max", 10));

        assertEquals(View.GONE, row(a, 0).findViewById(R.id.pb).getVisibility());
        assertEquals(CommonUtils.getFileSize(out.getPath()), text(row(a, 0), R.id.VideoSizeNew));
        assertEquals("00:02", text(row(a, 0), R.id.VideoResolutionNew));
    }

    @Test
    public void deleteAsksThenRemovesRowAndFile() throws Exception {
        // Registers, under the media authority, a media store that answers every query with no
        // rows and deletes nothing.
        ShadowContentResolver.registerProviderInternal("media", new EmptyMediaStore());
        File video = output("slow_1.mp4", 1500000000000L);
        FileInfoActivity a = open();

        rowMenu(a, 0, 0);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this video?", confirm.getContentView().getText().toString());
        assertTrue(video.exists());
        // Confirming must remove the file, empty the list, show the empty message again and give
        // the toast.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(video.exists());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.video_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_file_msg1).getVisibility());
        assertEquals("File Deleted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheFileToOtherApps() throws Exception {
        File video = output("trim_1.mp4", 1500000000000L);
        FileInfoActivity a = open();

        rowMenu(a, 0, 1);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(providerUri(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void errorBroadcastOffersTryAgainWhichDeletesTheBrokenFile() throws Exception {
        File broken = new File(outDir, "convert_1.mp4");
        broken.createNewFile();
        FileInfoActivity a = open();

        // isError with msg must make the screen show a dialog that carries that text.
        broadcast(new Intent().putExtra("outputPath", broken.getPath()).putExtra("isError", true).putExtra("msg", "Conversion failed").putExtra("nid", 7));

        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Conversion failed", error.getContentView().getText().toString());
        assertEquals("Try Again!", error.getActionButton(DialogAction.POSITIVE).getText().toString());
        // Try Again must delete the broken output and drop its row.
        error.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(broken.exists());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.video_recycler_view)).getAdapter().getItemCount());
    }

    /** The platform's media store, holding no rows. */
    static class EmptyMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * A MatrixCursor with the requested columns and no rows, so every lookup finds nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return new MatrixCursor(projection); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        /**
         * Always reports that no rows were deleted.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
