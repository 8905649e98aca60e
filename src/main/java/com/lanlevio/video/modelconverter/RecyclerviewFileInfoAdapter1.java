/*
 * Shows a list of video files as rows, each with a thumbnail, name, size, duration and, while the
 * file is still being produced, a progress bar. The list handed to the constructor is shared with
 * the caller and changed in place by deletes and progress updates, which then notify the view. A
 * per-row popup menu deletes a finished file (after confirmation) or shares it. onProgressChanged
 * is fed progress for a file path and updates the matching row or opens a retry dialog on error.
 * Row clicks and confirmed deletes are reported through the MyClick callback set with mySet.
 */
package com.lanlevio.video.modelconverter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.List;

public class RecyclerviewFileInfoAdapter1 extends RecyclerView.Adapter<RecyclerviewFileInfoAdapter1.FileInfoViewHolder>  {

    Context context;
    private List<FileInfoModel> fileInfoList;
    /**
     * Static, so one callback serves every adapter instance and each mySet call replaces it for
     * all of them; row clicks and confirmed deletes call it without a null check, so it must be
     * set before either can happen.
     */
    private static RecyclerviewFileInfoAdapter1.MyClick clickCallback;

    /**
     * myOnClick receives the holder's adapter position at click time and the clicked row view;
     * myOnDelete receives the position the removed row had and always a null view.
     */
    public interface MyClick{
        void myOnClick(int position, View v);
        void myOnDelete(int position, View v);
    }

    /**
     * Keeps the caller's list reference itself, so removals made here are visible to the caller
     * and outside changes show up on the next bind.
     */
    public RecyclerviewFileInfoAdapter1(Context context, List<FileInfoModel> gridViewVideoModelList)
    {
        this.context = context;
        this.fileInfoList = gridViewVideoModelList;
    }

    @Override
    public int getItemCount() {
        return fileInfoList.size();
    }

    /**
     * Holds one row's views, found once per inflated layout so rebinding does not search the view
     * tree again.
     */
    public class FileInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CustomImageView thumbnail;
        TextView titleText;
        TextView sizeText;
        TextView resolutionText;
        ImageButton popupMenuButton;
        ProgressBar progressBar;

