package com.quaronex.photo.video.story.status.statussaver.storysaver.activity;

import android.os.Environment;

import java.io.File;

/**
 * The WhatsApp twin of RecentImageGalleryWAActivity: it shows the WhatsApp statuses and downloads
 * into StatusSaver/Images.
 */
public class RecentImageGalleryActivity extends RecentImageGalleryWAActivity {
    {
        // This initializer runs after the parent's field initializers and before onCreate, so
        // these paths replace the parent's.
        imageRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        saveRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/Images/");
    }
}
