/*
 * Carries one video path across an Android Parcel so that a picked video can travel inside an
 * Intent. writeToParcel writes only the path string, and CREATOR rebuilds the object by reading
 * that same single string back.
 */
package com.lanlevio.video.modelconverter.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked video, handed back from VideoPickActivity in the "ResultPickVideo" list.
 */
public class VideoFile implements Parcelable {

    private String path;

    public VideoFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added later must be written here and read back in createFromParcel in the same
        // order.
        dest.writeString(path);
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in.readString());
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
