package com.quaronex.photo.video.story.status.statussaver.storysaver.models;

/**
 * One image of a slider or of the recent row: its path and its name.
 */
public class ImageFileModel {
    /**
     * Both fields stay null until their setters run. Unlike FileModel, this class has no checked
     * flag.
     */
    String imageFilePath;
    String imageFileName;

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
}
