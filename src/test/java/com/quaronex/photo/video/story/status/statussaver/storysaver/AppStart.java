package com.quaronex.photo.video.story.status.statussaver.storysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The app's start in its host here, Robolectric (not one of the tests; the README's start command
 * runs it): launches the manifest's launcher activity, prints the views it shows and writes
 * target/start-screen.png. -Dstatuses=DIR copies the files of DIR in as the WhatsApp statuses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without this, code that checks for mounted storage, such as the saved-media fragments,
        // would skip its folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String statuses = System.getProperty("statuses");
        // If the property is absent, or DIR cannot be listed, nothing is copied.
        File[] samples = statuses == null ? null : new File(statuses).listFiles();
        if (samples != null) {
            File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
            folder.mkdirs();
            for (File sample : samples) {
                // Files.copy fails if a file of that name is already in the folder. A subdirectory
                // of DIR is copied as an empty directory.
                Files.copy(sample.toPath(), new File(folder, sample.getName()).toPath());
            }
        }

        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's native graphics can crash or hang when two images decode at once, so
        // Glide decodes one at a time here.
        Glide.init(context, new GlideBuilder().setSourceExecutor(GlideExecutor.newSourceExecutor(
                1, "source", GlideExecutor.UncaughtThrowableStrategy.DEFAULT)));
        // Needs a launcher activity in the manifest. Without one, launch is null and the next line
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets the ad SDKs reach their callbacks (no network here).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getName() + ":");
        print(root, "  ");
        // The root must be laid out by now, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Skips invisible and gone views together with all their children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // Throws for ids that are not resource entries, such as generated ones.
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
