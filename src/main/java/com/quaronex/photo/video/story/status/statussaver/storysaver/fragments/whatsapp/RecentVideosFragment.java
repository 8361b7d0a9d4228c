/*
 * Lists the video files found in the WhatsApp statuses folder in a grid, and lets the user share
 * or save a chosen subset of them. A long press switches the options menu into selection mode.
 * Share and save then read the checked flag of each entry in fileModelArrayList, the same list
 * handed to the adapter. Saving fills the static RecentImageGalleryActivity.savefiles with file
 * names, and copyDirectory copies just those names on a background thread. Banner ads load as a
 * Facebook, then AdMob, then second AdMob chain, and an interstitial is offered on every
 * fourteenth counted menu action.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.fragments.whatsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentImageGalleryActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.VideoGridRecycerAdapter;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AppConstant;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.Constants;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Registered with the adapter as its long-click listener, so a long press on any grid cell enters
 * selection mode.
 */
public class RecentVideosFragment extends Fragment implements VideoGridRecycerAdapter.onItemLongClickListener {

    View view;
    /**
     * Source folder scanned for statuses and copied from when saving.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
    /**
     * Destination folder; copyDirectory creates it on demand.
     */
    File saveRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/Videos/");

    ArrayList<FileModel> fileModelArrayList;
    VideoGridRecycerAdapter adapter;
    File file;
    RecyclerView recyclerView;
    File[] listFile;
    Menu menu;
    /**
     * Holds selection mode across menu re-creation, so onCreateOptionsMenu can restore the right
     * menu group.
     */
    boolean isImageSelecting;
    AlertDialog alertDialogue;
    /**
     * The three banners are tried in turn: adViewFab first, adView second, and adViewRe, taken
     * from the layout, last.
     */
    AdView adViewRe;
    com.facebook.ads.AdView adViewFab;
    AdView adView;
    FrameLayout frameLayout;

    /**
     * Stores the tab position under "tab_position" in the arguments bundle, which the framework
     * keeps when it re-creates the fragment.
     */
    public static RecentVideosFragment newInstance(int position) {
        RecentVideosFragment fragment = new RecentVideosFragment();
        Bundle args = new Bundle();
        args.putInt("tab_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field must be set before LoadAd and setRecyclerView, since both look up
        // children through it.
        view = inflater.inflate(R.layout.fragment_recent_video, container, false);
        LoadAd(view);

        setRecyclerView();

        return view;
    }

    private void setRecyclerView()
    {
        // Fills fileModelArrayList before the adapter is built, because the adapter is given that
        // list.
        fetchImageLocationAndName();
        recyclerView = view.findViewById(R.id.videoGridRecyclerView);
        // AppConstant.NUM_OF_COLUMNS fixes how many videos sit in each row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), AppConstant.NUM_OF_COLUMNS);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new VideoGridRecycerAdapter(getActivity(), fileModelArrayList, Constants.RECENT_VIDEO);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
    }

    /**
     * Rebuilds fileModelArrayList from the statuses folder on each call. If storage is not mounted,
     * file keeps its earlier value, which is null on the first call, and the list stays empty.
     */
    public void fetchImageLocationAndName() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            file = new File(imageRoot + File.separator);
        }

        fileModelArrayList = new ArrayList<>();

