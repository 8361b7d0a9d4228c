/*
 * Shows the image files of imageRoot in a grid, lets the user pick some after a long press, and
 * then shares them or copies them into saveRoot. The listing fills fileModelArrayList, which the
 * grid adapter receives, and the share action and SaveFiles read the checked flags from that list.
 * SaveFiles gathers the chosen names into the static savefiles list and asks for confirmation; on
 * Yes, copyDirectory copies only those names and an interstitial owned by RecentGrideViewActivity
 * is shown. The banner slot tries a Facebook banner, then an AdMob banner, then a layout AdView,
 * each after the one before fails.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.fragments.whatsapp;

import android.app.AlertDialog;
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
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.ImageGridRecycerAdapter;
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

public class RecentImagesFragment extends Fragment implements ImageGridRecycerAdapter.onItemLongClickListener {

    public static final String TAB_POSITION = "tab_position";
    ArrayList<FileModel> fileModelArrayList;
    RecyclerView recyclerView;
    ImageGridRecycerAdapter adapter;
    AlertDialog alertDialogue;
    View view;
    File[] listFile;
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
    File saveRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/Images/");
    boolean isImageSelecting;
    Menu menu;
    String filepath, fileNames;
    /**
     * Keeps its value across calls, so when storage is not mounted a later listing reuses the
     * folder set by an earlier call, while a first call lists nothing.
     */
    File file;
    /**
     * Static, so every instance of this fragment shares it; SaveFiles refills it and copyDirectory
     * then reads it.
     */
    static ArrayList<String> savefiles = new ArrayList<>();
    com.google.android.gms.ads.AdView adViewRe;

    /**
     * The position goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static RecentImagesFragment newInstance(int position) {
        RecentImagesFragment recentFragment = new RecentImagesFragment();
        Bundle arguments = new Bundle();

        arguments.putInt(TAB_POSITION, position);
        recentFragment.setArguments(arguments);
        return recentFragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Without this call the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        // Created once per fragment instance and reused when the view is rebuilt.
        fileModelArrayList = new ArrayList<FileModel>();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // view is stored before LoadAd because loadBannerAdMain reads the field, not the
        // parameter.
        view = inflater.inflate(R.layout.fragment_saved_images, container, false);
        LoadAd(view);
        setRecyclerView();
        return view;

    }

    public void setRecyclerView() {
        // Listing first means the adapter receives a filled list when it is built.
        fetchImageLocationAndName();
        recyclerView = view.findViewById(R.id.imgGridRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AppConstant.NUM_OF_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ImageGridRecycerAdapter(getActivity(), fileModelArrayList, Constants.RECENT_IMAGE);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(RecentImagesFragment.this);
    }

    public void fetchImageLocationAndName() {
        // A recreated view lists the folder again, so the entries of the last listing go first.
        fileModelArrayList.clear();
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            file = new File(imageRoot + File.separator);
        } else
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    filepath = listFile[i].getAbsolutePath();
                    fileNames = listFile[i].getName();
                    // Suffix tests are case-sensitive: "a.jpg" is listed and "a.JPG" is not; other
                    // files are skipped.
                    if (fileNames.endsWith(".jpg") || fileNames.endsWith(".jpeg")
                            || fileNames.endsWith(".png") || fileNames.endsWith(".gif")) {
                        FileModel fileModel = new FileModel();
                        fileModel.setImageFilePath(filepath);
                        fileModel.setImageFileName(fileNames);
                        // Each entry starts unchecked, so a new listing drops any earlier
                        // selection.
                        fileModel.setImageChecked(false);
                        fileModelArrayList.add(fileModel);

                    }

                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // isImageSelecting decides which group shows, so a menu rebuilt during a selection keeps
        // the selection group; the menu is kept for later group switches.
        getActivity().getMenuInflater().inflate(R.menu.menu_recent_images_fragment, menu);
        this.menu = menu;
        if (isImageSelecting) {
            this.menu.setGroupVisible(R.id.menuGroup1, true);
            this.menu.setGroupVisible(R.id.menuGroup2, false);

        } else {
            super.onCreateOptionsMenu(menu, menuInflater);
            this.menu.setGroupVisible(R.id.menuGroup1, false);
            this.menu.setGroupVisible(R.id.menuGroup2, true);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Download, rate, share-app and select-all report the item handled; close and share break
        // out and return the superclass result.
        switch (id) {
            case R.id.action_download:
                SaveFiles();
                return true;
            case R.id.action_rate_us:
                UtilsV.rateApp(getContext());
                return true;
            case R.id.action_share_this_app:

                UtilsV.shareApp(getActivity());
                return true;
            case R.id.action_select_all:
                adapter.selectAllImages();
                return true;
            case R.id.action_close:
                isImageSelecting = false;
                menu.setGroupVisible(R.id.menuGroup1, false);
                menu.setGroupVisible(R.id.menuGroup2, true);
                adapter.hideAllCheckbox();
                break;
            case R.id.action_share:
                File imageFileToShare;
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (int i = 0; i < fileModelArrayList.size(); i++) {
                    if (fileModelArrayList.get(i).getImageChecked()) {
                        imageFileToShare = new File(fileModelArrayList.get(i).getImageFilePath());
                        // The authority passed is the package name, so it must match the
                        // FileProvider authority declared for the app; a file outside the
                        // provider's configured paths makes getUriForFile throw
                        // IllegalArgumentException.
                        Uri uriFile = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), imageFileToShare);

                        uris.add(uriFile);

                    }

                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // Lets the chosen app read the content URIs; with nothing checked the list is
                // empty and the chooser still opens.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Choose one..."));
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onItemLongClick(int position) {
        // Only the menu state changes here.
        isImageSelecting = true;
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);


    }

    public void SaveFiles() {
        int selectedImages = 0;
        // Cleared first so names from an earlier save are not copied again.
        savefiles.clear();


        for (int i = 0; i < fileModelArrayList.size(); i++) {

            if (fileModelArrayList.get(i).getImageChecked()) {
                selectedImages++;

                // Keeps only the text after the last '/', e.g. "/a/b/abc.jpg" gives "abc.jpg";
                // copyDirectory joins it to both imageRoot and saveRoot.
                String fileName = fileModelArrayList.get(i).getImageFilePath().substring(fileModelArrayList.get(i).getImageFilePath().lastIndexOf("/") + 1);
                savefiles.add(fileName);

            }

        }

        alertDialogue = new AlertDialog.Builder(getActivity()).create();
        alertDialogue.setTitle("Confirm");
        // The dialog opens even with 0 selected; Yes then copies nothing.
        alertDialogue.setMessage("Are you sure to save " + selectedImages + " Images ?");
        alertDialogue.setCancelable(true);
        alertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The buttons exist only once the dialog is shown, so their colours are set in
                // onShow; getButton returns null before that.
                alertDialogue.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialogue.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        });
        alertDialogue.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // An IOException stops the copy at that file: files already copied
                            // stay, selection mode stays on and the error toast shows.
                            copyDirectory(imageRoot, saveRoot);
                            isImageSelecting = false;
                            menu.setGroupVisible(R.id.menuGroup1, false);
                            menu.setGroupVisible(R.id.menuGroup2, true);
                            adapter.hideAllCheckbox();
                            Toast.makeText(getContext(), "Selected Images has been downloaded.", Toast.LENGTH_SHORT).show();
                            showAd();

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        alertDialogue.dismiss();
                    }
                });

        alertDialogue.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogue.dismiss();
                    }
                });
        alertDialogue.show();
        alertDialogue.getWindow().setGravity(Gravity.CENTER);

    }

    public void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {
        // For the folder, the target is created if missing and the method recurses once per saved
        // name, pairing that name under source and target; a plain file goes to the byte copy
        // below.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }

            for (int i = 0; i < savefiles.size(); i++) {
                copyDirectory(new File(sourceLocation, savefiles.get(i)), new File(targetLocation, savefiles.get(i)));

            }


        } else {
            // Try-with-resources closes both streams even when a read or write fails; an existing
            // target file is overwritten, and a missing source throws FileNotFoundException.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                byte[] buf = new byte[1024];

                int len;
                // read returns -1 at end of file, which ends the loop; each pass moves at most
                // 1024 bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

        }

    }

    AdView adView;
    FrameLayout frameLayout;
    com.facebook.ads.AdView adViewFab;

    private void LoadAd(View view){
        frameLayout = view.findViewById(R.id.ad_banner);
        adViewFab = new com.facebook.ads.AdView(getActivity(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        // The AdMob banner is built here but is only put in the frame after the Facebook banner
        // fails.
        adView = new AdView(getContext());
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adViewRe = view.findViewById(R.id.adView);
        this.loadBannerAdMain();

    }

    private void showAd(){
        // Reads RecentGrideViewActivity's static ads, so that host must have created them; if
        // neither is loaded nothing shows, and unlike the host's showAd the back-press counter is
        // left alone.
        if(RecentGrideViewActivity.interstitialAd.isAdLoaded()){
            RecentGrideViewActivity.interstitialAd.show();
        }
        else if (RecentGrideViewActivity.mInterstitialAd.isLoaded()){
            RecentGrideViewActivity.mInterstitialAd.show();
        }
    }

    public void loadBannerAdMain() {
        frameLayout = view.findViewById(R.id.ad_banner);
        // Clears the slot so that only the banner being tried sits in it.
        frameLayout.removeAllViews();

        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // Without network the failed Facebook banner stays in the frame and no fallback is
                // tried.
                if (AdLoaders.isNetworkAvailable(getActivity())) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // The third try uses adViewRe from the layout instead of the frame: it
                            // is shown on load and hidden on failure, and nothing follows that
                            // failure.
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

                            adViewRe.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {

                                    adViewRe.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {

                                    adViewRe.setVisibility(View.VISIBLE);
                                }
                            });

                            adViewRe.loadAd(adRequest);
                        }
                    });
                    adView.loadAd(adRequest);

                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Starts the chain; every fallback above runs only from these listener callbacks.
        adViewFab.loadAd();
        }

}
