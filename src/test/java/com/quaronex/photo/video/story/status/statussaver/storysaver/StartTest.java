/*
 * One Robolectric test follows the app from its launcher intent to the main screen. It checks the
 * recent-status rows built from the sample status folder, then opens each of the four entry
 * screens and leaves it again through the toolbar's up button. ShadowUpActivity, turned on by the
 * test's @Config, stands in for navigateUpTo. Going up therefore shows as a finished screen plus a
 * started intent, which the test reads from the started-activity queue like any other start.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.MainActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.VideoPlayer;
import com.quaronex.photo.video.story.status.statussaver.storysaver.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric leaves Activity.navigateUpTo to a system service that it does not have; this
     * does what that service does for a parent of the standard launch mode: it finishes the
     * screen and starts the parent.
     */
    @Implements(Activity.class)
    public static class ShadowUpActivity extends ShadowActivity {
        /**
         * The activity this shadow belongs to, filled in by Robolectric so the replacement can act
         * on it.
         */
        @RealObject Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            // Starting before finishing puts the parent's intent on the started queue, where the
            // test later looks for MainActivity.
            activity.startActivity(upIntent);
            activity.finish();
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowUpActivity.class)
    public void launcherOpensMainActivityWithItsRowsAndEntriesAndUpReturnsToIt() throws Exception {
        // Two images, two videos and a text file, so the counts of 2 below also show that the text
        // file is in neither row.
        File statuses = Samples.write("WhatsApp/Media/.Statuses", "a.jpg", "b.png", "c.mp4", "d.3gp", "notes.txt");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MyApplication.class, app.getClass());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        RecyclerView row = main.findViewById(R.id.recentRecyclerView);
        assertEquals(2, row.getAdapter().getItemCount());
        RecyclerView videos = main.findViewById(R.id.recentVideoRecyclerView);
        assertEquals(2, videos.getAdapter().getItemCount());
        // A spec of 0 is UNSPECIFIED, so the row measures to its content; the 480 by 200 layout
        // then binds the holders that findViewHolderForAdapterPosition needs.
        videos.measure(0, 0);
        videos.layout(0, 0, 480, 200);
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        // The expected file is the second video in listFiles() order with the same two endings,
        // the order in which the row lists them.
        assertEquals(new File(statuses, Screens.listed(statuses, ".mp4", ".3gp").get(1)).getAbsolutePath(),
                play.getStringExtra("VplayPath"));

        // Parallel arrays: entry i must open screens[i], and each screen is built from the intent
        // its button started.
        int[] entries = {R.id.btnRecent, R.id.btnSaved, R.id.btnRecentWA, R.id.btnSavedWA};
        Class<? extends Activity>[] screens = new Class[]{RecentGrideViewActivity.class, SavedGrideViewActivity.class,
                RecentGrideViewWAActivity.class, SavedGrideViewWAActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i], opened).setup().get();

            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            // Every ImageButton child is clicked, which reaches the navigation (up) button without
            // looking up its view id.
            for (int child = 0; child < toolbar.getChildCount(); child++) {
                if (toolbar.getChildAt(child) instanceof ImageButton) toolbar.getChildAt(child).performClick();
            }
            // Both effects of ShadowUpActivity: the screen is finishing and MainActivity was
            // started as its parent.
            assertTrue(screen.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
