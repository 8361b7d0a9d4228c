/*
 * Builds the home screen: a toolbar, five buttons that open the four gallery activities or the
 * more-apps page, two horizontal preview rows filled from one listing of imageRoot, and a banner.
 * onCreate loads the stored rate count into the static rateCount before anything else. onResume
 * opens the rate prompt once each time the static rate flag has been raised, clearing the flag
 * first.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.ImageRecycerAdapter;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.PrefKeys;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.ImageFileModel;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // Back presses counted by UtilsV.rateCount; rate is raised there once the count passes the
    // stored total, and the prompt then shows here.
    public static int rateCount;
    /**
     * Being static, a value raised while another activity is in front is still set when onResume
     * runs here.
     */
    public static boolean rate;

    /**
     * Fixed when the activity is constructed from the external storage root; only the preview
     * listing in onCreate reads it.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Seeds the static counter from preferences on each creation of the home screen, so it
        // matches the stored count before any back press is counted.
        rateCount = UtilsV.getValue(this, PrefKeys.keyRateCountPref);

        findViewById(R.id.btnRecent).setOnClickListener(this);
        findViewById(R.id.btnSaved).setOnClickListener(this);
        findViewById(R.id.btnRecentWA).setOnClickListener(this);
        findViewById(R.id.btnSavedWA).setOnClickListener(this);
        findViewById(R.id.btnMoreApps).setOnClickListener(this);

        // The row passes its position to RecentImageGalleryActivity, so it lists the folder with
        // the same filter and in the same listFiles() order as that gallery. Videos go to a second
        // row by the video tabs' filter.
        ArrayList<ImageFileModel> fileModelArrayList = new ArrayList<>();
        ArrayList<ImageFileModel> videoModelArrayList = new ArrayList<>();
        // listFiles() returns null when the folder is absent or cannot be read; the null check
        // then leaves both rows empty instead of throwing.
        File[] listFile = imageRoot.listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                String name = file.getName();
                ArrayList<ImageFileModel> row = null;
                // Image suffixes are tested first and case-sensitively, so "a.JPG" lands in
                // neither row and "clip.mp4.png" goes to the image row.
                if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpeg")) {
                    row = fileModelArrayList;
                } else if (name.contains(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi") || name.endsWith(".mkv")) {
                    row = videoModelArrayList;
                }
                // Files that match neither filter leave row null and are skipped.
                if (row != null) {
                    ImageFileModel model = new ImageFileModel();
                    model.setImageFileName(name);
                    model.setImageFilePath(file.getAbsolutePath());
                    row.add(model);
                }
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recentRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ImageRecycerAdapter(this, fileModelArrayList, true));
        RecyclerView videoRecyclerView = findViewById(R.id.recentVideoRecyclerView);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoRecyclerView.setAdapter(new ImageRecycerAdapter(this, videoModelArrayList, false));

        FrameLayout frameLayout = findViewById(R.id.ad_banner);
        AdLoaders.loadBannerAdMain(frameLayout, new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rate) {
            // The flag is cleared before the prompt opens, so coming back to this screen again
            // does not show the prompt a second time.
            rate = false;
            UtilsV.rateApp(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Each button id maps to one target; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.btnRecent:
                startActivity(new Intent(this, RecentGrideViewActivity.class));
                break;
            case R.id.btnSaved:
                startActivity(new Intent(this, SavedGrideViewActivity.class));
                break;
            case R.id.btnRecentWA:
                startActivity(new Intent(this, RecentGrideViewWAActivity.class));
                break;
            case R.id.btnSavedWA:
                startActivity(new Intent(this, SavedGrideViewWAActivity.class));
                break;
            case R.id.btnMoreApps:
                UtilsV.MoreApp(this);
                break;
        }
    }
}
