package com.quaronex.photo.video.story.status.statussaver.storysaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.MainActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainActivityWithItsRowAndEntries() throws Exception {
        Samples.write("WhatsApp/Media/.Statuses", "a.jpg", "b.png", "c.mp4", "notes.txt");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MyApplication.class, app.getClass());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        RecyclerView row = main.findViewById(R.id.recentRecyclerView);
        assertEquals(2, row.getAdapter().getItemCount());

        int[] entries = {R.id.btnRecent, R.id.btnSaved, R.id.btnRecentWA, R.id.btnSavedWA};
        Class<? extends Activity>[] screens = new Class[]{RecentGrideViewActivity.class, SavedGrideViewActivity.class,
                RecentGrideViewWAActivity.class, SavedGrideViewWAActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            Robolectric.buildActivity(screens[i], opened).setup();
        }
    }
}
