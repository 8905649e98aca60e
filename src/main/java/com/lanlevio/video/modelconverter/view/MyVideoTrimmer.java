package com.lanlevio.video.modelconverter.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jzvd.JZUtils;

import com.lanlevio.video.modelconverter.R;

/**
 * Plays a video and lets the user choose a start and an end in it with two seek bars, at most
 * maxDuration apart. Save hands the range in milliseconds to the OnTrimVideoListener; the cut
 * itself is done by whoever listens.
 */
public class MyVideoTrimmer extends FrameLayout {

    private VideoView videoView;
    private SeekBar startSeekBar, endSeekBar;
    private TextView lengthText, selectionText;

    // Longest allowed range in milliseconds.
    private int maxDuration = Integer.MAX_VALUE;

    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;

    public MyVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_my_video_trimmer, this, true);

        videoView = findViewById(R.id.trim_video_view);
        startSeekBar = findViewById(R.id.trim_start_seek);
        endSeekBar = findViewById(R.id.trim_end_seek);
        lengthText = findViewById(R.id.trim_length_text);
        selectionText = findViewById(R.id.trim_selection_text);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Both bars span the whole video; the first range is as long as allowed.
                int duration = videoView.getDuration();
                startSeekBar.setMax(duration);
                endSeekBar.setMax(duration);
                startSeekBar.setProgress(0);
                endSeekBar.setProgress(Math.min(duration, maxDuration));
                lengthText.setText(JZUtils.stringForTime(duration));
                showSelection();
                // Setting the end bar seeked to the end; the preview plays from the start.
                videoView.seekTo(0);
                videoView.start();
                if (onK4LVideoListener != null)
                    onK4LVideoListener.onVideoPrepared();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (onTrimVideoListener != null)
                    onTrimVideoListener.onError("Something went wrong reason : " + what);
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });

        // Moving one bar drags the other along when the range would turn negative or grow beyond
        // maxDuration. The dragged bar's own callback then finds the range valid and changes nothing.
        startSeekBar.setOnSeekBarChangeListener(new RangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int start, boolean fromUser) {
                int end = Math.max(endSeekBar.getProgress(), start);
                endSeekBar.setProgress(end - start > maxDuration ? start + maxDuration : end);
                videoView.seekTo(start);
                showSelection();
            }
        });
        endSeekBar.setOnSeekBarChangeListener(new RangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int end, boolean fromUser) {
                int start = Math.min(startSeekBar.getProgress(), end);
                startSeekBar.setProgress(end - start > maxDuration ? end - maxDuration : start);
                videoView.seekTo(end);
                showSelection();
            }
        });

        findViewById(R.id.trim_save_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                if (onTrimVideoListener != null) {
                    onTrimVideoListener.onTrimStarted();
                    onTrimVideoListener.onPosition(startSeekBar.getProgress(), endSeekBar.getProgress());
                }
            }
        });

        findViewById(R.id.trim_cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                if (onTrimVideoListener != null)
                    onTrimVideoListener.cancelAction();
            }
        });
    }

    /** The longest range the user may choose, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        onK4LVideoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    /** Shows or hides the video's length. */
    public void setVideoInformationVisibility(boolean visible) {
        lengthText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showSelection() {
        selectionText.setText(JZUtils.stringForTime(startSeekBar.getProgress()) + " - "
                + JZUtils.stringForTime(endSeekBar.getProgress()));
    }

    private abstract static class RangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
