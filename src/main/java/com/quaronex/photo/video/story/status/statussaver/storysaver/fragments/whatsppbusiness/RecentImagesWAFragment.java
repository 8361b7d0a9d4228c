/*
 * Lists the image files in a status-media folder on external storage in a grid, and lets the user
 * pick some of them to save to a second folder or share. onCreateView inflates the layout, starts
 * the banner ad chain, then scans the folder into fileModelArrayList and binds that list to the
 * grid adapter. A long-press switches the menu to its selection group, and the save and share
 * actions read the checked flag of each FileModel in that list. Saving goes through the static
 * savefiles list: SaveFiles or SaveFile fills it with bare file names, then copyDirectory copies
 * just those names from imageRoot to saveRoot. Banner ads fall back from one ad view to the next
 * when a load fails.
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
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.activity.RecentGrideViewWAActivity;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.ImageGridRecycerWAAdapter;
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

public class RecentImagesWAFragment extends Fragment implements ImageGridRecycerWAAdapter.onItemLongClickListener {

    /**
     * Bundle key under which newInstance stores the tab position.
     */
    public static final String TAB_POSITION = "tab_position";
    ArrayList<FileModel> fileModelArrayList;
    RecyclerView recyclerView;
    ImageGridRecycerWAAdapter adapter;
    AlertDialog alertDialogue;
    View view;
    File[] listFile;
    /**
     * Source folder that is both listed for the grid and copied from when saving.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/.Statuses/");
    /**
     * Destination of saved images; copyDirectory creates it with mkdirs when it does not exist
     * yet.
     */
    File saveRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/WA/Images/");
    /**
     * True from a long-press until Close or a successful confirmed save; onCreateOptionsMenu reads
     * it to pick the visible group when the menu is rebuilt.
     */
    boolean isImageSelecting;
    /**
     * Kept from onCreateOptionsMenu; onItemLongClick and the save and close paths call
     * setGroupVisible on it, so they need the menu to have been created first.
     */
    Menu menu;
    MenuItem menuItem;
    /**
     * Scratch fields, overwritten for each entry in fetchImageLocationAndName.
     */
    String filepath, fileNames;
    /**
     * Set only when storage is mounted; on the first scan with no mounted storage it stays null
     * and the listing is skipped.
     */
    File file;
    private static final int COPY_BUFFER_SIZE = 32 * 1024;
    Context mContext;
    /**
     * Static, so every instance of this fragment shares it; each save clears it before filling it,
     * so copyDirectory sees only the latest selection.
     */
    static ArrayList<String> savefiles = new ArrayList<>();
    com.google.android.gms.ads.AdView adViewRe;

    /**
     * Storing the position in the arguments Bundle lets it survive when the framework re-creates
     * the fragment.
     */
    public static RecentImagesWAFragment newInstance(int position) {
        RecentImagesWAFragment recentFragment = new RecentImagesWAFragment();
        Bundle arguments = new Bundle();

        arguments.putInt(TAB_POSITION, position);
        recentFragment.setArguments(arguments);
        return recentFragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

        mContext = getActivity().getApplicationContext();

        fileModelArrayList = new ArrayList<FileModel>();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The field must be set before LoadAd, because loadBannerAdMain looks up the ad frame
        // through this field rather than through its parameter.
        view = inflater.inflate(R.layout.fragment_saved_images, container, false);
        LoadAd(view);
        setRecyclerView();
        return view;

    }

    public void setRecyclerView() {
        // Fills fileModelArrayList before the adapter is built from it.
        fetchImageLocationAndName();
        recyclerView = view.findViewById(R.id.imgGridRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AppConstant.NUM_OF_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ImageGridRecycerWAAdapter(getActivity(), fileModelArrayList, Constants.RECENT_IMAGE);
        recyclerView.setAdapter(adapter);
        // Registers this fragment so a long-press in the grid reaches onItemLongClick.
        adapter.setOnItemLongClickListener(RecentImagesWAFragment.this);
    }

    public void fetchImageLocationAndName() {
        // A recreated view lists the folder again, so the entries of the last listing go first.
        fileModelArrayList.clear();
        // When storage is not mounted only a toast is shown, and the scan below runs on whatever
        // file already holds.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            file = new File(imageRoot + File.separator);
        } else
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        // isDirectory is false when the folder does not exist, which leaves the list empty and the
        // grid blank.
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles returns null on an I/O error or when the folder cannot be read.
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    filepath = listFile[i].getAbsolutePath();
                    fileNames = listFile[i].getName();
                    // The suffix match is case-sensitive: "a.jpeg" is listed, but "a.JPG" and any
                    // video file are skipped.
                    if (fileNames.endsWith(".jpg") || fileNames.endsWith(".jpeg")
                            || fileNames.endsWith(".png") || fileNames.endsWith(".gif")) {
                        FileModel fileModel = new FileModel();
                        fileModel.setImageFilePath(filepath);
                        fileModel.setImageFileName(fileNames);
                        fileModel.setImageChecked(false);
                        // Entries start unchecked.
                        fileModelArrayList.add(fileModel);

                    }

                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_recent_images_fragment, menu);
        this.menu = menu;
        menuItem = menu.findItem(R.id.action_download);
        // menuGroup1 is the selection-mode group and menuGroup2 the normal one, as the Close and
        // long-press handlers show.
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
        // Handled items return true; Close and Share break out instead and fall through to the
        // superclass call.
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
                // Leaves selection mode by restoring the normal group and hiding the grid
                // checkboxes.
                isImageSelecting = false;
                menu.setGroupVisible(R.id.menuGroup1, false);
                menu.setGroupVisible(R.id.menuGroup2, true);
                adapter.hideAllCheckbox();
                break;
            case R.id.action_share:
                File imageFileToShare;
                ArrayList<Uri> uris = new ArrayList<Uri>();
                // Builds one content URI per checked entry. The authority is the package name, so
                // a FileProvider with that authority must cover this folder, or getUriForFile
                // throws IllegalArgumentException.
                for (int i = 0; i < fileModelArrayList.size(); i++) {
                    if (fileModelArrayList.get(i).getImageChecked()) {
                        imageFileToShare = new File(fileModelArrayList.get(i).getImageFilePath());
                        Uri uriFile = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), imageFileToShare);

                        uris.add(uriFile);

                    }

                }
                // With nothing checked the URI list is empty, and the chooser is still opened.
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // Lets the receiving app open the content URIs, which it could not read otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Choose one..."));
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onItemLongClick(int position) {
        isImageSelecting = true;
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);


    }

    /**
     * Counts the checked entries and records their names before asking for confirmation; the copy
     * runs only on Yes. Example: with a.jpg and b.png checked, savefiles becomes ["a.jpg",
     * "b.png"] and the message reads "Are you sure to save 2 Images ?".
     */
    public void SaveFiles() {
        int selectedImages = 0;
        savefiles.clear();


        for (int i = 0; i < fileModelArrayList.size(); i++) {

            if (fileModelArrayList.get(i).getImageChecked()) {
                selectedImages++;

                // Keeps the text after the last slash, so ".../.Statuses/abc.jpg" becomes
                // "abc.jpg"; copyDirectory joins this name to both roots.
                String fileName = fileModelArrayList.get(i).getImageFilePath().substring(fileModelArrayList.get(i).getImageFilePath().lastIndexOf("/") + 1);
                savefiles.add(fileName);

            }

        }

        alertDialogue = new AlertDialog.Builder(getActivity()).create();
        alertDialogue.setTitle("Confirm");
        alertDialogue.setMessage("Are you sure to save " + selectedImages + " Images ?");
        alertDialogue.setCancelable(true);
        // Button colours are set once the dialog is shown, because AlertDialog's getButton returns
        // null before the dialog is built.
        alertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                alertDialogue.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialogue.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        });
        alertDialogue.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Copies only the names just collected in savefiles into the save
                            // folder. The menu and checkboxes reset only when no IOException is
                            // thrown; otherwise the failure is shown and the selection stays.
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
                        // Dismisses on success and on failure alike.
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
        // Gravity is applied to the window after show().
        alertDialogue.getWindow().setGravity(Gravity.CENTER);

    }

    // For a directory, copies only the files whose names are listed in savefiles.
    public void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {
        // Recurses one level: for the root folder each saved name becomes a child file, and that
        // child takes the file branch. A name that no longer exists makes FileInputStream throw
        // FileNotFoundException, which stops the remaining copies but keeps those already written.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // target stream throws and the caller shows its error toast.
                targetLocation.mkdirs();
            }

            for (int i = 0; i < savefiles.size(); i++) {
                copyDirectory(new File(sourceLocation, savefiles.get(i)), new File(targetLocation, savefiles.get(i)));

            }


        } else {
            // Single-file branch: the target is opened with FileOutputStream, which replaces any
            // existing file of the same name in the save folder. Both streams are closed even
            // when a read or write throws.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
                byte[] buf = new byte[1024];

                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

        }

    }

    /**
     * Uses a counter kept through UtilsV under "clickCount" so that one call in fourteen returns
     * true. Stored values 0 to 12 are raised by one and return false; a stored 13 is reset to 0
     * and returns true.
     */
    public boolean showFullScreenAd(Context context) {
        int count = UtilsV.getValue(context, "clickCount");
        if (count >= 13) {
            UtilsV.putValue(context, "clickCount", 0);
            return true;
        } else {
            UtilsV.putValue(context, "clickCount", count + 1);
            return false;
        }
    }
    @Override
    public void onDestroy() {
        // Destroys all three banners; adViewFab and adView exist only once LoadAd has run in
        // onCreateView.
        adViewFab.destroy();
        adView.destroy();
        adViewRe.destroy();
        super.onDestroy();

    }

    /**
     * Saves the single entry at position at once, with no confirmation and no change to the menu,
     * replacing whatever savefiles held.
     */
    public void SaveFile(int position) {
        savefiles.clear();

        String fileName = fileModelArrayList.get(position).getImageFilePath().substring(fileModelArrayList.get(position).getImageFilePath().lastIndexOf("/") + 1);
        savefiles.add(fileName);

        try {
            copyDirectory(imageRoot, saveRoot);
            Toast.makeText(getContext(), "Selected Images has been downloaded.", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
    AdView adView;
    FrameLayout frameLayout;
    com.facebook.ads.AdView adViewFab;

    /**
     * Creates the first banner and a fallback banner in code, takes a third banner from the
     * layout, then starts the load chain.
     */
    private void LoadAd(View view){
        frameLayout = view.findViewById(R.id.ad_banner);
        adViewFab = new com.facebook.ads.AdView(getActivity(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        adView = new AdView(getContext());
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adViewRe = view.findViewById(R.id.adView);
        this.loadBannerAdMain();

    }

    /**
     * Tries interstitialAd first and mInterstitialAd second; if neither has loaded, nothing is
     * shown.
     */
    private void showAd(){
        if(RecentGrideViewWAActivity.interstitialAd.isAdLoaded()){
            RecentGrideViewWAActivity.interstitialAd.show();
        }
        else if (RecentGrideViewWAActivity.mInterstitialAd.isLoaded()){
            RecentGrideViewWAActivity.mInterstitialAd.show();
        }
    }

    /**
     * Load chain: adViewFab goes into the frame first. If it fails and a network is available, the
     * frame swaps to adView; if that fails too, adViewRe from the layout is loaded and hidden or
     * shown by its result. With no network the failed first banner stays in the frame.
     */
    public void loadBannerAdMain() {
        frameLayout = view.findViewById(R.id.ad_banner);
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
                if (AdLoaders.isNetworkAvailable(getActivity())) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // This request shadows the outer one and is used only for adViewRe.
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

                            adViewRe.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {

                                    // Hides the last fallback banner so a failed load leaves no
                                    // empty space.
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
        // The load starts only after the listener is attached, so onError cannot fire before the
        // fallback is in place.
        adViewFab.loadAd();
        }

}
