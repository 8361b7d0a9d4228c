/*
 * Robolectric tests for the recent-status grid screens in their personal and business variants,
 * together with the saved grids, the image viewers and the video player. Samples places status
 * files on storage before each screen is built. The tests then drive each screen through the grid,
 * cell, box and menu helpers and read the result from started intents, dialogs, toasts and the
 * files copied into the StatusSaver folders. The selection mode tests check the checkboxes, the
 * visible menu group and the confirmation message together, because the three must agree. The
 * viewer tests feed the intent from a grid tap back into the viewer, so the name the grid passes
 * on is the one the viewer must show.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver;

import static com.quaronex.photo.video.story.status.statussaver.storysaver.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.daimajia.slider.library.SliderLayout;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.MainActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentImageGalleryActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentImageGalleryWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentStatusesTest {

    @Test
    public void tabsListStatusesByTheirFilters() throws Exception {
        // The twelve names vary extension and case, so the expected counts of 4 in the image tab
        // and 5 in the video tab show which names each tab's filter takes.
        String[] files = {"a.jpg", "b.png", "c.gif", "d.jpeg", "e.JPG", "f.txt",
                "v.mp4", "w.3gp", "x.avi", "y.mkv", "z.mp4.part", "u.MP4"};
        Samples.write("WhatsApp/Media/.Statuses", files);
        Samples.write("WhatsApp Business/Media/.Statuses", files);

        RecentGrideViewActivity recent = Robolectric.buildActivity(RecentGrideViewActivity.class).setup().get();
        assertEquals(4, grid(recent, 0).getAdapter().getItemCount());
        assertEquals(5, grid(recent, 1).getAdapter().getItemCount());
        RecentGrideViewWAActivity business = Robolectric.buildActivity(RecentGrideViewWAActivity.class).setup().get();
        assertEquals(4, grid(business, 0).getAdapter().getItemCount());
        assertEquals(5, grid(business, 1).getAdapter().getItemCount());
    }

    @Test
    public void longPressTapAndDownloadCopyOnlyTheCheckedImages() throws Exception {
        // Three images and one video; the image tab lists only the three images, in the order that
        // listed returns for those extensions.
        File statuses = Samples.write("WhatsApp/Media/.Statuses", "a.jpg", "b.png", "c.gif", "v.mp4");
        List<String> images = listed(statuses, ".jpg", ".png", ".gif");
        RecentGrideViewActivity activity = Robolectric.buildActivity(RecentGrideViewActivity.class).setup().get();
        RecyclerView grid = grid(activity, 0);
        // Before any long press, the normal menu group (rate us) is the one shown.
        assertTrue(groupVisible(activity, R.id.action_rate_us));

        // A long press opens selection mode, swaps the menu to the download group and checks the
        // pressed cell.
        cell(grid, 0).performLongClick();
        assertTrue(groupVisible(activity, R.id.action_download));
        assertFalse(groupVisible(activity, R.id.action_rate_us));
        assertTrue(box(grid, 0).isChecked());
        // Cell 2 is checked, and cell 1 is checked then unchecked, so cells 0 and 2 stay checked
        // and the prompt counts 2 Images.
        cell(grid, 2).performClick();
        cell(grid, 1).performClick();
        cell(grid, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_download);
        confirm("Are you sure to save 2 Images ?");

        File saved = Samples.folder("StatusSaver/Images");
        List<String> expected = new ArrayList<>(Arrays.asList(images.get(0), images.get(2)));
        expected.sort(null);
        // Only those two images are copied into StatusSaver/Images, with the same bytes as the
        // sources.
        assertEquals(expected, sorted(saved));
        for (String name : expected) {
            assertArrayEquals(Files.readAllBytes(new File(statuses, name).toPath()),
                    Files.readAllBytes(new File(saved, name).toPath()));
        }
        // A finished save hides the checkboxes and brings back the normal menu.
        assertEquals(View.GONE, box(grid, 0).getVisibility());
        assertTrue(groupVisible(activity, R.id.action_rate_us));
    }

    @Test
    public void selectAllTogglesAndDownloadsBusinessVideos() throws Exception {
        Samples.write("WhatsApp Business/Media/.Statuses", "v.mp4", "w.3gp", "a.jpg");
        RecentGrideViewWAActivity activity = Robolectric.buildActivity(RecentGrideViewWAActivity.class).setup().get();
        // Tab 1 is the video tab, so a.jpg is not in this grid and only the two videos can be
        // selected.
        RecyclerView grid = grid(activity, 1);

        cell(grid, 0).performLongClick();
        // Select all flips between all checked and none checked; after three presses both videos
        // are checked again.
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        assertTrue(box(grid, 0).isChecked() && box(grid, 1).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        assertFalse(box(grid, 0).isChecked() || box(grid, 1).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        shadowOf(activity).clickMenuItem(R.id.action_download);
        confirm("Are you sure to save 2 videos ?");
        // The save reports by toast, so the test waits for it instead of asserting at once.
        await(() -> ShadowToast.shownToastCount() == 1);

        assertEquals("Selected Images has been downloaded.", ShadowToast.getTextOfLatestToast());
        // Business videos are copied to StatusSaver/WA/Videos.
        assertEquals(Arrays.asList("v.mp4", "w.3gp"), sorted(Samples.folder("StatusSaver/WA/Videos")));
        assertEquals(View.GONE, box(grid, 0).getVisibility());
    }

    @Test
    public void aFailedVideoSaveSaysSoAndKeepsTheSelection() throws Exception {
        String[] folders = {"WhatsApp/Media/.Statuses", "WhatsApp Business/Media/.Statuses"};
        List<Class<? extends AppCompatActivity>> screens = Arrays.asList(RecentGrideViewActivity.class, RecentGrideViewWAActivity.class);
        for (int screen = 0; screen < 2; screen++) {
            File statuses = Samples.write(folders[screen], "v.mp4", "w.mp4");
            AppCompatActivity activity = Robolectric.buildActivity(screens.get(screen)).setup().get();
            RecyclerView grid = grid(activity, 1);
            cell(grid, 0).performLongClick();
            // The status is gone by the time the save runs, as WhatsApp clears old ones.
            assertTrue(new File(statuses, listed(statuses, ".mp4").get(0)).delete());
            shadowOf(activity).clickMenuItem(R.id.action_download);
            // The toast count is read before confirming, so the wait looks only for a toast that
            // the save shows.
            int toasts = ShadowToast.shownToastCount();
            confirm("Are you sure to save 1 videos ?");
            await(() -> ShadowToast.shownToastCount() > toasts);

            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            // When the save fails, selection mode stays open and the cell stays checked.
            assertEquals(View.VISIBLE, box(grid, 0).getVisibility());
            assertTrue(box(grid, 0).isChecked());
        }
    }

    @Test
    public void checksStayWithTheirRowsWhenTheGridScrolls() throws Exception {
        // Twelve images and twelve videos fill enough rows that holders must be recycled while
        // scrolling.
        String[] files = new String[24];
        for (int i = 0; i < 12; i++) {
            files[i] = "i" + i + ".jpg";
            files[12 + i] = "v" + i + ".mp4";
        }
        Samples.write("WhatsApp/Media/.Statuses", files);
        Samples.write("WhatsApp Business/Media/.Statuses", files);
        String[] messages = {"Are you sure to save 1 Images ?", "Are you sure to save 1 videos ?"};
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(RecentGrideViewActivity.class, RecentGrideViewWAActivity.class)) {
            for (int tab = 0; tab < 2; tab++) {
                AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
                RecyclerView grid = grid(activity, tab);
                // Two rows show at a time, so scrolling hands the first row's holders to later rows.
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 330);
                // Only position 0 is long-pressed; laying out again lets the holders show the new
                // selection state.
                grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performLongClick();
                grid.layout(0, 0, 480, 330);
                for (int row = 0; row < 5; row++) {
                    // Five scrolls of 164 pixels, 820 in all, move past the first rows so that
                    // their holders are reused for later cells.
                    grid.scrollBy(0, 164);
                }
                shadowOf(activity).clickMenuItem(R.id.action_download);
                // The prompt must still count one item, which shows that no reused holder carried
                // the check onto another row.
                assertEquals(messages[tab], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        }
    }

    @Test
    public void aRecreatedTabListsEachStatusOnce() throws Exception {
        Samples.write("WhatsApp/Media/.Statuses", "a.jpg", "b.jpg");
        Samples.write("WhatsApp Business/Media/.Statuses", "a.jpg", "b.jpg");
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(RecentGrideViewActivity.class, RecentGrideViewWAActivity.class)) {
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            Fragment images = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The image tab is the fragment whose view contains the image grid.
                if (fragment.getView() != null && fragment.getView().findViewById(R.id.imgGridRecyclerView) != null) images = fragment;
            }
            // A pager drops and remakes the view of a tab without creating the tab again.
            FragmentManager manager = activity.getSupportFragmentManager();
            manager.beginTransaction().detach(images).commitNow();
            manager.beginTransaction().attach(images).commitNow();
            RecyclerView grid = images.getView().findViewById(R.id.imgGridRecyclerView);
            // The remade view must list the two files once each, not four.
            assertEquals(2, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void closedSelectionStaysClosedWhenTheMenuIsRebuilt() throws Exception {
        // Every folder gets one image and one video, so both tabs of all four screens have a cell
        // to long-press.
        String[] folders = {"WhatsApp/Media/.Statuses", "WhatsApp Business/Media/.Statuses", "StatusSaver/Images",
                "StatusSaver/Videos", "StatusSaver/WA/Images", "StatusSaver/WA/Videos"};
        for (String folder : folders) {
            Samples.write(folder, "a.jpg", "v.mp4");
        }
        List<Class<? extends AppCompatActivity>> screens = Arrays.asList(RecentGrideViewActivity.class,
                RecentGrideViewWAActivity.class, SavedGrideViewActivity.class, SavedGrideViewWAActivity.class);
        // Four screens with two tabs each give eight runs; each one closes selection and then
        // rebuilds the menu.
        for (Class<? extends AppCompatActivity> screen : screens) {
            for (int tab = 0; tab < 2; tab++) {
                AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
                cell(grid(activity, tab), 0).performLongClick();
                shadowOf(activity).clickMenuItem(R.id.action_close);
                activity.invalidateOptionsMenu();
                // Idling the looper lets the rebuilt menu apply, and the normal rate-us group must
                // be the one shown.
                idle();
                assertTrue(screen.getSimpleName() + " tab " + tab, groupVisible(activity, R.id.action_rate_us));
            }
        }
    }

    @Test
    public void selectionKeepsTheNamesThatTheViewerAndPlayerGet() throws Exception {
        String[] folders = {"StatusSaver/Images", "StatusSaver/Videos", "StatusSaver/WA/Images", "StatusSaver/WA/Videos"};
        for (String folder : folders) {
            Samples.write(folder, "a.jpg", "b.jpg", "v.mp4", "w.mp4");
        }
        List<Class<? extends AppCompatActivity>> screens = Arrays.asList(SavedGrideViewActivity.class, SavedGrideViewWAActivity.class);
        for (int screen = 0; screen < 2; screen++) {
            for (int tab = 0; tab < 2; tab++) {
                AppCompatActivity activity = Robolectric.buildActivity(screens.get(screen)).setup().get();
                RecyclerView grid = grid(activity, tab);
                // The long press checks cell 0, select all checks both, the second select all
                // clears both, and the tap checks cell 1 before close ends selection.
                cell(grid, 0).performLongClick();
                shadowOf(activity).clickMenuItem(R.id.action_select_all);
                shadowOf(activity).clickMenuItem(R.id.action_select_all);
                cell(grid, 1).performClick();
                shadowOf(activity).clickMenuItem(R.id.action_close);
                // For folder index 2 * screen + tab, screen 1 tab 0 gives StatusSaver/WA/Images,
                // the folder that this grid lists.
                List<String> names = listed(Samples.folder(folders[2 * screen + tab]), tab == 0 ? ".jpg" : ".mp4");
                for (int position = 0; position < 2; position++) {
                    cell(grid, position).performClick();
                    // Images pass their name as "fileName" and videos as "VplayName"; each must
                    // match the name at the tapped position.
                    assertEquals(names.get(position), nextStarted().getStringExtra(tab == 0 ? "fileName" : "VplayName"));
                }
            }
        }
    }

    @Test
    public void closeLeavesSelection() throws Exception {
        Samples.write("WhatsApp Business/Media/.Statuses", "a.jpg", "b.jpg");
        RecentGrideViewWAActivity activity = Robolectric.buildActivity(RecentGrideViewWAActivity.class).setup().get();
        RecyclerView grid = grid(activity, 0);

        cell(grid, 1).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_close);
        // Close hides and unchecks the box and swaps the menu back to the normal group.
        assertEquals(View.GONE, box(grid, 1).getVisibility());
        assertFalse(box(grid, 1).isChecked());
        assertTrue(groupVisible(activity, R.id.action_rate_us));
        assertFalse(groupVisible(activity, R.id.action_download));
        // Out of selection mode a tap opens the business image viewer instead of toggling the
        // check.
        cell(grid, 1).performClick();
        assertEquals(RecentImageGalleryWAActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheCheckedStatusesAsContentUris() throws Exception {
        File statuses = Samples.write("WhatsApp/Media/.Statuses", "v.mp4", "w.mp4");
        RecentGrideViewActivity activity = Robolectric.buildActivity(RecentGrideViewActivity.class).setup().get();
        RecyclerView grid = grid(activity, 1);
        // The long press checks cell 1, the second video, and share sends only that one.
        cell(grid, 1).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_share);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One content URI whose authority is the app's package name and whose path ends with the
        // second listed .mp4.
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals(activity.getPackageName(), uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/" + listed(statuses, ".mp4").get(1)));
    }

    @Test
    public void viewerOpensAtTheTappedImageAndDownloadsSharesReposts() throws Exception {
        File statuses = Samples.write("WhatsApp Business/Media/.Statuses", "a.jpg", "b.jpg", "c.jpg");
        String second = listed(statuses, ".jpg").get(1);
        RecentGrideViewWAActivity grids = Robolectric.buildActivity(RecentGrideViewWAActivity.class).setup().get();
        cell(grid(grids, 0), 1).performClick();
        Intent open = nextStarted();
        assertEquals(RecentImageGalleryWAActivity.class.getName(), open.getComponent().getClassName());

        // The viewer is started with the grid's own intent, so it must open at position 1 with the
        // same file name stored under "extra" in the slide's bundle.
        RecentImageGalleryWAActivity viewer = Robolectric.buildActivity(RecentImageGalleryWAActivity.class, open).setup().get();
        SliderLayout slider = viewer.findViewById(R.id.slider);
        assertEquals(1, slider.getCurrentPosition());
        assertEquals(second, slider.getCurrentSlider().getBundle().getString("extra"));

        viewer.findViewById(R.id.btnDownload).performClick();
        // Download copies only the shown image into StatusSaver/WA/Images.
        assertEquals(Arrays.asList(second), sorted(Samples.folder("StatusSaver/WA/Images")));

        viewer.findViewById(R.id.btnShare).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(second, shared.getLastPathSegment());

        viewer.findViewById(R.id.btnRepost).performClick();
        Intent repost = nextStarted();
        // Repost targets the com.whatsapp package and sends a content URI under the app's own
        // authority.
        assertEquals("com.whatsapp", repost.getPackage());
        Uri uri = repost.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(viewer.getPackageName(), uri.getAuthority());
        assertEquals(second, uri.getLastPathSegment());

        // Without WhatsApp on the phone nothing takes the repost.
        shadowOf(viewer.getApplication()).checkActivities(true);
        viewer.findViewById(R.id.btnRepost).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainRowOpensTheViewerAtTheSameImage() throws Exception {
        File statuses = Samples.write("WhatsApp/Media/.Statuses", "a.jpg", "b.png", "c.jpeg", "v.mp4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView row = main.findViewById(R.id.recentRecyclerView);
        // The row must be measured and laid out before findViewHolderForAdapterPosition can return
        // the holder at position 2.
        row.measure(0, 0);
        row.layout(0, 0, 480, 200);
        row.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(RecentImageGalleryActivity.class.getName(), open.getComponent().getClassName());

        RecentImageGalleryActivity viewer = Robolectric.buildActivity(RecentImageGalleryActivity.class, open).setup().get();
        SliderLayout slider = viewer.findViewById(R.id.slider);
        // The viewer opened from main must show the third listed image, the one at the tapped
        // position.
        assertEquals(listed(statuses, ".jpg", ".png", ".jpeg").get(2), slider.getCurrentSlider().getBundle().getString("extra"));
        viewer.findViewById(R.id.btnDownload).performClick();
        assertEquals(1, sorted(Samples.folder("StatusSaver/Images")).size());
    }

    @Test
    public void emptyFolderShowsTheViewersText() {
        // Only the personal status folder is created; both viewers are expected to show the empty
        // text and hide the slider.
        Samples.folder("WhatsApp/Media/.Statuses").mkdirs();
        for (Class<? extends Activity> viewerClass : Arrays.asList(RecentImageGalleryActivity.class, RecentImageGalleryWAActivity.class)) {
            Activity viewer = Robolectric.buildActivity(viewerClass).setup().get();
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.txtSlider).getVisibility());
            assertEquals(View.GONE, viewer.findViewById(R.id.slider).getVisibility());
        }
    }

    @Test
    public void tapOnAVideoPlaysIt() throws Exception {
        File statuses = Samples.write("WhatsApp/Media/.Statuses", "v.mp4");
        RecentGrideViewActivity activity = Robolectric.buildActivity(RecentGrideViewActivity.class).setup().get();
        cell(grid(activity, 1), 0).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        String path = new File(statuses, "v.mp4").getAbsolutePath();
        // The player gets the file's absolute path under "VplayPath" and must hand that same path
        // to its VideoView.
        assertEquals(path, play.getStringExtra("VplayPath"));

        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        assertEquals(path, shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void rateUsAndShareThisAppFromEveryRecentTab() throws Exception {
        // Two screens with two tabs each give four runs, and each run checks the rate-us dialog
        // and the share-this-app text.
        Class<?>[] screens = {RecentGrideViewActivity.class, RecentGrideViewWAActivity.class};
        for (Class<?> screen : screens) {
            for (int tab = 0; tab < 2; tab++) {
                AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
                grid(activity, tab);
                shadowOf(activity).clickMenuItem(R.id.action_rate_us);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog instanceof RatingDialog);
                assertTrue(dialog.isShowing());
                dialog.dismiss();

                shadowOf(activity).clickMenuItem(R.id.action_share_this_app);
                Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
                // The shared text is the share_subject string followed directly by the store
                // details link ending in the package name.
                assertEquals(activity.getString(R.string.share_subject)
                                + "http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                        share.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
    }
}
