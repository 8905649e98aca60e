/*
 * Holds one row of the file list: modification time (data), type, name, path, size text and
 * duration text. It also holds progress, max and a complete flag for a job still writing. complete
 * starts true and progress and max start at 0, so a model built from a file on disk is playable
 * and shows no progress. The four-argument constructor leaves data at 0 and duration null.
 */
package com.lanlevio.video.modelconverter;

public class FileInfoModel {


    /**
     * FileInfoActivity fills this with the file's lastModified time.
     */
    private long data;
    private String type;
    private String fileName;
    private String filePath;
    private String fileSize;
    private String duration;
    private int max = 0;
    private int progress = 0;
    /**
     * FileInfoActivity refuses to open a row while this is false.
     */
    private boolean complete = true;
   public FileInfoModel(long data, String type, String fileName, String filePath, String fileSize, String duration) {
        this.data = data;
        this.type = type;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.duration = duration;
    }

    public FileInfoModel(String type, String fileName, String filePath, String fileSize) {
        this.type = type;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
