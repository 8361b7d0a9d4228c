package com.quaronex.photo.video.story.status.statussaver.storysaver.models;

/**
 * One file of a grid: its path, its name and whether it is checked in selection mode.
 */
public class FileModel {
    /**
     * Path and name stay null until their setters run.
     */
    String imageFilePath;
    String imageFileName;
    /**
     * Public as well as behind its getter and setter, so it can be read or changed either way.
     */
    public boolean isImageChecked;

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public boolean getImageChecked() {
        return isImageChecked;
    }

    public void setImageChecked(boolean imageChecked) {
        isImageChecked = imageChecked;
    }
}
