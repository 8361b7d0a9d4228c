/*
 * Robolectric tests of the saved-files screens, both the plain one and the WA one, and of the
 * viewers and players they open, run against sample files that Samples writes into the emulated
 * external storage. Each test writes its files, builds a screen with setup(), picks a tab with
 * grid (which switches the ViewPager and idles the looper), then clicks cells and menu items
 * through the shadows. It then checks both the folder on disk and the adapter's row count. Started
 * activities do not run by themselves: nextStarted pops their intents in start order, and a test
 * builds the next screen from that intent when it needs it.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver;

import static com.quaronex.photo.video.story.status.statussaver.storysaver.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedImageGalleryActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedImageGalleryWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedVideoPlayer;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {

    @Test
    public void tabsListTheSavedFolders() throws Exception {
        // Each folder mixes kinds, so the counts below check each tab's filter: 2 of the three
        // files in Images and in Videos, the one file in WA/Images, and all three of .mp4, .3gp
        // and .avi in WA/Videos.
        Samples.write("StatusSaver/Images", "a.jpg", "b.png", "v.mp4");
        Samples.write("StatusSaver/Videos", "v.mp4", "w.mkv", "a.jpg");
        Samples.write("StatusSaver/WA/Images", "a.jpg");
        Samples.write("StatusSaver/WA/Videos", "v.mp4", "w.3gp", "x.avi");

        SavedGrideViewActivity saved = Robolectric.buildActivity(SavedGrideViewActivity.class).setup().get();
        assertEquals(2, grid(saved, 0).getAdapter().getItemCount());
        assertEquals(2, grid(saved, 1).getAdapter().getItemCount());
        SavedGrideViewWAActivity business = Robolectric.buildActivity(SavedGrideViewWAActivity.class).setup().get();
        assertEquals(1, grid(business, 0).getAdapter().getItemCount());
        assertEquals(3, grid(business, 1).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheCheckedImagesAndTheirRows() throws Exception {
        File folder = Samples.write("StatusSaver/WA/Images", "a.jpg", "b.jpg", "c.jpg");
        // Grid positions follow listFiles() order, which need not be alphabetical, so the expected
        // survivor is taken from this list rather than from the order the names were written.
        List<String> images = listed(folder, ".jpg");
        SavedGrideViewWAActivity activity = Robolectric.buildActivity(SavedGrideViewWAActivity.class).setup().get();
        RecyclerView grid = grid(activity, 0);
        // A long click starts the selection, which shows the delete item in the menu, and also
        // checks this cell; that is why the dialog below counts 2, cells 0 and 2.
        cell(grid, 0).performLongClick();
        assertTrue(groupVisible(activity, R.id.action_delete));
        // In selection mode a plain click toggles the cell's check instead of opening the viewer.
        cell(grid, 2).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirm("Are you sure to delete 2 Images ?");

        // Cells 0 and 2 are gone, so only the middle name of the listing is left on disk.
        assertEquals(Arrays.asList(images.get(1)), sorted(folder));
        assertEquals(1, grid(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheCheckedVideosAndTheirRows() throws Exception {
        String[] screens = {"StatusSaver/Videos", "StatusSaver/WA/Videos"};
        for (String path : screens) {
            File folder = Samples.write(path, "v.mp4", "w.mp4", "x.mp4");
            AppCompatActivity activity = path.contains("WA")
                    ? Robolectric.buildActivity(SavedGrideViewWAActivity.class).setup().get()
                    : Robolectric.buildActivity(SavedGrideViewActivity.class).setup().get();
            RecyclerView grid = grid(activity, 1);
            // Checked count traced: the long click checks 1, select all checks all 3, and the
            // click on cell 0 unchecks it, leaving 2 for the dialog and then 1 file and 1 row.
            cell(grid, 1).performLongClick();
            shadowOf(activity).clickMenuItem(R.id.action_select_all);
            cell(grid, 0).performClick();
            shadowOf(activity).clickMenuItem(R.id.action_delete);
            confirm("Are you sure to delete 2 Videos ?");

            assertEquals(1, folder.list().length);
            // This is the same RecyclerView fetched before the delete, so the rows drop from the
            // adapter in place without the screen being rebuilt.
            assertEquals(1, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void aFailedDeleteKeepsItsRowAndItsCheck() throws Exception {
        // The folder ends up with v.mp4 and a directory named stuck.mp4 holding a file named
        // inside; the grid lists both as videos, hence 2 in the dialog.
        File folder = Samples.write("StatusSaver/Videos", "v.mp4");
        // A folder that holds a file cannot be deleted.
        Samples.write("StatusSaver/Videos/stuck.mp4", "inside");
        SavedGrideViewActivity activity = Robolectric.buildActivity(SavedGrideViewActivity.class).setup().get();
        RecyclerView grid = grid(activity, 1);
        cell(grid, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirm("Are you sure to delete 2 Videos ?");

        // v.mp4 is deleted but the directory stays, and its row stays too, now at position 0 and
        // still checked.
        assertEquals(Arrays.asList("stuck.mp4"), sorted(folder));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(box(grid, 0).isChecked());
    }

    @Test
    public void shareSendsTheCheckedSavedFiles() throws Exception {
        Samples.write("StatusSaver/Images", "a.jpg", "b.jpg");
        Samples.write("StatusSaver/WA/Videos", "v.mp4");
        SavedGrideViewActivity saved = Robolectric.buildActivity(SavedGrideViewActivity.class).setup().get();
        RecyclerView grid = grid(saved, 0);
        cell(grid, 0).performLongClick();
        shadowOf(saved).clickMenuItem(R.id.action_select_all);
        shadowOf(saved).clickMenuItem(R.id.action_share);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does, so the send
        // intent is unwrapped first.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // An authority equal to the package name shows the files are sent as content Uris from the
        // app's FileProvider, not as file Uris.
        assertEquals(saved.getPackageName(), uris.get(1).getAuthority());

        SavedGrideViewWAActivity business = Robolectric.buildActivity(SavedGrideViewWAActivity.class).setup().get();
        // Here the long click alone checks the one video, with no select all; even that single
        // file arrives as a list under EXTRA_STREAM.
        cell(grid(business, 1), 0).performLongClick();
        shadowOf(business).clickMenuItem(R.id.action_share);
        share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("v.mp4", uris.get(0).getLastPathSegment());
    }

    @Test
    public void viewerDeletesSharesAndRepostsTheCurrentImage() throws Exception {
        File folder = Samples.write("StatusSaver/Images", "a.jpg", "b.jpg", "c.jpg");
        List<String> images = listed(folder, ".jpg");
        SavedGrideViewActivity grids = Robolectric.buildActivity(SavedGrideViewActivity.class).setup().get();
        cell(grid(grids, 0), 2).performClick();
        // Outside selection mode a tap starts the viewer for that position instead of checking the
        // cell.
        Intent open = nextStarted();
        assertEquals(SavedImageGalleryActivity.class.getName(), open.getComponent().getClassName());

        SavedImageGalleryActivity viewer = Robolectric.buildActivity(SavedImageGalleryActivity.class, open).setup().get();
        SliderLayout slider = viewer.findViewById(R.id.slider);
        // The viewer opens on the tapped image: its current slide carries that file's name under
        // the key extra.
        assertEquals(images.get(2), slider.getCurrentSlider().getBundle().getString("extra"));

        viewer.findViewById(R.id.btnShare).performClick();
        // Share in the viewer sends only the current image, with ACTION_SEND and a single Uri from
        // the same FileProvider authority.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(viewer.getPackageName(), shared.getAuthority());
        assertEquals(images.get(2), shared.getLastPathSegment());
        viewer.findViewById(R.id.btnRepost).performClick();
        // Repost is started directly, not through a chooser, so its intent is read as it is, aimed
        // at the WhatsApp package.
        Intent repost = nextStarted();
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(images.get(2), ((Uri) repost.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // Without WhatsApp on the phone nothing takes the repost.
        shadowOf(viewer.getApplication()).checkActivities(true);
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and the viewer answers it with this toast while the test
        // carries on.
        viewer.findViewById(R.id.btnRepost).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        shadowOf(viewer.getApplication()).checkActivities(false);

        // With images left, deleting keeps the viewer open on another slide, and the folder drops
        // from 3 files to 2.
        viewer.findViewById(R.id.btnDelete).performClick();
        assertFalse(new File(folder, images.get(2)).exists());
        assertEquals(2, folder.list().length);
        assertFalse(viewer.isFinishing());
        assertFalse(images.get(2).equals(slider.getCurrentSlider().getBundle().getString("extra")));
    }

    @Test
    public void viewerClosesAfterDeletingTheLastImage() throws Exception {
        // With a single image, deleting it leaves nothing to show, so the viewer finishes instead
        // of moving to another slide.
        File folder = Samples.write("StatusSaver/WA/Images", "a.jpg");
        SavedGrideViewWAActivity grids = Robolectric.buildActivity(SavedGrideViewWAActivity.class).setup().get();
        cell(grid(grids, 0), 0).performClick();
        Intent open = nextStarted();
        assertEquals(SavedImageGalleryWAActivity.class.getName(), open.getComponent().getClassName());

        SavedImageGalleryWAActivity viewer = Robolectric.buildActivity(SavedImageGalleryWAActivity.class, open).setup().get();
        viewer.findViewById(R.id.btnDelete).performClick();
        assertEquals(0, folder.list().length);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void emptyFolderShowsTheViewersText() {
        // Only this folder is made, and it stays empty; both viewers are built without an intent
        // and must show the text in place of the slider.
        Samples.folder("StatusSaver/Images").mkdirs();
        for (Class<? extends Activity> viewerClass : Arrays.asList(SavedImageGalleryActivity.class, SavedImageGalleryWAActivity.class)) {
            Activity viewer = Robolectric.buildActivity(viewerClass).setup().get();
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.txtSlider).getVisibility());
            assertEquals(View.GONE, viewer.findViewById(R.id.slider).getVisibility());
        }
    }

    @Test
    public void tapOnASavedVideoPlaysIt() throws Exception {
        // The two screens play a tapped video through different players: the plain one starts
        // SavedVideoPlayer, and the WA one starts VideoPlayer with the path in the VplayPath
        // extra.
        File folder = Samples.write("StatusSaver/Videos", "v.mp4");
        Samples.write("StatusSaver/WA/Videos", "w.mp4");
        SavedGrideViewActivity saved = Robolectric.buildActivity(SavedGrideViewActivity.class).setup().get();
        cell(grid(saved, 1), 0).performClick();
        Intent play = nextStarted();
        assertEquals(SavedVideoPlayer.class.getName(), play.getComponent().getClassName());
        SavedVideoPlayer player = Robolectric.buildActivity(SavedVideoPlayer.class, play).setup().get();
        // The VideoView shadow keeps the path it was given, which must be the tapped file's
        // absolute path.
        assertEquals(new File(folder, "v.mp4").getAbsolutePath(),
                shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoPath());

        SavedGrideViewWAActivity business = Robolectric.buildActivity(SavedGrideViewWAActivity.class).setup().get();
        cell(grid(business, 1), 0).performClick();
        play = nextStarted();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        // Only the end of the path is compared, since the storage root is Robolectric's folder for
        // this test.
        assertTrue(play.getStringExtra("VplayPath").endsWith("StatusSaver/WA/Videos/w.mp4"));
    }
}
