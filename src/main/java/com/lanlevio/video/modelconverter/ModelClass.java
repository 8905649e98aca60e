/*
 * Holds a picture, a title and a text for one entry, plus the titles and values of video and audio
 * codecs in four lists. The lists start empty, so the getters return a list even when no setter
 * was called. Getters and setters pass the list itself, not a copy, so changes a caller makes show
 * through in this object.
 */
package com.lanlevio.video.modelconverter;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ModelClass {
    Drawable img;
    String title;
    String content;

    ArrayList<String> vCodecTitles = new ArrayList<>();
    ArrayList<String> vCodecs = new ArrayList<>();
    ArrayList<String> aCodecTitles = new ArrayList<>();
    ArrayList<String> aCodecs = new ArrayList<>();


    public ArrayList<String> getvCodecTitles() {
        return vCodecTitles;
    }

    public void setvCodecTitles(ArrayList<String> vCodecTitles) {
        this.vCodecTitles = vCodecTitles;
    }

    public ArrayList<String> getvCodecs() {
        return vCodecs;
    }

    public void setvCodecs(ArrayList<String> vCodecs) {
        this.vCodecs = vCodecs;
    }

    public ArrayList<String> getaCodecTitles() {
        return aCodecTitles;
    }

    public void setaCodecTitles(ArrayList<String> aCodecTitles) {
        this.aCodecTitles = aCodecTitles;
    }

    public ArrayList<String> getaCodecs() {
        return aCodecs;
    }

    public void setaCodecs(ArrayList<String> aCodecs) {
        this.aCodecs = aCodecs;
    }

    /**
     * Sets only the picture, title and text; the codec lists keep their empty starting values.
     */
    public ModelClass(Drawable img, String title, String content) {
        this.img = img;
        this.title = title;
        this.content = content;
    }

    public Drawable getImg() {
        return img;
    }

    public void setImg(Drawable img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
