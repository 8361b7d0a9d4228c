/*
 * Shows the video files found in a status media folder on external storage as a grid and lets the
 * user select, share or copy them. onCreateView loads the banner ads, and then
 * fetchImageLocationAndName builds fileModelArrayList. The adapter receives that same list, and
 * SaveFiles and the share action read each model's checked flag back from it. The menu has two
 * groups switched by isImageSelecting: a long press shows menuGroup1, and the close action
 * restores menuGroup2. Saving passes the chosen file names through the static
 * RecentImageGalleryActivity.savefiles list to copyDirectory, which runs on a background thread.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.fragments.whatsppbusiness;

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
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentImageGalleryActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.VideoGridRecycerWAAdapter;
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
 * Registers itself as the adapter's long-click listener; a long press is what switches the menu
 * into selection mode.
 */
public class RecentVideosWAFragment extends Fragment implements VideoGridRecycerWAAdapter.onItemLongClickListener {

    View view;
    File file;
    /**
     * Source directory that is scanned for videos and copied from; the path is fixed when the
     * fragment is constructed.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory()+"/WhatsApp Business/Media/.Statuses/");
    /**
     * Destination for saved videos; copyDirectory creates it with mkdirs if it is absent.
     */
    File saveRoot = new File(Environment.getExternalStorageDirectory()+"/StatusSaver/WA/Videos/");
    /**
     * Rebuilt on each fetchImageLocationAndName call; the adapter is handed this exact list
     * object, so indexes here match grid positions.
     */
    ArrayList<FileModel> fileModelArrayList;
    RecyclerView recyclerView;
    AlertDialog alertDialogue;
    VideoGridRecycerWAAdapter adapter;
    File[] listFile;
    /**
     * True while the grid is in selection mode; a long press sets it, the close action clears it,
     * and onCreateOptionsMenu reads it.
     */
    boolean isImageSelecting;

    /**
     * Kept from onCreateOptionsMenu; onItemLongClick and the close action call into it, so they
     * rely on the menu having been created first.
     */
    Menu menu;

    public RecentVideosWAFragment() {
    }

    /**
     * Stores the tab index in the arguments bundle under tab_position, where it survives the
     * fragment being recreated by the framework.
     */
    public static RecentVideosWAFragment newInstance(int position) {
        RecentVideosWAFragment f = new RecentVideosWAFragment();
        Bundle b = new Bundle();
        b.putInt("tab_position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opts in to options-menu callbacks so that onCreateOptionsMenu and onOptionsItemSelected
        // are called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_saved_video, container, false);

        // Runs after the inflate because LoadAd and loadBannerAdMain look up views through the
        // view field.
        LoadAd(view);

        setRecyclerView();
        return view;

    }

    private void setRecyclerView() {
        // The list must exist before the adapter is built, since the adapter takes the list
        // reference when it is constructed.
        fetchImageLocationAndName();

        recyclerView = view.findViewById(R.id.videoGridRecyclerView);



        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AppConstant.NUM_OF_COLUMNS);

        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayouts of itself.
        recyclerView.setHasFixedSize(true);

        adapter = new VideoGridRecycerWAAdapter(getActivity(), fileModelArrayList, Constants.RECENT_VIDEO);

        recyclerView.setAdapter(adapter);
        // Without this registration a long press would never reach onItemLongClick and selection
        // mode could not start.
        adapter.setOnItemLongClickListener(this);
    }

    /**
     * This rebuilds fileModelArrayList from the status folder. The list stays empty, never null, when
     * storage is unmounted, the folder is missing, or listFiles returns null.
     */
    public void fetchImageLocationAndName() {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // check if external storage is available
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            // Appending File.separator only adds a trailing slash, so this names the same
            // directory as imageRoot.
            file = new File(imageRoot + File.separator);
        }

