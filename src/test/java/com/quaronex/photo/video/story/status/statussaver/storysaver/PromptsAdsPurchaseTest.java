/*
 * Robolectric tests for the rating prompt, the ad banner chains and interstitials, the click and
 * back counters, the purchase table, the purchase prompt and the video listing in UtilsV. The
 * tests share state in three places: the static MainActivity.rate and rateCount, shared
 * preferences read and written through UtilsV, and sample files placed on storage by Samples. Each
 * activity is built with setup(), which runs it through create, start and resume before the test
 * acts. The ad tests wait on the main looper through runAds until a condition holds, and only then
 * assert.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver;

import static com.quaronex.photo.video.story.status.statussaver.storysaver.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.MainActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentImageGalleryActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentImageGalleryWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedImageGalleryActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedImageGalleryWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.DatabaseManager;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.PrefKeys;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromptsAdsPurchaseTest {

    /**
     * Application context from Robolectric; preference values put through it are seen by every
     * activity built later in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * MainActivity.rate and rateCount are static, so a value left by an earlier test could decide
     * whether a prompt shows; each test starts them from false and 0.
     */
    @Before
    public void clearRate() {
        MainActivity.rate = false;
        MainActivity.rateCount = 0;
    }

    @Test
    public void aBackPressRaisesRateAndMainShowsThePromptOnce() {
        // The first resume must not prompt, because the flag was cleared before the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        main.pause().stop();

        // A back press in the recent image viewer is what raises the shared flag while
        // MainActivity sits stopped.
        Robolectric.buildActivity(RecentImageGalleryActivity.class).setup().get().onBackPressed();
        assertTrue(MainActivity.rate);
        // Main checks the flag when it comes back to the front, shows the RatingDialog and clears
        // the flag, so the flag is false right after.
        main.restart().start().resume();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RatingDialog);
        assertTrue(prompt.isShowing());
        assertFalse(MainActivity.rate);

        prompt.dismiss();
        main.pause().resume();
        // The same dialog instance is still the latest, so a second resume made no new prompt once
        // the flag was spent.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateIsRaisedOnlyPastTheStoredTotalAndUnderTheAnswerCaps() {
        // Stored count 1 and total 2: each rateCount call adds one to the stored count, so the
        // first call gives 2, which is not past 2, and the second gives 3, which is.
        UtilsV.putValue(context, PrefKeys.keyRateCountPref, 1);
        UtilsV.putValue(context, PrefKeys.keyTotalRateCountPref, 2);
        Robolectric.buildActivity(MainActivity.class).setup();
        UtilsV.rateCount(context);
        assertFalse(MainActivity.rate);
        UtilsV.rateCount(context);
        assertTrue(MainActivity.rate);
        assertEquals(3, UtilsV.getValue(context, PrefKeys.keyRateCountPref));

        // The flag is lowered by hand so each later call shows whether rateCount raises it again.
        MainActivity.rate = false;
        // A stored rate-now answer count of 5 blocks the flag and 4 lets it through; likewise a
        // rate-later count of 9 blocks it and 8 lets it through.
        UtilsV.putValue(context, PrefKeys.keyRateNowCountPref, 5);
        UtilsV.rateCount(context);
        assertFalse(MainActivity.rate);
        UtilsV.putValue(context, PrefKeys.keyRateNowCountPref, 4);
        UtilsV.putValue(context, PrefKeys.keyRateLaterCountPref, 9);
        UtilsV.rateCount(context);
        assertFalse(MainActivity.rate);
        UtilsV.putValue(context, PrefKeys.keyRateLaterCountPref, 8);
        UtilsV.rateCount(context);
        assertTrue(MainActivity.rate);
    }

    /**
     * Tapping the more-apps button must start a VIEW intent whose data is the store developer
     * page.
     */
    @Test
    public void moreAppsOpensTheStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMoreApps).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", view.getDataString());
    }

    @Test
    public void bannerChainsAndInterstitialsEndInTheirErrorPathsOnEveryScreen() throws Exception {
        // Log entries from earlier tests are cleared so the per-tag counts below start at zero.
        ShadowLog.clear();
        String[] image = {"a.jpg"};
        // One image in each of the four folders gives every viewer and every grid tab content, so
        // each screen builds its banner.
        for (String folder : Arrays.asList("WhatsApp/Media/.Statuses", "WhatsApp Business/Media/.Statuses",
                "StatusSaver/Images", "StatusSaver/WA/Images")) {
            Samples.write(folder, image);
        }
        final List<View> lastBanners = new ArrayList<>();
        List<FrameLayout> frames = new ArrayList<>();
        for (Class<? extends Activity> viewer : Arrays.asList(RecentImageGalleryActivity.class,
                RecentImageGalleryWAActivity.class, SavedImageGalleryActivity.class, SavedImageGalleryWAActivity.class)) {
            Activity activity = Robolectric.buildActivity(viewer).setup().get();
            lastBanners.add(activity.findViewById(R.id.adView));
            frames.add(activity.findViewById(R.id.ad_banner));
        }
        for (Class<? extends AppCompatActivity> grids : Arrays.asList(RecentGrideViewActivity.class,
                RecentGrideViewWAActivity.class, SavedGrideViewActivity.class, SavedGrideViewWAActivity.class)) {
            AppCompatActivity activity = Robolectric.buildActivity(grids).setup().get();
            grid(activity, 0);
            for (View tab : tabs(activity)) {
                lastBanners.add(tab.findViewById(R.id.adView));
                frames.add(tab.findViewById(R.id.ad_banner));
            }
        }
        // Four viewers give one frame each, and four grid screens with two tabs each give eight,
        // making 12 frames.
        assertEquals(12, frames.size());

        // runAds keeps running until every collected adView is GONE, which the test takes as the
        // end of each banner chain.
        runAds(() -> {
            for (View banner : lastBanners) {
                if (banner.getVisibility() != View.GONE) return false;
            }
            return true;
        });
        for (FrameLayout frame : frames) {
            // Each frame must then hold a Google AdView, the last banner in the chain.
            assertTrue(frame.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        }
        for (String tag : Arrays.asList("RecentGridViewActivity", "RecentGridViewWAActivity",
                "SavedGridViewActivity", "SavedGridViewWAActivity")) {
            // Each grid screen must log exactly two entries under its own tag.
            assertEquals(2, ShadowLog.getLogsForTag(tag).size());
        }
    }

    @Test
    public void withoutANetworkTheBannersStopAtTheFacebookError() throws Exception {
        ShadowLog.clear();
        // No active network, so every ad load fails at once.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Samples.write("StatusSaver/Images", "a.jpg");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SavedImageGalleryActivity viewer = Robolectric.buildActivity(SavedImageGalleryActivity.class).setup().get();

        // One error log is expected per screen, main and the saved image viewer; the wait stops at
        // two, and the next line checks that no third one came.
        runAds(() -> ShadowLog.getLogsForTag("Error in Load Banner Ad").size() >= 2);
        assertEquals(2, ShadowLog.getLogsForTag("Error in Load Banner Ad").size());
        FrameLayout frame = viewer.findViewById(R.id.ad_banner);
        // Without a network the chain stops at the com.facebook.ads AdView, and the adView stays
        // VISIBLE instead of turning GONE as in the test above.
        assertTrue(frame.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.adView).getVisibility());
        assertTrue(((FrameLayout) main.findViewById(R.id.ad_banner)).getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void mainBannerRetriesOnceWithANetwork() throws Exception {
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        runAds(() -> ShadowLog.getLogsForTag("Error in Load Banner Ad").size() >= 2);
        // Another sixty seconds of main-looper time must add no third error, so with a network the
        // main banner retries only once.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        assertEquals(2, ShadowLog.getLogsForTag("Error in Load Banner Ad").size());
    }

    @Test
    public void clickAndBackCountersResetAtTheirThresholds() throws Exception {
        Samples.write("StatusSaver/Images", "a.jpg");
        SavedImageGalleryActivity viewer = Robolectric.buildActivity(SavedImageGalleryActivity.class).setup().get();
        // In the viewer a share click at 12 stores 13, and the next click, at 13, resets the count
        // to 0.
        UtilsV.putValue(context, "clickCount", 12);
        viewer.findViewById(R.id.btnShare).performClick();
        assertEquals(13, UtilsV.getValue(context, "clickCount"));
        viewer.findViewById(R.id.btnShare).performClick();
        assertEquals(0, UtilsV.getValue(context, "clickCount"));

        SavedGrideViewActivity grids = Robolectric.buildActivity(SavedGrideViewActivity.class).setup().get();
        UtilsV.putValue(context, "clickCount", 14);
        // The long press puts the grid into selection mode; each later tap still counts, so 14
        // goes to 15 and the next tap resets it to 0.
        cell(grid(grids, 0), 0).performLongClick();
        cell(grid(grids, 0), 0).performClick();
        assertEquals(15, UtilsV.getValue(context, "clickCount"));
        cell(grid(grids, 0), 0).performClick();
        assertEquals(0, UtilsV.getValue(context, "clickCount"));

        // Each back press comes from a fresh grid screen; the stored count rises 1, 2, 3 and stays
        // 3 on the fourth press, since min(4, 3) is 3.
        for (int press = 1; press <= 4; press++) {
            Robolectric.buildActivity(RecentGrideViewActivity.class).setup().get().onBackPressed();
            assertEquals(Math.min(press, 3), UtilsV.getValue(context, PrefKeys.keyBackRecentCount));
        }
    }

    @Test
    public void purchaseRecordKeepsItsRowsInTableOrder() {
        // Two inserted rows come back from getPur as their last column, in insertion order; an
        // insert with a null second value returns false.
        DatabaseManager database = new DatabaseManager(context);
        assertTrue(database.insertIntoStory("full", "1700000000", "token1", "order1", "false"));
        assertTrue(database.insertIntoStory("full", "1700000100", "token2", "order2", "true"));
        assertEquals(Arrays.asList("false", "true"), database.getPur());
        assertFalse(database.insertIntoStory("full", null, "token3", "order3", "true"));
    }

    @Test
    public void checkPurAsksUntilPaidAndItsCancelClosesTheScreen() {
        // With no purchase flag stored, checkPur shows a dialog, and tapping its cancel view
        // finishes the screen.
        SavedGrideViewWAActivity unpaid = Robolectric.buildActivity(SavedGrideViewWAActivity.class).setup().get();
        unpaid.checkPur();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.relLytCan).performClick();
        assertTrue(unpaid.isFinishing());

        // With suValue stored as true, checkPur shows nothing new, so the latest dialog is still
        // the one from the unpaid screen.
        UtilsV.putSuValue(context, "suValue", true);
        SavedGrideViewWAActivity paid = Robolectric.buildActivity(SavedGrideViewWAActivity.class).setup().get();
        paid.checkPur();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void getFilePathsListsTheMp4sOrSaysWhyNot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UtilsV utils = new UtilsV(main);
        // When the StorySaver folder does not exist, getFilePaths returns an empty list and raises
        // an "Error!" alert.
        Samples.folder("StorySaver");
        assertEquals(0, utils.getFilePaths().size());
        assertEquals("Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // An existing but empty Images folder gives an empty list with the "No videos found !"
        // alert instead.
        Samples.folder("StorySaver/Images").mkdirs();
        assertEquals(0, utils.getFilePaths().size());
        assertEquals("No videos found !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Only the two .mp4 files are listed, both unchecked, and the expected order puts c.mp4
        // ahead of a.mp4.
        Samples.write("StorySaver/Images", "a.mp4", "b.jpg", "c.mp4");
        List<String> names = new ArrayList<>();
        for (FileModel model : utils.getFilePaths()) {
            names.add(model.getImageFileName());
            assertFalse(model.getImageChecked());
        }
        assertEquals(Arrays.asList("c.mp4", "a.mp4"), names);
    }
}
