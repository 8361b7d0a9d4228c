/*
 * Lists the images saved under StatusSaver/WA/Images on external storage in a grid and lets the
 * user select, share or delete them, while showing banner and full-screen ads. setRecyclerView
 * rescans the folder and builds a new adapter. It runs when the view is created, on every onResume
 * and after a delete, so the list, the adapter and the selection state are rebuilt each time. A
 * long press on a grid item sets isImageSelecting and swaps the visible menu group; the share and
 * delete actions then act only on items whose checked flag is set. Banners fall back from a
 * Facebook banner to an AdMob banner, then to an AdMob view from the layout.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.fragments.whatsppbusiness;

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
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.ImageGridRecycerWAAdapter;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AppConstant;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.Constants;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as the adapter's long-click listener, which is how the grid tells the fragment
 * to enter selection mode.
 */
public class SavedImagesWAFragment extends Fragment implements ImageGridRecycerWAAdapter.onItemLongClickListener {

    FrameLayout frameLayout;
    AdView adView;
    /**
     * Argument key under which newInstance stores the tab position.
     */
    public static final String TAB_POSITION = "tab_position";

    public static SavedImagesWAFragment newInstance(int tabPosition) {
        SavedImagesWAFragment fragment = new SavedImagesWAFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, tabPosition);
        fragment.setArguments(args);
        return fragment;
    }


    private OnFragmentInteractionListener mListener;
    AlertDialog alertDialogue;

    Context mContext;
    RecyclerView recyclerView;
    /**
     * Resolved once, when the fragment is constructed, from the external storage root.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/WA/Images/");

    ArrayList<FileModel> fileModelArrayList;
    File file;
    File[] listFile;
    View view;

    //select and delete feature
    Menu menu;
    /**
     * Set true by a long click and set false by the close action or after a successful delete;
     * onCreateOptionsMenu reads it to choose which menu group to show.
     */
    boolean isImageSelecting;
    ImageGridRecycerWAAdapter adapter;

    public SavedImagesWAFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected
        // callbacks are not invoked.
        setHasOptionsMenu(true);
        mContext = getActivity().getApplicationContext();

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_saved_images, container, false);
        /* .......ads tools......... */
        LoadAd(view);
        /* ........START WORK......*/
        setRecyclerView();

        return view;
    }


    /**
     * Rebuilds fileModelArrayList from scratch on each call, keeping only files whose name ends in
     * .jpg, .png, .gif or .jpeg, with the check being case-sensitive. Every entry starts
     * unchecked.
     */
    public void fetchImageLocationAndName() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File folder;
            folder = imageRoot;
            // The file field is reassigned only when storage is mounted; otherwise only a toast is
            // shown and file is left as it was.
            file = new File(folder + File.separator);
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }

        // A fresh list is made before the directory check, so an unreadable folder yields an empty
        // grid rather than a null list.
        fileModelArrayList = new ArrayList<>();
        if (file != null && file.isDirectory()) {
            // listFiles returns null when the path can't be listed, which the next check covers.
            listFile = file.listFiles();

            if (listFile != null) {

                for (int i = 0; i < listFile.length; i++) {
                    String fileName = listFile[i].getAbsolutePath();
                    String simpleFileName = listFile[i].getName();

                    // For example, "a.jpeg" is kept, while "photo.JPG" and "clip.mp4" are skipped.
                    if (simpleFileName.endsWith(".jpg") || simpleFileName.endsWith(".png") ||
                            simpleFileName.endsWith(".gif") || simpleFileName.endsWith(".jpeg")) {

                        FileModel fileModel = new FileModel();
                        fileModel.setImageFilePath(fileName);
                        fileModel.setImageFileName(simpleFileName);
                        fileModel.setImageChecked(false);

                        fileModelArrayList.add(fileModel);
                    }
                }
            }
        }
    }


    /**
     * Forwards the uri only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's MenuInflater instead of the inflater passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_saved_images_fragment, menu);
        // Stored so later callbacks can toggle group visibility without waiting for the menu to be
        // recreated.
        this.menu = menu;
        // Group 1 is shown while selecting and group 2 otherwise; recreating the menu keeps
        // whichever mode is current.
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
        // The delete, rate, share, share-app and select-all actions return early, so they skip the
        // full-screen ad counter below; close and any other item fall through to it.
        if (id == R.id.action_delete) {
            deleteFiles();
            return true;
        }
        if (id == R.id.action_rate_us) {
            UtilsV.rateApp(getContext());
            return true;
        }
        if (id == R.id.action_share) {
            // Only checked items are collected; each file becomes a content URI from FileProvider,
            // using the package name as the authority.
            ArrayList<Uri> imageUris = new ArrayList();
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                if (fileModelArrayList.get(i).getImageChecked()) {
                    //Get File

                    File copyFile = new File(fileModelArrayList.get(i).getImageFilePath());
                    //Get Secure Uri from FileProvider
                    Uri imgUri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getPackageName(), copyFile);
                    imageUris.add(imgUri);
                }
            }
            // The read-grant flag lets the chosen app open the content URIs; if nothing is
            // checked, the chooser still opens with an empty stream list.
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Choose one..."));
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

        // This branch has no return, so it also advances the ad counter below.
        if (id == R.id.action_close) {
            isImageSelecting = false;
            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.hideAllCheckbox();
        }
        // Each click that reaches here advances the counter, and a full-screen ad is attempted on
        // every fourteenth.
        if (showFullScreenAd(getActivity())) {
            showAd();
        }

        return super.onOptionsItemSelected(item);
    }

    //view clickner and longclick callback method
    @Override
    public void onItemLongClick(int pos) {
        // Depends on menu having been set by onCreateOptionsMenu before the first long press.
        isImageSelecting = true;
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);
    }


    // Delete method
    public void deleteFiles() {
        // Counts checked items only for the message; for example, 3 checked gives "Are you sure to
        // delete 3 Images ?".
        int selectedCount = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {

            if (fileModelArrayList.get(i).getImageChecked()) {

                selectedCount++;
            }
        }
        alertDialogue = new AlertDialog.Builder(getActivity())
                .create();
        alertDialogue.setTitle("Confirm");
        alertDialogue.setMessage("Are you sure to delete " + selectedCount + " Images ?");
        alertDialogue.setCancelable(true);
        alertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Dialog buttons exist only once the dialog is shown, so their colors are set in
                // the show listener.
                alertDialogue.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialogue.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        alertDialogue.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Deletes each checked file; on success the entry is removed and i is stepped back
                // so the item that shifted into slot i is checked next. With [A checked, B
                // checked], A is removed at i=0, i becomes -1 and then 0, and B is handled. Files
                // whose delete returns false stay in the list.
                for (int i = 0; i < fileModelArrayList.size(); i++) {
                    String path = fileModelArrayList.get(i).getImageFilePath();
                    if (fileModelArrayList.get(i).getImageChecked()) {
                        File imageFile = new File(path);
                        if (imageFile.delete()) {
                            fileModelArrayList.remove(i);
                            isImageSelecting = false;
                            menu.setGroupVisible(R.id.menuGroup1, false);
                            menu.setGroupVisible(R.id.menuGroup2, true);
                            adapter.notifyItemRemoved(i);
                            i--;

                        }

                    }
                }
                // Only advances the click counter here; its result is not used, so no ad is shown
                // from this path.
                showFullScreenAd(getActivity());

                // Rescans the folder and replaces the adapter so the grid matches what is left on
                // disk.
                setRecyclerView();
                Toast.makeText(getContext(), "Successfully deleted", Toast.LENGTH_SHORT).show();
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
        //for gravity of dialog
        alertDialogue.getWindow().setGravity(Gravity.CENTER);


    }


    /**
     * Each call builds a new adapter from a freshly scanned list, so any checked state from the
     * previous adapter is lost.
     */
    public void setRecyclerView() {
        fetchImageLocationAndName();
        recyclerView = view.findViewById(R.id.imgGridRecyclerView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), AppConstant.NUM_OF_COLUMNS);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new ImageGridRecycerWAAdapter((getActivity()), fileModelArrayList, Constants.SAVED_IMAGE);
        recyclerView.setAdapter(adapter);
        // The listener must be reattached because the adapter is new on every call.
        adapter.setOnItemLongClickListener(this);
    }


    @Override
    public void onResume() {
        // Rescanning on resume picks up files added or removed while the fragment was hidden; on
        // first display this runs after onCreateView has already loaded the grid once.
        setRecyclerView();
        super.onResume();
    }

    /**
     * Counts menu clicks in a stored "clickCount" value and returns true on every fourteenth call:
     * counts 0 to 12 are stepped up by one and give false, and a count of 13 or more resets to 0
     * and gives true.
     */
    public boolean showFullScreenAd(Context context) {
        int clickCount = UtilsV.getValue(context, "clickCount");
        boolean showAd = false;

        // For example, a stored 13 resets to 0 and gives true, and a stored 5 becomes 6 and gives
        // false.
        if (clickCount >= 13) {
            showAd = true;
            UtilsV.putValue(context, "clickCount", 0);
        } else {
            showAd = false;
            UtilsV.putValue(context, "clickCount", clickCount + 1);
        }

        return showAd;
    }


    @Override
    public void onDestroy() {
        // Releases all three banner views.
        adViewFab.destroy();
        adView.destroy();
        adViewRe.destroy();
        super.onDestroy();
    }


    /* ..............ADS work hare.....................*/

    com.facebook.ads.AdView adViewFab;
    AdView adViewRe;

    /**
     * Creates the Facebook banner and the AdMob banner in code, takes the fallback AdMob view from
     * the layout, then starts the load chain.
     */
    private void LoadAd(View view) {
        frameLayout = view.findViewById(R.id.ad_banner);
        adViewFab = new com.facebook.ads.AdView(getActivity(), "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        adView = new AdView(getContext());
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adViewRe = view.findViewById(R.id.adView);
        loadBannerAdMain();

    }

    /**
     * Prefers the Facebook interstitial held in static fields of SavedGrideViewWAActivity, then
     * the AdMob one; if neither is loaded, nothing is shown.
     */
    private void showAd() {
        if (SavedGrideViewWAActivity.interstitialAd.isAdLoaded()) {
            SavedGrideViewWAActivity.interstitialAd.show();
        } else {
            if (SavedGrideViewWAActivity.mInterstitialAd.isLoaded()) {
                SavedGrideViewWAActivity.mInterstitialAd.show();
            }
        }
    }

    public void loadBannerAdMain() {
        frameLayout = view.findViewById(R.id.ad_banner);
        // Clears the container so only one banner is attached at a time.
        frameLayout.removeAllViews();
        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                /* ...... Admob banner ads....*/
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // The AdMob fallback is tried only when a network is available; otherwise the
                // container keeps the failed Facebook banner.
                if (AdLoaders.isNetworkAvailable(getActivity())) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    // This first AdMob request carries no test device; the retry request below
                    // adds one.
                    final AdRequest request = new AdRequest.Builder().build();

                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            final AdRequest request = new AdRequest.Builder()
                                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                                    .build();
                            // The final fallback is the layout's own AdView, shown or hidden by
                            // its load result.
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
                            adViewRe.loadAd(request);
                        }
                    });

                    adView.loadAd(request);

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
        // The listener is attached before loading so that an error callback can start the
        // fallback.
        adViewFab.loadAd();
    }


}
