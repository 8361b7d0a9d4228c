package com.quaronex.photo.video.story.status.statussaver.storysaver;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** Writes sample files into Robolectric's external storage, mounted as on a phone. */
public class Samples {

    public static File folder(String path) {
        // Without a mounted state, the app's storage code would see no external storage in the
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it resolved in a static cache, while each test gets its own
        // external storage folder.
        try {
            // The cache field is private to FileProvider, so it is reached by reflection under its
            // own name.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If the field is missing or renamed, the test fails here rather than serving roots
            // from an earlier test's folder.
            throw new AssertionError(e);
        }
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Each file holds its own name as bytes; returns the folder. */
    public static File write(String path, String... names) throws IOException {
        File dir = folder(path);
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // Each file gets its name as content, so no file is empty.
                out.write(name.getBytes("UTF-8"));
            }
        }
        return dir;
    }
}
