/*
 * Shows the video files of the StatusSaver/WA/Videos folder on external storage as a grid, where
 * they can be selected, shared or deleted. onCreateView inflates the layout, starts the banner
 * chain and fills the grid. onResume fills it again, so the folder is read into a new list and
 * handed to a new adapter each time the screen returns. A long press puts the options menu into
 * its selection group, and the close item takes it out again and may show an interstitial ad,
 * gated by a persisted click counter. Sharing reads checked flags from fileModelArrayList, which
 * is the list given to the adapter.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.fragments.whatsppbusiness;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.VideoGridRecycerWAAdapter;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AppConstant;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.Constants;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved WhatsApp Business videos, on SavedImagesFragment's pattern; deleting goes through the adapter.
 */
public class SavedVideosWAFragment extends Fragment implements VideoGridRecycerWAAdapter.onItemLongClickListener {
    public static final String TAB_POSITION = "tab_position";
    com.facebook.ads.AdView adViewFab;
    AdView adViewRe;
    View view;
    Menu menu;
    boolean isImageSelecting;
    RecyclerView recyclerView;
    VideoGridRecycerWAAdapter adapter;
    ArrayList<FileModel> fileModelArrayList;
    /**
     * Scanned folder for this grid. It is fixed at construction from the external storage root.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/WA/Videos/");

    /**
     * Assigned only while storage is mounted. If it is not, an earlier value is reused; on a first
     * call it stays null and no scan happens.
     */
    File file;
    File[] listFile;

    FrameLayout frameLayout;
    AdView adView;

    public SavedVideosWAFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the position into the arguments under TAB_POSITION; this class never reads it back.
     */
    public static SavedVideosWAFragment newInstance(int position) {
        SavedVideosWAFragment fragment = new SavedVideosWAFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag, the host would not call this fragment's menu callbacks.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_saved_video, container, false);
        // The view field must be set before this call and the next one, because both read it.
        LoadAd(view);
        setRecyclerView();
        return view;
    }

    public void fetchImageLocationAndName() {
        // Unmounted storage only raises a toast. The method continues and builds the list from the
        // current value of file, or leaves it empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            file = new File(imageRoot + File.separator);
        }

