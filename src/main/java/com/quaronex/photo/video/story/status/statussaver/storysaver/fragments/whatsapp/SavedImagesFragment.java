/*
 * Shows the images saved under the app's StatusSaver/Images folder in a grid, and lets the user
 * select, share or delete them while banner and interstitial ads are shown. Each rebuild of the
 * grid goes through setRecyclerView, which rescans the folder into fileModelArrayList and hands
 * that list to a new adapter. A long press on an item switches the fragment into selection mode,
 * which swaps the two options-menu groups. Share and delete then walk the same list and act on
 * entries whose checked flag is set.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.fragments.whatsapp;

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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.SavedGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.ImageGridRecycerAdapter;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AppConstant;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.Constants;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.FileModel;

import java.io.File;
import java.util.ArrayList;

public class SavedImagesFragment extends Fragment implements ImageGridRecycerAdapter.onItemLongClickListener {
    public static final String TAB_POSITION = "tab_position";
    /**
     * Facebook banner, tried first in the banner chain; adView is the AdMob fallback, and adViewRe
     * is the second fallback, taken from the layout.
     */
    com.facebook.ads.AdView adViewFab;
    AdView adViewRe;
    View view;
    Context mContext;
    Menu menu;
    /**
     * True from a long press until Close or a delete that removes at least one file;
     * onCreateOptionsMenu reads it to choose which menu group to show.
     */
    boolean isImageSelecting;
    RecyclerView recyclerView;
    ImageGridRecycerAdapter adapter;
    ArrayList<FileModel> fileModelArrayList;
    /**
     * Built once per fragment instance from the external storage root; fetchImageLocationAndName
     * rescans this folder every time the grid is rebuilt.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/Images/");

    File file;
    File[] listFile;
    AlertDialog alertDialogue;

    FrameLayout frameLayout;
    AdView adView;

    private OnFragmentInteractionListener mListener;

    public SavedImagesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the tab position in the arguments bundle so it survives fragment recreation.
     */
    public static SavedImagesFragment newInstance(int position) {
        SavedImagesFragment fragment = new SavedImagesFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Needs an attached activity; the application context is kept rather than the activity.
        mContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_saved_images, container, false);
        // LoadAd runs before setRecyclerView; both need the freshly inflated view stored in the
        // field.
        LoadAd(view);
        setRecyclerView();
        return view;
    }


    public void fetchImageLocationAndName() {
        // When storage is not mounted, file keeps whatever it held before, so the first call
        // leaves the list empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SD Card Not Found.
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            file = new File(imageRoot + File.separator);
        }


        // A new list on every scan; the adapter built afterwards wraps this new list, and every
        // entry starts unchecked, so rescanning clears any selection.
        fileModelArrayList = new ArrayList<>();
        if (file != null && file.isDirectory()) {
            // listFiles returns null on an I/O error, which the next check turns into an empty
            // grid.
            listFile = file.listFiles();

            if (listFile != null)
                for (int i = 0; i < listFile.length; i++) {
                    String imageFilePath = listFile[i].getAbsolutePath();
                    String fileName = listFile[i].getName();

                    // The extension test is case-sensitive: "a.jpg" is listed, "A.JPG" is not.
                    if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".gif")
                            || fileName.endsWith(".jpeg")
                    ) {
                        FileModel model = new FileModel();
                        // Adding file full name path.
                        model.setImageFilePath(imageFilePath);

                        // Adding file name.
                        model.setImageFileName(fileName);
                        model.setImageChecked(false);

                        fileModelArrayList.add(model);
                    }

                }

        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        getActivity().getMenuInflater().inflate(R.menu.menu_saved_images_fragment, menu);
        // Kept so that onItemLongClick and the delete handler can switch groups later; those calls
        // depend on this method having run first.
        this.menu = menu;
        // menuGroup1 is the selection-mode group and menuGroup2 the normal group; they are always
        // shown as opposites.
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
        if (id == R.id.action_delete) {
            deleteFiles();
            return true;
        }
        if (id == R.id.action_rate_us) {
            UtilsV.rateApp(getContext());
            return true;
        }
        if (id == R.id.action_share) {
            // Only checked entries are shared; with nothing checked the chooser still opens with
            // an empty stream list.
            ArrayList<Uri> selectImages = new ArrayList<>();
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                if (fileModelArrayList.get(i).getImageChecked()) {
                    File sharingImages = new File(fileModelArrayList.get(i).getImageFilePath());
                    // The FileProvider authority passed here is the package name, so a provider
                    // with that authority must be declared for the app.
                    Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), sharingImages);
                    selectImages.add(imageUri);
                }
            }
            Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectImages);
            // Lets the receiving app read the content URIs without storage permission.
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
            // Leaves selection mode and hides the checkboxes; this branch does not return, so the
            // result comes from super.onOptionsItemSelected.
            isImageSelecting = false;
            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.hideAllCheckbox();
            // Counts toward the interstitial pacing kept in showFullScreenAd.
            if (showFullScreenAd(getActivity()))
                showAd();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemLongClick(int position) {
        // Only switches modes; the position is not used here.
        isImageSelecting = true;
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);
    }

    public void deleteFiles() {
        int selectedCount = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            if (fileModelArrayList.get(i).getImageChecked()) {
                selectedCount++;
            }
        }
        // The count is taken before the dialog opens; with zero selected it still asks about "0
        // Images", and confirming removes nothing.
        alertDialogue = new AlertDialog.Builder(getActivity()).create();
        alertDialogue.setTitle("Confirm");
        alertDialogue.setMessage("Are you sure to delete " + selectedCount + " " + "Images" + " ?");
        alertDialogue.setCancelable(true);
        alertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The buttons can be styled only here, because AlertDialog.getButton returns null
                // until the dialog has been shown.
                alertDialogue.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialogue.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        alertDialogue.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                for (int i = 0; i < fileModelArrayList.size(); i++) {
                    String filePath = (fileModelArrayList.get(i).getImageFilePath());
                    if (fileModelArrayList.get(i).getImageChecked()) {
                        File fdelete = new File(filePath);
                        if (fdelete.delete()) {
                            // After removing index i, the next item moves down to i, so i-- makes
                            // the loop look at it again. For example, with checked items at 0 and
                            // 1, both are deleted while i stays at 0. A file whose delete fails
                            // keeps its entry and is skipped.
                            fileModelArrayList.remove(i);
                            isImageSelecting = false;
                            menu.setGroupVisible(R.id.menuGroup1, false);
                            menu.setGroupVisible(R.id.menuGroup2, true);
                            adapter.notifyItemRemoved(i);
                            i--;
                        }
                    }
                }

                // Unlike Close, delete shows an interstitial every time, with no click counting.
                showAd();

                // Rescans the folder and replaces the adapter, so the grid matches the disk even
                // if some deletes failed.
                setRecyclerView();
                Toast.makeText(getContext(), "Successfully deleted", Toast.LENGTH_SHORT).show();
                alertDialogue.dismiss();
            }
        });
        alertDialogue.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                alertDialogue.dismiss();
            }
        });
        alertDialogue.show();
        alertDialogue.getWindow().setGravity(Gravity.CENTER);
    }


    public void setRecyclerView() {
        // Rescans before wiring the grid; runs from onCreateView, onResume and after a delete.
        // Each run creates a new adapter, so the long-press listener is registered again.
        fetchImageLocationAndName();
        recyclerView = view.findViewById(R.id.imgGridRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AppConstant.NUM_OF_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ImageGridRecycerAdapter(getActivity(), fileModelArrayList, Constants.SAVED_IMAGE);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        // Rebuilding here picks up files that were added or removed while the fragment was not
        // visible.
        setRecyclerView();
        super.onResume();
    }

    // Counts clicks; every 14th one resets the counter and allows an interstitial ad.
    public boolean showFullScreenAd(Context context) {
        int clickCount = UtilsV.getValue(context, "clickCount");
        // A stored value of 13 or more triggers a reset. Starting from 0, calls 1 to 13 store 1 to
        // 13 and return false, and call 14 returns true and stores 0.
        if (clickCount >= 13) {
            UtilsV.putValue(context, "clickCount", 0);
            return true;
        } else {
            UtilsV.putValue(context, "clickCount", clickCount + 1);

            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the three banners that LoadAd sets up in onCreateView.
        adViewFab.destroy();
        adView.destroy();
        adViewRe.destroy();
        super.onDestroy();
    }

    private void LoadAd(View view) {
        frameLayout = view.findViewById(R.id.ad_banner);

        // The two programmatic banners are created here but not attached; loadBannerAdMain places
        // them in frameLayout as the chain moves on.
        adViewFab = new com.facebook.ads.AdView(getActivity(), "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        adView = new AdView(getContext());
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

        // The last fallback banner comes from the layout rather than being created in code.
        adViewRe = view.findViewById(R.id.adView);
        loadBannerAdMain();
    }
    private void showAd() {


            // Prefers the Facebook interstitial and falls back to AdMob; both are static fields on
            // SavedGrideViewActivity, which must already be set. If neither is loaded, nothing is
            // shown.
            if (SavedGrideViewActivity.interstitialAd.isAdLoaded()) {
                SavedGrideViewActivity.interstitialAd.show();
            } else if (SavedGrideViewActivity.mInterstitialAd.isLoaded()) {
                SavedGrideViewActivity.mInterstitialAd.show();
            }

    }

    public void loadBannerAdMain() {
        frameLayout = view.findViewById(R.id.ad_banner);

        // Clearing first makes the Facebook banner the only child, even when this runs again on
        // the same view.
        frameLayout.removeAllViews();
        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());

                // Falls back only while a network is reachable; otherwise the frame keeps the
                // failed Facebook banner.
                if (AdLoaders.isNetworkAvailable(getActivity())) {

                    // The AdMob banner replaces the Facebook one in the same frame.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()

                            .build();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            AdRequest adRequestRe = new AdRequest.Builder()

                                    .addTestDevice("YOUR_TEST_DEVICE_ID")

                                    .build();
                            // Third step of the chain: the layout banner is shown only if its load
                            // succeeds and hidden if it fails.
                            adViewRe.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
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

            // Success needs no handling because the Facebook banner is already in the frame.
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
        // Starts the chain; every fallback step runs from the error callbacks above.
        adViewFab.loadAd();


    }



}