        // collect the video files found in the statuses folder
        if (file != null && file.isDirectory()) {
            // listFiles gives no order guarantee, so grid order follows whatever the file system
            // returns.
            listFile = file.listFiles();

            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    String path = listFile[i].getAbsolutePath();
                    String name = listFile[i].getName();
                    // Case-sensitive match: ".mp4" counts anywhere in the name, so "a.mp4.tmp" is
                    // kept, while ".3gp", ".avi" and ".mkv" must end it. "a.MP4" is skipped.
                    if (name.contains(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi") || name.endsWith(".mkv")) {
                        FileModel fileModel = new FileModel();
                        fileModel.setImageFilePath(path);
                        fileModel.setImageChecked(false);
                        fileModelArrayList.add(fileModel);
                    }
                }
            }
        }
    }


    @Override
    public void onItemLongClick(int position) {
        // Shows menuGroup1 and hides menuGroup2; action_close reverses both and clears the
        // checkboxes.
        isImageSelecting = true;
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept in a field so the long-click and close handlers can toggle its groups
        // later.
        getActivity().getMenuInflater().inflate(R.menu.menu_recent_video_fragment, menu);
        this.menu = menu;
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
        // These branches return early, so only share and unhandled ids reach the interstitial
        // counter below.
        if (id == R.id.action_download) {
            SaveFiles();
            return true;
        } else if (id == R.id.action_rate_us) {
            UtilsV.rateApp(getContext());
            return true;
        } else if (id == R.id.action_close) {
            isImageSelecting = false;
            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.hideAllCheckbox();
            return true;
        } else if (id == R.id.action_share_this_app) {
            UtilsV.shareApp(getActivity());
            return true;
        } else if (id == R.id.action_select_all) {
            adapter.selectAllImages();
            return true;
        } else if (id == R.id.action_share) {
            ArrayList<Uri> shareImageAraay = new ArrayList<>();
            // Checked flags are read from fileModelArrayList. With nothing checked, the chooser
            // still opens with an empty stream list.
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                if (fileModelArrayList.get(i).getImageChecked()) {
                    File img = new File(fileModelArrayList.get(i).getImageFilePath());
                    // The authority passed is the package name, so it must match the FileProvider
                    // authority the app declares, or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), img);
                    shareImageAraay.add(photoURI);
                }
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareImageAraay);
            // Lets the app picked in the chooser read the content URIs without its own storage
            // access.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Choose one..."));
        }
        // Each call advances the shared click counter, even when no ad is shown.
        if (showFullScreenAd(getActivity())) {
            showAd();
        }
        return super.onOptionsItemSelected(item);
    }


    public void SaveFiles() {
        // The list is static and shared, so it is cleared first to drop names left from an earlier
        // save or another screen.
        RecentImageGalleryActivity.savefiles.clear();
        int countSelected = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            if (fileModelArrayList.get(i).getImageChecked()) {
                countSelected++;
                // Keeps only the part after the last slash; for example
                // "/sdcard/WhatsApp/Media/.Statuses/x.mp4" becomes "x.mp4", which copyDirectory
                // later joins to both folders.
                String imageName = fileModelArrayList.get(i).getImageFilePath().substring(fileModelArrayList.get(i).getImageFilePath().lastIndexOf("/") + 1);
                RecentImageGalleryActivity.savefiles.add(imageName);
            }
        }

        alertDialogue = new AlertDialog.Builder(getActivity()).create();
        alertDialogue.setTitle("Confirm");
        // The count can be zero; confirming then copies nothing and still reports success.
        alertDialogue.setMessage("Are you sure to save " + countSelected + " videos ?");
        alertDialogue.setCancelable(true);
        // The dialog's buttons exist only once it is shown, so they are recoloured in the show
        // callback.
        alertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialogue.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialogue.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        alertDialogue.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copies only the names in savefiles, not the whole folder.
                // The copy runs off the main thread and its outcome is shown back on it. Only a
                // copy that ends without an IOException hides the checkboxes and reports the
                // download; otherwise the selection stays for another try.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean copied = false;
                        try {
                            // If imageRoot is not a directory, copyDirectory tries to open it as a
                            // file and throws, which ends in the failure toast.
                            copyDirectory(imageRoot, saveRoot);
                            copied = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        final boolean saved = copied;
                        // Toasts, the adapter and the ads must be touched on the main thread, so
                        // the result is posted back there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (saved) {
                                    showAd();
                                    adapter.hideAllCheckbox();
                                    Toast.makeText(activity, "Selected Images has been downloaded.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
                // Dismissal does not wait for the copy, which goes on in the background.
                alertDialogue.dismiss();
            }
        });
        alertDialogue.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialogue.dismiss();


            }
        });
        alertDialogue.show();
        // Gravity is set after show, when the dialog's window is in use.
        alertDialogue.getWindow().setGravity(Gravity.CENTER);
    }

    public void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {
        // For the folder, each saved name is resolved as a child in both folders and copied by
        // recursion. A child that is a plain file falls to the byte copy below.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                // The mkdirs result is not checked; if the folder can't be made, opening the
                // output stream throws instead.
                targetLocation.mkdirs();
            }

            for (int i = 0; i < RecentImageGalleryActivity.savefiles.size(); i++) {
                File src = new File(sourceLocation, RecentImageGalleryActivity.savefiles.get(i));
                File dest = new File(targetLocation, RecentImageGalleryActivity.savefiles.get(i));
                copyDirectory(src, dest);
            }
        } else {
            // Both streams are closed even when a read or write throws.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copies in 1024-byte chunks. FileOutputStream truncates an existing target, so
                // saving the same name again overwrites it.
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }


    public boolean showFullScreenAd(Context context) {
        // The counter is stored through UtilsV. Starting from 0, calls 1 to 13 raise it to 13, and
        // call 14 sees 13, resets it to 0 and returns true, so every fourteenth call shows an ad.
        int clickCount = UtilsV.getValue(context, "clickCount");

        if (clickCount >= 13) {
            UtilsV.putValue(context, "clickCount", 0);
            return true;
        } else {
            UtilsV.putValue(context, "clickCount", clickCount + 1);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases all three banners made in LoadAd.
        adViewFab.destroy();
        adView.destroy();
        adViewRe.destroy();
        super.onDestroy();
    }


    private void LoadAd(View view) {
        frameLayout = view.findViewById(R.id.ad_banner);
        // Builds the Facebook and AdMob banners in code and takes the fallback AdMob view from the
        // layout, then starts loading through loadBannerAdMain.
        adViewFab = new com.facebook.ads.AdView(getActivity(), "YOUR_FACEBOOK_BANNER_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_90);
        adView = new AdView(getContext());
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adViewRe = view.findViewById(R.id.adView);
        loadBannerAdMain();
    }


    private void showAd() {
        // Prefers the Facebook interstitial held statically in RecentGrideViewActivity and falls
        // back to the AdMob one. If neither has loaded, nothing is shown.
        if (RecentGrideViewActivity.interstitialAd.isAdLoaded()) {
            RecentGrideViewActivity.interstitialAd.show();
        } else if (RecentGrideViewActivity.mInterstitialAd.isLoaded()) {
            RecentGrideViewActivity.mInterstitialAd.show();
        }
    }

    public void loadBannerAdMain() {
        frameLayout = view.findViewById(R.id.ad_banner);
        // Clears the frame so only one banner occupies it at a time.
        frameLayout.removeAllViews();
        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // Without a network the failed Facebook banner stays in the frame and no fallback
                // is tried.
                if (AdLoaders.isNetworkAvailable(getActivity())) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Last step: the layout's AdMob view is shown only once it loads and
                            // hidden if this load fails too.
                            AdRequest adRequestRE = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                            adViewRe.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    adViewRe.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    adViewRe.setVisibility(View.GONE);
                                }
                            });
                            adViewRe.loadAd(adRequestRE);


                        }
                    });

                    adView.loadAd(adRequest);
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        });
        // Starts the chain; the listener above moves on to the next banner only on an error.
        adViewFab.loadAd();
    }
}
