/*
 * Shared constants: a dialog title and four int codes that tell recent and saved images and videos
 * apart.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

public interface Constants {

    String titleConfirm = "Confirm";

    int RECENT_IMAGE = 72;
    int RECENT_VIDEO = 888;
    int SAVED_IMAGE = 387;
    int SAVED_VIDEO = 999;

}
