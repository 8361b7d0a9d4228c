package com.quaronex.photo.video.story.status.statussaver.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.SmoothCheckBox;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a person does and sees on the screens: tabs, grid cells, dialogs, started activities. */
public class Screens {

    /**
     * Runs the tasks already due on the main looper, without advancing its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid of the tab (0 images, 1 videos), with that tab's menu in force. */
    public static RecyclerView grid(AppCompatActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        // The pager builds the tab's fragment on the looper, so its view exists only after this.
        idle();
        // The index counts only fragments with views and assumes their order matches the tab
        // order.
        return tabs(activity).get(tab).findViewById(tab == 0 ? R.id.imgGridRecyclerView : R.id.videoGridRecyclerView);
    }

    /** The views of the screen's tabs (Glide adds a fragment of its own, without a view). */
    public static List<View> tabs(AppCompatActivity activity) {
        List<View> tabs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null) tabs.add(fragment.getView());
        }
        return tabs;
    }

    /** The image of the grid's cell at position, laid out afresh. */
    public static View cell(RecyclerView grid, int position) {
        // An exact 480 by 4000 size lets the grid lay out enough rows. A position it did not lay
        // out has no holder and throws here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img);
    }

    public static SmoothCheckBox box(RecyclerView grid, int position) {
        // The check box is a sibling of the image in the same cell.
        return (SmoothCheckBox) ((View) cell(grid, position).getParent()).findViewById(R.id.chkbox);
    }

    public static Intent nextStarted() {
        // Each call takes one intent off the queue. It gives null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the positive button of the latest alert dialog and checks its message. */
    public static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work that the click posts run before the test checks files and rows.
        idle();
    }

    /** Names of the folder's files that pass the filter, in listFiles() order as the screens list them. */
    public static List<String> listed(File folder, String... endings) {
        List<String> names = new ArrayList<>();
        for (File file : folder.listFiles()) {
            for (String ending : endings) {
                if (file.getName().endsWith(ending)) names.add(file.getName());
            }
        }
        return names;
    }

    public static List<String> sorted(File folder) {
        String[] names = folder.list();
        // A missing folder lists as null and counts as empty.
        if (names == null) return new ArrayList<>();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    public static boolean groupVisible(Activity activity, int item) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        return menu.findItem(item).isVisible();
    }


    /** Runs the main looper until work that a background thread posts back to it is done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 100 rounds of 50 ms, about 5 seconds, and then fails the assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Lets the ad SDKs, which have no network here, reach their error callbacks: they wait on
     * the main looper's clock and on background threads.
     */
    public static void runAds(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Each round also moves the looper clock 10 seconds on, so 300 rounds cover up to 3000
            // seconds of timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