        fileModelArrayList = new ArrayList<FileModel>();

        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {

                    // Get the path of the image file
                    String filePath = listFile[i].getAbsolutePath();
                    String fileName = listFile[i].getName();

                    // Example: clip.mp4 and clip.mkv are kept and clip.jpg is skipped; .mp4 is
                    // matched anywhere in the name, while the other three must end it.
                    if (fileName.contains(".mp4") || fileName.endsWith(".3gp") || fileName.endsWith(".avi")
                            || fileName.endsWith(".mkv")) {
                        // Add image path to array list
                        FileModel model = new FileModel();
                        model.setImageFilePath(filePath);

                        // Every entry starts unchecked, so a freshly built list has no selection.
                        model.setImageChecked(false);

                        fileModelArrayList.add(model);

                    }

                }
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        isImageSelecting = true;
        // Uses the same group pairing that onCreateOptionsMenu applies when isImageSelecting is
        // true.
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater rather than the one passed in; the items land
        // in the given menu either way.
        getActivity().getMenuInflater().inflate(R.menu.menu_recent_video_fragment, menu);
        this.menu = menu;
        // isImageSelecting is cleared when selection is closed, so a recreated menu opens in the
        // mode the grid is in.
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

        if (id == R.id.action_download) {
            SaveFiles();
            return true;
        } else if (id == R.id.action_rate_us) {
            UtilsV.rateApp(getContext());
            return true;
        } else if (id == R.id.action_close) {
            // The flag is cleared along with the group swap so that a later onCreateOptionsMenu
            // opens in normal mode.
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
            // Collects a content URI for each checked model, walking by index; with nothing
            // checked the list is empty and the chooser still opens.
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                if (fileModelArrayList.get(i).getImageChecked()) {
                    File file = new File(fileModelArrayList.get(i).getImageFilePath());
                    // The package name serves as the FileProvider authority, and getUriForFile
                    // throws IllegalArgumentException for a file outside the provider's configured
                    // paths.
                    Uri uri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getPackageName(),
                            file);
                    uris.add(uri);
                }
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // The read grant lets the receiving app open these content URIs without needing
            // storage access of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, ("Choose one...")));
        }


        return super.onOptionsItemSelected(item);
    }

    public void SaveFiles() {
        // savefiles is a static list shared with RecentImageGalleryActivity; clearing it first
        // means only this call's selection gets copied.
        RecentImageGalleryActivity.savefiles.clear();
        // Counts checked models for the dialog text; for example, three checked videos give "Are
        // you sure to save 3 videos ?".
        int selectedVideos = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            if (fileModelArrayList.get(i).getImageChecked()) {
                selectedVideos = selectedVideos + 1;

                // This keeps only the name after the last '/', since copyDirectory rebuilds both
                // paths from imageRoot and saveRoot. A path with no '/' gives lastIndexOf -1, so
                // the whole string is used.
                String imageName = fileModelArrayList.get(i).getImageFilePath().substring(fileModelArrayList.get(i).getImageFilePath().lastIndexOf("/") + 1);

                RecentImageGalleryActivity.savefiles.add(imageName);
            }
        }
        alertDialogue = new AlertDialog.Builder(
                getActivity()).create();

        // Setting Dialog Title
        alertDialogue.setTitle("Confirm");

        // Setting Dialog Message
        alertDialogue.setMessage("Are you sure to save " + selectedVideos + " videos ?");

        // Setting Cancelable
        alertDialogue.setCancelable(true);

        // Dialog buttons exist only once the dialog is shown, so their colors are set in the show
        // listener rather than before show().
        alertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialogue.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialogue.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        });

        // Setting OK Button
        alertDialogue.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The copy runs off the main thread and its outcome is shown back on it. Only a
                // copy that ends without an IOException hides the checkboxes and reports the
                // download; otherwise the selection stays for another try.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean copied = false;
                        try {
                            copyDirectory(imageRoot, saveRoot);
                            copied = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // copied is reassigned inside the try, so it is copied into a final
                        // variable that the inner Runnable can capture.
                        final boolean saved = copied;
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

                // The dialog closes right after the thread starts and does not wait for the copy
                // to finish.
                alertDialogue.dismiss();
            }
        });

        // Setting Cancel Button
        alertDialogue.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialogue.dismiss();
            }
        });

        // Showing Alert Message
        alertDialogue.show();
        alertDialogue.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Copies by recursion. Called on a directory, it creates the target if it is missing and
     * recurses once per name in savefiles. Called on a file, it streams the bytes to the target
     * path, overwriting any file already there. Example: with savefiles holding a.mp4,
     * imageRoot/a.mp4 is copied to saveRoot/a.mp4. If a name has no source file, FileInputStream
     * throws FileNotFoundException, an IOException, which stops the remaining copies.
     */
    public void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }
            // Only the selected file names are copied out of the directory
            for (int i = 0; i < RecentImageGalleryActivity.savefiles.size(); i++) {
                copyDirectory(new File(sourceLocation, RecentImageGalleryActivity.savefiles.get(i)),
                        new File(targetLocation, RecentImageGalleryActivity.savefiles.get(i)));
            }

        } else {
            // Both streams are closed, on the normal path and when a read or write throws.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, and the loop also stops on 0. Each write uses
                // only len bytes, so a 2500-byte file is written as 1024, 1024 and 452.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Counts calls in the stored clickCount value. An ad is due on the call that finds the count
     * at 13 or more, and that call resets it to 0. Starting from 0, calls one through thirteen
     * raise it to 13 and return false, and the fourteenth returns true.
     */
    public boolean showFullScreenAd(Context mContext) {
        boolean isAdDue = false;
        int clickCount = UtilsV.getValue(mContext, "clickCount");
        if (clickCount >= 13) {
            UtilsV.putValue(mContext, "clickCount", 0);
            isAdDue = true;
        } else {
            clickCount++;
            UtilsV.putValue(mContext, "clickCount", clickCount);
        }
        return isAdDue;
    }

    @Override
    public void onDestroy() {
        // All three banners are set up in onCreateView through LoadAd, so these calls depend on
        // that having run.
        adViewFab.destroy();
        adView.destroy();
        adViewRe.destroy();
        super.onDestroy();
    }

    /**
     * Three banners in fallback order: adViewFab first, then adView, then adViewRe from the
     * layout. frameLayout is the container that the first two are swapped into.
     */
    com.facebook.ads.AdView adViewFab;
    com.google.android.gms.ads.AdView adView;
    AdView adViewRe;
    FrameLayout frameLayout;


    private void LoadAd(View view) {
        frameLayout = view.findViewById(R.id.ad_banner);

        // Created here but added to the layout only in loadBannerAdMain.
        adViewFab = new com.facebook.ads.AdView(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        adView = new AdView(getContext());
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

        // Unlike the other two banners, this one is declared in the layout, so it is looked up
        // rather than built.
        adViewRe = view.findViewById(R.id.adView);

        loadBannerAdMain();

    }

    private void showAd() {
        // Tries RecentGrideViewWAActivity's static interstitialAd first and mInterstitialAd
        // second; if neither is loaded, nothing is shown.
        if (RecentGrideViewWAActivity.interstitialAd.isAdLoaded()) {
            RecentGrideViewWAActivity.interstitialAd.show();
        } else {
            if (RecentGrideViewWAActivity.mInterstitialAd.isLoaded()) {
                RecentGrideViewWAActivity.mInterstitialAd.show();
            }
        }
    }

    public void loadBannerAdMain() {
        frameLayout = view.findViewById(R.id.ad_banner);

        // Clearing first keeps a single banner in the container, even when this method runs again.
        frameLayout.removeAllViews();
        frameLayout.addView(adViewFab);

        adViewFab.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // The fallback runs only when a network is available; otherwise the container
                // keeps the failed first banner.
                if (AdLoaders.isNetworkAvailable(getActivity())) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                    AdRequest adRequest = new AdRequest
                            .Builder()
                            .build();

                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Unlike the second banner's request, the request for the third banner
                            // adds a test device id.
                            AdRequest adRequest2 = new AdRequest
                                    .Builder()
                                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                                    .build();

                            // Visibility follows the load result, so a failed third banner takes
                            // up no space.
                            adViewRe.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    adViewRe.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    adViewRe.setVisibility(View.VISIBLE);
                                }
                            });

                            adViewRe.loadAd(adRequest2);
                        }
                    });

                    adView.loadAd(adRequest);
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        adViewFab.loadAd();
    }
}