        private FileInfoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.VideoThumbnailNew);
            titleText = itemView.findViewById(R.id.VideoTitleNew);
            sizeText = itemView.findViewById(R.id.VideoSizeNew);
            resolutionText = itemView.findViewById(R.id.VideoResolutionNew);
            popupMenuButton = itemView.findViewById(R.id.popup_menu_in_video);
            progressBar = itemView.findViewById(R.id.pb);
            // The whole row is the click target; the popup button gets its own listener in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out, and that value is passed on as is.
            clickCallback.myOnClick(getAdapterPosition(), v);
        }
    }

    @NonNull
    @Override
    public RecyclerviewFileInfoAdapter1.FileInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.file_info_recyclerview_layout, viewGroup, false);
        return new RecyclerviewFileInfoAdapter1.FileInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerviewFileInfoAdapter1.FileInfoViewHolder viewHolder, final int i) {

        // Reads by the holder's current adapter position rather than the bind parameter i; both
        // refer to the same row during a normal bind.
        final FileInfoModel fileInfo = fileInfoList.get(viewHolder.getAdapterPosition());
        Log.v("path..", fileInfo.getFilePath());
        // Load the video thumbnail with Glide
        RequestOptions options = new RequestOptions().placeholder(new ColorDrawable(Color.parseColor("#e8e8e8")));
        Glide.with(context)
                .asBitmap()
                .load(fileInfo.getFilePath())
                .apply(options)
                .into(viewHolder.thumbnail);

        // Show the file name
        viewHolder.titleText.setText(fileInfo.getFileName());

        // Show size and duration
        viewHolder.sizeText.setText(fileInfo.getFileSize());
        viewHolder.resolutionText.setText(fileInfo.getDuration());

        // Both branches are needed because holders are recycled: without setting GONE, a finished
        // row could keep a bar left over from an unfinished one.
        if(!fileInfo.isComplete()){
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setMax(fileInfo.getMax());
            viewHolder.progressBar.setProgress(fileInfo.getProgress());
        }
        else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind, so it always captures the fileInfo and holder of
        // the row currently shown.
        viewHolder.popupMenuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(final View v) {

                // Blocks delete and share while the file is still being written; only a toast is
                // shown.
                if(!fileInfo.isComplete()){
                    Toasty.success(context, "Please wait untill video is complete!", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                // Wrapping the context in the popup style is what gives the menu its look.
                ContextThemeWrapper ctw = new ContextThemeWrapper( context, R.style.PopupMenu);
                final PopupMenu popup = new PopupMenu(ctw, v);
                final MenuInflater menuInflater = popup.getMenuInflater();
                menuInflater.inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()){

                            // Opens a confirmation dialog; nothing is removed until OK is pressed.
                            case R.id.menu_delete:
                                new MaterialDialog.Builder(context)
                                        .title("Confirm Delete")
                                        .content("Are you sure you want to delete this video?")
                                        .positiveText("OK")
                                        .negativeText("Cancel")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                File file = new File(fileInfo.getFilePath());
                                                // The position is read when OK is pressed, not when
                                                // the menu opened, so it matches the row even if the
                                                // list shifted in between.
                                                int position = viewHolder.getAdapterPosition();
                                                fileInfoList.remove(position);
                                                notifyDataSetChanged();
                                                // The media store entry is looked up by absolute
                                                // path, so it is removed before the file itself is
                                                // deleted; the later scanFile asks the scanner to
                                                // recheck the now missing path.
                                                deleteFromMediaStore(context, file.getAbsolutePath());
                                                file.delete();
                                                popup.dismiss();
                                                Toasty.success(context, "File Deleted!", Toast.LENGTH_SHORT, true).show();
                                                dialog.dismiss();
                                                // The flag set below while the dialog is open is
                                                // cleared here and in the Cancel handler.
                                                FileInfoActivity.isProcessing = false;
                                                MediaScannerConnection.scanFile(context, new String[]{fileInfo.getFilePath()}, null, null);
                                                // Runs after the row has already been removed from
                                                // the list, with the position it had.
                                                clickCallback.myOnDelete(position, null);

                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                FileInfoActivity.isProcessing = false;
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                // show() returns right away, so the flag is raised once the dialog
                                // is on screen and stays up until one of its buttons is pressed.
                                FileInfoActivity.isProcessing = true;
                                return true;

                            case R.id.menu_share:

                                File share_file = new File(fileInfo.getFilePath());
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    String path = share_file.getPath();
                                    Log.e("path", path);
                                    File file = new File(path);
                                    uri = FileProvider.getUriForFile(context, context.getPackageName()  + ".provider",
                                            file);
                                } else {
                                    uri = Uri.parse("file://" + share_file.getPath());
                                }

                                Intent send = new Intent(Intent.ACTION_SEND);
                                send.setType("video/*");
                                send.putExtra(Intent.EXTRA_STREAM, uri);
                                context.startActivity(Intent.createChooser(send, "Share this video"));

                                return true;

                            default:
                                return false;
                        }

                    }
                });

                // Shows the popup's own menu through MenuPopupHelper, which can force item icons
                // visible and anchor the menu at the end of the button; these are restricted
                // library classes, hence the lint suppression above.
                final MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), v);
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity( Gravity.END );
                menuHelper.show();
            }
        });

    }

    /**
     * Removes a video's media store row by matching the DATA column exactly against the given path
     * and deleting by the _ID found.
     */
    private void deleteFromMediaStore(Context mContext, String filePath) {
        final String[] selectionArgs = new String[]{
                filePath
        };
        final String selection = MediaStore.Video.Media.DATA + " = ?";
        final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(contentUri, new String[]{
                MediaStore.Video.Media._ID
        }, selection, selectionArgs, null);
        // Only the first matching row is deleted; no match leaves the media store unchanged.
        if (c.moveToFirst()) {
            // Remove the matching entry from the media store
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        }
        c.close();
    }

    /**
     * Replaces the static callback shared by all adapter instances.
     */
    public void mySet(RecyclerviewFileInfoAdapter1.MyClick callback){
        clickCallback = callback;
    }

    /**
     * Every row whose path equals filePath is updated, and size and duration are re-read from the
     * file on each call, so they grow while the video is being written. error takes precedence
     * over complete, and complete over plain progress.
     */
    public void onProgressChanged(int progress, int max, boolean complete, String filePath, boolean error, String errorMsg, int notificationId) {

        for(int i=0; i< fileInfoList.size(); i++) {
            if (fileInfoList.get(i).getFilePath().equals(filePath)) {
                Log.v("MyReceiver", progress + " find " + max);
                fileInfoList.get(i).setFileSize(CommonUtils.getFileSize(filePath));
                fileInfoList.get(i).setDuration(CommonUtils.getVideoDurationFileInfo(context,filePath));
                if(error){
                    showErrorDialog(errorMsg, filePath, notificationId);
                    // Returns before notifyItemChanged, so the refreshed size and duration stay
                    // unshown until another bind, and later rows with the same path are not
                    // updated.
                    return;
                }
                else if(complete) {
                    fileInfoList.get(i).setComplete(true);
                    // The finished row's notification is cancelled using the id sent with the
                    // progress event.
                    NotificationManagerCompat.from(context).cancel(notificationId);
                }
                else {
                    // For example max 100 and progress 40 show the bar at 40 percent on the next
                    // bind.
                    fileInfoList.get(i).setMax(max);
                    fileInfoList.get(i).setProgress(progress);
                    fileInfoList.get(i).setComplete(false);
                }
                notifyItemChanged(i);
            }
        }
    }

    /**
     * "Try Again!" deletes the failed output and drops its row; the other button only closes the
     * dialog.
     */
    private void showErrorDialog(String msg, final String filePath, final int notificationId){
        new MaterialDialog.Builder(context)
        .title("Error")
        .content(msg)
        .positiveText("Try Again!")
        .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                for(int j=0; j< fileInfoList.size(); j++) {
                    if (fileInfoList.get(j).getFilePath().equals(filePath)) {
                        File file = new File(filePath);
                        // The row is removed only when the file was actually deleted, while the
                        // notification is cancelled in either case.
                        if(file.delete()){
                            fileInfoList.remove(j);
                            notifyItemRemoved(j);
                        }
                        NotificationManagerCompat.from(context).cancel(notificationId);
                    }
                }
            }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        })
        .show();
    }
}
