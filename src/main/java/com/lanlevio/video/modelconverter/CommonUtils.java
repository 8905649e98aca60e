package com.lanlevio.video.modelconverter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cn.jzvd.JZUtils;

/**
 * File helpers for the video lists: finding videos, readable sizes and lengths, and paths from
 * uris.
 */
public class CommonUtils {

    /**
     * Extensions counted as videos: every output format of ConvertActivity plus the usual camera
     * and download formats.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "m4v", "3gp", "3g2", "avi", "vob", "ogv", "webm", "flv", "mpg", "mpeg",
            "wmv", "asf", "mkv", "mov", "ts");

    /**
     * Adds every video file under dir, subfolders included, to files. A missing or unreadable
     * folder adds nothing.
     */
    public static void listFilesVideo(String dir, List<File> files) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFilesVideo(child.getAbsolutePath(), files);
            } else {
                String name = child.getName();
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                if (name.lastIndexOf('.') > 0 && VIDEO_EXTENSIONS.contains(ext)) {
                    files.add(child);
                }
            }
        }
    }

    /**
     * The file's size in the largest unit that keeps it at 1 or more, e.g. "1.4 MB".
     */
    public static String getFileSize(String path) {
        long size = new File(path).length();
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * The video's length as the list shows it, "mm:ss" or "hh:mm:ss". A file the platform cannot
     * read yet (a job still writing it, or a broken one) gives "00:00".
     */
    public static String getVideoDurationFileInfo(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return JZUtils.stringForTime(ms == null ? 0 : Long.parseLong(ms));
        } catch (RuntimeException e) {
            return JZUtils.stringForTime(0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The file path behind a media store uri (its DATA column), or null when it has none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        return queryData(context, uri, null, null);
    }

    /**
     * The file path behind a file uri, a content uri, or a document uri from the system picker
     * (external storage or media documents); null when none can be found.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                return queryData(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
