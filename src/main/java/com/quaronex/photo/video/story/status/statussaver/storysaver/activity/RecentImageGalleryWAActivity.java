package com.quaronex.photo.video.story.status.statussaver.storysaver.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;
import com.quaronex.photo.video.story.status.statussaver.storysaver.models.ImageFileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class RecentImageGalleryWAActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, View.OnClickListener {

    /**
     * Status images are read from this folder. The Download button copies the chosen file from
     * here into saveRoot.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/.Statuses/");
    File saveRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/WA/Images/");

    SliderLayout mDemoSlider;
    /**
     * This list is static and shared by every instance. copyDirectory copies only the names in
     * this list, so onClick clears it and adds the current file first.
     */
    public static ArrayList<String> savefiles = new ArrayList<String>();

    // Statuses directory and the files inside it
    File file, listFile[];


    ArrayList<ImageFileModel> fileModelArrayList;
    TextView txtSlider;
    RelativeLayout btnRepost, btnDownload, btnShare;

    // File name and position passed by the caller
    String intentFileName;
    int intentFilePosition;

    //Declaration for full screen ads from facebook
    InterstitialAd interstitialAd;
    //Declaration for full screen ads from admob
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    //Declaration for banner ads from facebook
    com.facebook.ads.AdView adViewFab;
    //Declaration for banner ads from admob
    AdView adView,adViewRe;
    // Type flag passed by the caller
    Boolean intType = false;

    //Firebase Remote Config
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private String TAG = "RecentImageGallery";

    private boolean isfailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_activity_image_gallery);

        // Hide navigation bar
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE
        );

        // Firebase Remote Config initialization
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Ads initialization
        LoadAd();

        // Initialization buttons repost, download and share
        btnRepost = findViewById(R.id.btnRepost);
        btnDownload = findViewById(R.id.btnDownload);
        btnShare = findViewById(R.id.btnShare);

        //Click Listener for buttons repost, download and share
        btnRepost.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        //Getting the intent extras from the caller
        if (null != getIntent().getExtras()) {
            intentFileName = (String) getIntent().getExtras().get("fileName");
            // The cast unboxes the extra, so a missing "filePosition" throws a
            // NullPointerException even when other extras are present.
            intentFilePosition = (Integer) getIntent().getExtras().get("filePosition");
            intType = getIntent().getBooleanExtra("type", false);
        }

        // Set slider to layout
        mDemoSlider = findViewById(R.id.slider);
        txtSlider = findViewById(R.id.txtSlider);

        // Load files from the whatsapp statuses directory
        file = new File(imageRoot + File.separator);

        //Initializing arraylist
        fileModelArrayList = new ArrayList<>();

        // Adding the files which end with jpg,png,gif and jpeg inside arraylist
        if (file.isDirectory()) {

            listFile = file.listFiles();

            // listFile is null if the directory cannot be read, even though isDirectory() passed;
            // the list then stays empty.
            if (listFile != null)
                for (int i = 0; i < listFile.length; i++) {
                    String path = listFile[i].getAbsolutePath();
                    String name = listFile[i].getName();
                    // The match is case-sensitive, so a name like "A.JPG" is skipped. Only images are
                    // shown; other files in the statuses folder are left out.
                    if (name.endsWith(".jpg") ||
                            name.endsWith(".png") ||
                            name.endsWith(".gif") ||
                            name.endsWith(".jpeg")) {
                        ImageFileModel imagefileModel = new ImageFileModel();
                        imagefileModel.setImageFileName(name);
                        imagefileModel.setImageFilePath(path);
                        fileModelArrayList.add(imagefileModel);
                    }
                }
        }

        // Show the slider when there are images, otherwise hide it and show the text view

        if (fileModelArrayList.size() != 0) {
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                TextSliderView textSliderView = new TextSliderView(this);
                ImageFileModel imageFileModel = fileModelArrayList.get(i);

                File imgFile = new File(imageFileModel.getImageFilePath());
                textSliderView
                        .description(imageFileModel.getImageFileName())
                        .image(imgFile)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);
                //add your extra information
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("extra", imageFileModel.getImageFileName());
                mDemoSlider.addSlider(textSliderView);
            }

            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mDemoSlider.setDuration(4000);
            mDemoSlider.addOnPageChangeListener(this);
            // The position passed by the caller is treated as an index into this filtered list. It
            // only points to the right slide if the caller built its list with the same filter and
            // the same listFiles() order.
            mDemoSlider.setCurrentPosition(intentFilePosition);
        } else {
            mDemoSlider.setVisibility(View.GONE);
            txtSlider.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onStop() {
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    // Copying Files from one folder to another folder

    public void copyDirectory(File sourceLocation, File targetLocation) throws IOException {

        // The directory branch copies only the names in savefiles, not the whole folder. With an
        // empty list, all it does is create targetLocation.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }
            for (int i = 0; i < savefiles.size(); i++) {
                File srcDir = new File(sourceLocation, savefiles.get(i));
                File destdir = new File(targetLocation, savefiles.get(i));
                copyDirectory(srcDir, destdir);
            }

        } else {
            // Both streams are closed whether or not a read or write throws. An existing target
            // file of the same name is overwritten.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {

// Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // read() returns -1 at end of stream, so "> 0" ends the copy. It never returns 0
                // here because the buffer length is 1024.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        //calling ads while onbackpressed the activity
        finish();

        // Facebook and Admob Full Screen ads on cycle of increasing clicks

        int backPressCount = UtilsV.getValue(this, "backPressCount");
        // The counter goes 0, 1, 2, 3 and then stays at 3. From then on every back press tries to
        // show an ad. showAd() resets it to 0 only when an ad is actually shown.
        if (backPressCount > 2) {
            showAd();
        } else {
            backPressCount++;
            UtilsV.putValue(this, "backPressCount", backPressCount);
        }
        UtilsV.rateCount(this);
    }


    // Counts clicks and tells whether a full screen ad is due
    public boolean showFullScreenAd(Context context) {
        int clickCount = UtilsV.getValue(context, "clickCount");

        if (clickCount >= 13) {
            UtilsV.putValue(context, "clickCount", 0);
            return true;
        } else {
            clickCount++;
            UtilsV.putValue(context, "clickCount", clickCount);
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        adViewFab.destroy();
        adView.destroy();
        adViewRe.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    // Banner ad(facebook) and Full screen ad(Admob) initialization
    private void LoadAd() {
        //Initialization facebook full screen ad
        interstitialAd = new InterstitialAd(this, mFirebaseRemoteConfig.getString("fb_recent_img_gallery_wa_ad"));
        //Initialization admob full screen ad
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

        //Initializing facebook banner ad
        adViewFab = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        //Initializing admob banner ad
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

        //Initializing backup banner ad from admob
        adViewRe = findViewById(R.id.adView);

        loadBannerAdMain();
        // The full-screen ad is only preloaded once one of the counters says an ad is due. These
        // thresholds must stay in line with onBackPressed and showFullScreenAd, or an ad can come
        // due when none has been loaded.
        int backPressCount = UtilsV.getValue(this, "backPressCount");
        int clickCount = UtilsV.getValue(this, "clickCount");
        if (backPressCount > 2 || clickCount >= 13) {
            loadFullScreenAd();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRepost:

                // Repost the file to whatsapp

                Uri uri = FileProvider.getUriForFile(this, getPackageName(), new File(fileModelArrayList.get(mDemoSlider.getCurrentPosition()).getImageFilePath()));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");

                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_STREAM, uri);

                // Restricting the intent to this package means startActivity throws
                // ActivityNotFoundException if that app is not installed.
                share.setPackage("com.whatsapp");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnDownload:

                // Downloading the file from whatsapp recent folder to user's downloaded folder

                savefiles.clear();

                // Only the file name is kept, because copyDirectory rebuilds the source and target
                // paths under imageRoot and saveRoot.
                String intentFileName = fileModelArrayList.get(mDemoSlider.getCurrentPosition()).getImageFilePath().substring(fileModelArrayList.get(mDemoSlider.getCurrentPosition()).getImageFilePath().lastIndexOf("/") + 1);

                savefiles.add(intentFileName);
                try {

                    copyDirectory(imageRoot, saveRoot);

                    Toast.makeText(getApplicationContext(), "Successfully downloaded", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                break;

            case R.id.btnShare:

                // Sharing or reposting the file to other apps

                File shareFile = new File(fileModelArrayList.get(mDemoSlider.getCurrentPosition()).getImageFilePath());
                Uri shareUri = FileProvider.getUriForFile(this, getPackageName(), shareFile);

                Intent intentImage = new Intent();
                intentImage.setAction(Intent.ACTION_SEND);
                intentImage.setType("image/*");
                // ACTION_SEND carries the one content Uri of the current image.
                intentImage.putExtra(Intent.EXTRA_STREAM, shareUri);
                intentImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(intentImage, "Share images..."));

                break;
        }

        // The click counter is advanced on every button click, including ones whose action threw
        // no error but did nothing.
        if (showFullScreenAd(this)) {
            showAd();
        }
    }

    // Interstitial ad(Facebook) load method

    public void loadFullScreenAd() {
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
                // After a dismissal the next ad is loaded in advance, so a later showAd() has one
                // ready.
                loadFullScreenAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // The first failure only schedules one retry after 4 seconds, and only if the
                // network is up. Every later failure also requests the AdMob ad, because isfailed
                // is never reset.
                if (isfailed){
                    requestAdmobAd();
                }
                if (!isfailed){
                    isfailed = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (AdLoaders.isNetworkAvailable(RecentImageGalleryWAActivity.this)){
                                loadFullScreenAd();
                            }
                        }
                    }, 4000);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

    // Interstitial ad(Admob) load method

    public void requestAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice("")
                .build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the AdMob ad reloads the Facebook ad, not the AdMob one.
                loadFullScreenAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Facebook is tried first and AdMob second. If neither is loaded, nothing is shown and the
     * counter is left as it is.
     */
    private void showAd() {
        //check and display facebook full screen ad
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            UtilsV.putValue(this, "backPressCount", 0);

            //check and display admob full screen ad as backup
        } else if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            UtilsV.putValue(this, "backPressCount", 0);
        }
    }

    FrameLayout frameLayout;

    // Banner ad (facebook) load method

    public void loadBannerAdMain() {
        frameLayout = findViewById(R.id.ad_banner);
        frameLayout.removeAllViews();
        // adViewFab is added before it loads, so the frame holds it even if loading fails and no
        // fallback runs.
        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // The AdMob banner fallback is only tried while a network is available. If the
                // AdMob banner also fails, the layout's adViewRe banner is loaded as a final
                // fallback.
                if (AdLoaders.isNetworkAvailable(RecentImageGalleryWAActivity.this)) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                                    .build();

                            adViewRe.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // Code to be executed when an ad request fails.
                                    adViewRe.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // Code to be executed when an ad finishes loading.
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
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        adViewFab.loadAd();
    }
}