        // A new list each time, so the adapter built afterwards reflects the folder as it is now.
        fileModelArrayList = new ArrayList<>();
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            // A null from listFiles, meaning the directory could not be read, leaves the list
            // empty.
            if (listFile != null)
                for (int i = 0; i < listFile.length; i++) {
                    String videoFilePath = listFile[i].getAbsolutePath();
                    String fileName = listFile[i].getName();
                    // .mp4 may appear anywhere in the name, but the other three extensions must
                    // end it; for example, a.mp4.part is listed and a.mkv.part is not.
                    if (fileName.contains(".mp4") || fileName.endsWith(".3gp") || fileName.endsWith(".avi")
                            || fileName.endsWith(".mkv")) {
                        FileModel model = new FileModel();
                        model.setImageFilePath(videoFilePath);
                        model.setImageFileName(fileName);
                        // Entries always start unchecked, so any selection is dropped on each
                        // rescan.
                        model.setImageChecked(false);
                        fileModelArrayList.add(model);
                    }
                }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu passed in is kept, so a long press and the close item can toggle its groups
        // afterwards.
        getActivity().getMenuInflater().inflate(R.menu.menu_saved_images_fragment, menu);
        this.menu = menu;
        // menuGroup1 is visible during selection and menuGroup2 otherwise; testing the flag puts
        // back the matching group whenever the menu is recreated.
        if (isImageSelecting) {
            this.menu.setGroupVisible(R.id.menuGroup1, true);
            this.menu.setGroupVisible(R.id.menuGroup2, false);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
            this.menu.setGroupVisible(R.id.menuGroup1, false);
            this.menu.setGroupVisible(R.id.menuGroup2, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handled items return true; close does not, and returns whatever the superclass returns.
        if (id == R.id.action_delete) {
            adapter.deleteFiles();
            return true;
        }
        if (id == R.id.action_rate_us) {
            UtilsV.rateApp(getContext());
            return true;
        }
        if (id == R.id.action_share) {
            ArrayList<Uri> selectVideos = new ArrayList<>();
            // A URI is added for each checked entry. If nothing is checked, the chooser still
            // opens with an empty list.
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                if (fileModelArrayList.get(i).getImageChecked()) {
                    File sharingVideo = new File(fileModelArrayList.get(i).getImageFilePath());
                    // The package name serves as the authority; getUriForFile throws
                    // IllegalArgumentException if that provider's paths do not include the file.
                    Uri videoUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), sharingVideo);
                    selectVideos.add(videoUri);
                }
            }
            Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectVideos);
            // Grants the chosen app read access to these content URIs.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sharingIntent, "Choose one..."));
            return true;
        }
        if (id == R.id.action_share_this_app) {
            UtilsV.shareApp(getActivity());
            return true;
        }
        if (id == R.id.action_select_all) {
            adapter.selectAllImages();
            return true;
        }
        if (id == R.id.action_close) {
            // The flag, both menu groups and the adapter's checkboxes change together so the
            // screen stays consistent.
            isImageSelecting = false;
            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.hideAllCheckbox();
            // Every close advances the counter, even when no interstitial is loaded to show.
            if (showFullScreenAd(getActivity()))
                showAd();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemLongClick(int position) {
        // menu must already have been stored by onCreateOptionsMenu.
        isImageSelecting = true;
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);
    }

    public void setRecyclerView() {
        // The adapter below takes the list this call produces, so the call must come first.
        fetchImageLocationAndName();
        recyclerView = view.findViewById(R.id.videoGridRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AppConstant.NUM_OF_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Each call makes a new adapter, which is why the listener is set again on it.
        adapter = new VideoGridRecycerWAAdapter(getActivity(), fileModelArrayList, Constants.SAVED_VIDEO);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    public void onResume() {
        // Re-read on every resume, so videos saved or removed elsewhere show up.
        setRecyclerView();
        super.onResume();
    }

    // Counts clicks; every 14th one resets the counter and allows an interstitial ad.
    public boolean showFullScreenAd(Context context) {
        // For example, from a stored 0, calls 1 to 13 store 1 to 13 and return false, and the
        // following call reads 13, stores 0 and returns true.
        int clickCount = UtilsV.getValue(context, "clickCount");
        if (clickCount >= 13) {
            UtilsV.putValue(context, "clickCount", 0);
            return true;
        } else {
            UtilsV.putValue(context, "clickCount", clickCount + 1);
            return false;
        }
    }

    private void LoadAd(View view) {
        frameLayout = view.findViewById(R.id.ad_banner);
        // Sets up the Facebook and AdMob banners in code and takes adView from the layout as the
        // final fallback.
        adViewFab = new com.facebook.ads.AdView(getActivity(), "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        adView = new AdView(getContext());
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adViewRe = view.findViewById(R.id.adView);
        // Starts loading only after the three banners exist, because the listeners in the chain
        // use them.
        loadBannerAdMain();
    }

    private void showAd() {
        // Reads static fields that SavedGrideViewWAActivity must already have set. The Facebook ad
        // is tried first, the AdMob ad second, and nothing is shown when neither is loaded.
        if (SavedGrideViewWAActivity.interstitialAd.isAdLoaded()) {
            SavedGrideViewWAActivity.interstitialAd.show();
        } else if (SavedGrideViewWAActivity.mInterstitialAd.isLoaded()) {
            SavedGrideViewWAActivity.mInterstitialAd.show();
        }
    }

    /**
     * Banner fallback chain: the Facebook banner first; on its error, with a network, the AdMob
     * banner; if that fails too, the layout's adView, hidden when it fails.
     */
    public void loadBannerAdMain() {
        frameLayout = view.findViewById(R.id.ad_banner);
        // Removing the old children keeps one banner in the frame across repeated calls.
        frameLayout.removeAllViews();
        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // With no network, the chain stops here, and the failed Facebook view stays in the
                // frame.
                if (AdLoaders.isNetworkAvailable(getActivity())) {
                    frameLayout.removeAllViews();
                    // The same frame now holds the AdMob banner in place of the Facebook one.
                    frameLayout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            // This second request adds a test device; the first AdMob request did
                            // not.
                            AdRequest adRequestRe = new AdRequest.Builder()
                                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                                    .build();
                            adViewRe.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // The layout's banner is hidden on failure, so the last step
                                    // of the chain takes up no space.
                                    adViewRe.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    adViewRe.setVisibility(View.VISIBLE);
                                }
                            });
                            adViewRe.loadAd(adRequestRe);
                        }
                    });
                    adView.loadAd(adRequest);
                }
            }

            // Only the error callback acts; success, clicks and impressions are left empty.
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        adViewFab.loadAd();
    }
}
