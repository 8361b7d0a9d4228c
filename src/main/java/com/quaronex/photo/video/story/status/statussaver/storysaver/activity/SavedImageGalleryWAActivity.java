package com.quaronex.photo.video.story.status.statussaver.storysaver.activity;

import android.os.Environment;

import java.io.File;

/**
 * The WhatsApp Business twin of SavedImageGalleryActivity: it shows the images saved in
 * StatusSaver/WA/Images.
 */
public class SavedImageGalleryWAActivity extends SavedImageGalleryActivity {
    {
        // This runs before onCreate, so the parent lists this folder instead of its own.
        imageRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/WA/Images/");
    }
}
