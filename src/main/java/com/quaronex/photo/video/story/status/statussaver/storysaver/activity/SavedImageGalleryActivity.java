/*
 * Shows the images saved under StatusSaver/Images on external storage in an auto-cycling slider,
 * opening on the position passed in the intent. Buttons repost, delete or share the current slide.
 * Each action looks up its file by the slider's current position in fileModelArrayList, which is
 * filled in the same order as the slides and trimmed in step on delete. Ads run beside this: a
 * Facebook banner falls back to a Google banner and then to the layout's banner. A Facebook
 * interstitial, with a Google fallback, is loaded on open only if a counter has already reached
 * its threshold. It is shown on the fourth back press or on every fourteenth button click.
 */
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
import java.util.ArrayList;

public class SavedImageGalleryActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, View.OnClickListener {
    InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    AdView adView, adViewRe;
    com.facebook.ads.AdView adViewFab;
    FrameLayout frameLayout;

    String intentFileName;
    /**
     * Stays 0 when the intent carries no extras, so the slider then opens on the first image.
     */
    int intentFilePosition;
    RelativeLayout btnRepost, btnDelete, btnShare;
    File[] listFile;
    /**
     * onCreate lists this folder once; images added while the screen is open do not appear until
     * it is recreated.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/Images/");
    File file;
    TextView txtSlider;
    ArrayList<ImageFileModel> fileModelArrayList;
    SliderLayout mDemoSlider;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String TAG = "SavedImageGalleryAct";
    private boolean isfailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        LoadAd();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intentFileName = (String) extras.get("fileName");
            intentFilePosition = (Integer) extras.get("filePosition");

        }


        btnRepost = findViewById(R.id.btnRepost);
        btnDelete = findViewById(R.id.btnDelete);
        btnShare = findViewById(R.id.btnShare);
        btnRepost.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        mDemoSlider = findViewById(R.id.slider);
        txtSlider = findViewById(R.id.txtSlider);

        file = new File(imageRoot + File.separator);
        fileModelArrayList = new ArrayList<>();
        if (file.isDirectory()) {
            listFile = file.listFiles();

            // listFiles is null when the folder cannot be read; the list then stays empty.
            if (listFile != null)
                for (int i = 0; i < listFile.length; i++) {
                    String filePath = listFile[i].getAbsolutePath();
                    String name = listFile[i].getName();
                    // The suffix checks are case-sensitive, so a file named "A.JPG" is left out.
                    if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpeg")) {
                        ImageFileModel model = new ImageFileModel();
                        model.setImageFileName(name);
                        model.setImageFilePath(filePath);
                        fileModelArrayList.add(model);
                    }
                }
        }
        // Slides are added in list order, so slide i shows fileModelArrayList entry i. onClick
        // relies on this match to find the file behind the current slide.
        if (fileModelArrayList.size() != 0) {
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                TextSliderView textSliderView = new TextSliderView(this);

                ImageFileModel fileModel = fileModelArrayList.get(i);
                File imageFile = new File(fileModel.getImageFilePath());
                textSliderView
                        .description(fileModel.getImageFileName())
                        .image(imageFile)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);

                // Stores the file name under "extra" in the slide's own bundle.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", fileModel.getImageFileName());

                mDemoSlider.addSlider(textSliderView);
            }


            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);

            // Each slide shows for 4000 ms while auto cycling runs; onStop halts the cycling.
            mDemoSlider.setDuration(4000);
            mDemoSlider.addOnPageChangeListener(this);
            // intentFilePosition is read as an index into this folder listing's order.
            mDemoSlider.setCurrentPosition(intentFilePosition);

        } else {
            // With no matching images, the slider is hidden and a text view is shown in its place.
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
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnRepost:
                // The FileProvider authority is the package name itself, and the read-grant flag
                // below lets the receiving app open this URI.
                Uri uri = FileProvider.getUriForFile(SavedImageGalleryActivity.this, getPackageName(), new File(fileModelArrayList.get(mDemoSlider.getCurrentPosition()).getImageFilePath()));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");

                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Restricting the intent to one package makes it bypass the chooser.
                intent.setPackage("com.whatsapp");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Nothing matches the intent when that app is not installed.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btnDelete:
                try {

                    File imageFile = new File(fileModelArrayList.get(mDemoSlider.getCurrentPosition()).getImageFilePath());

                    boolean delete = imageFile.delete();
                    if (delete) {
                        Toast.makeText(getApplicationContext(), "Successfully Deleted", Toast.LENGTH_SHORT).show();

                        // Deleting the last image closes the screen instead of leaving an empty
                        // slider. Otherwise the list entry and the slide at the same index are
                        // removed together. With 3 images and position 1 deleted, the old entry 2
                        // becomes entry 1 in both.
                        if (fileModelArrayList.size() == 1) {
                            fileModelArrayList.remove(mDemoSlider.getCurrentPosition());
                            finish();
                        } else {
                            // The list is changed first while the slider position is still
                            // unchanged, so both removals use the same index.
                            fileModelArrayList.remove(mDemoSlider.getCurrentPosition());
                            mDemoSlider.removeSliderAt(mDemoSlider.getCurrentPosition());
                        }
                    }

                } catch (Exception ex) {
                    Toast.makeText(getBaseContext(), "Somethings went Wrong..", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnShare:
                File files = new File(fileModelArrayList.get(mDemoSlider.getCurrentPosition()).getImageFilePath());

                Uri fileToSend = FileProvider.getUriForFile(SavedImageGalleryActivity.this, getPackageName(), files);
                Intent intentShare = new Intent();

                intentShare.setAction(Intent.ACTION_SEND);
                intentShare.setType("image/*");
                intentShare.putExtra(Intent.EXTRA_STREAM, fileToSend);
                intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intentShare, "Share images..."));

                break;
        }

        // Runs after each of the three buttons, whatever that button's result, so every click
        // counts toward the interstitial.
        if (showFullScreenAd(this)) {
            showAd();
        }

    }

    @Override
    public void onBackPressed() {
        finish();

        // This counter is separate from the clickCount used by showFullScreenAd. showAd sets it
        // back to 0, so after an ad the fourth back press shows the next one.
        final int backPressCount = UtilsV.getValue(this, "backPressCount");

        if (backPressCount > 2) {
            showAd();
        } else {
            UtilsV.putValue(this, "backPressCount", backPressCount + 1);
        }

        UtilsV.rateCount(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Starting from 0, clicks 1 to 13 store 1 to 13. The fourteenth click sees 13, stores 0 and
     * returns true, so an ad is due on every fourteenth click.
     */
    public boolean showFullScreenAd(Context mContext) {
        boolean isAdDue = false;
        int count = UtilsV.getValue(mContext, "clickCount");

        if (count >= 13) {

            UtilsV.putValue(mContext, "clickCount", 0);
            isAdDue = true;
        } else {
            UtilsV.putValue(mContext, "clickCount", count + 1);
            isAdDue = false;
        }
        return isAdDue;
    }

    @Override
    protected void onDestroy() {
        // Destroys the ad objects that LoadAd created in onCreate.
        adViewFab.destroy();
        adView.destroy();
        adViewRe.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    private void LoadAd() {
        interstitialAd = new InterstitialAd(this, mFirebaseRemoteConfig.getString("fb_saved_img_gallery_ad"));
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        adViewFab = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        // The banner from the layout, used only as the last fallback in loadBannerAdMain.
        adViewRe = findViewById(R.id.adView);
        loadBannerAdMain();
        final int backPressCount = UtilsV.getValue(this, "backPressCount");
        final int clickCount = UtilsV.getValue(this, "clickCount");
        // Uses the same thresholds as onBackPressed (> 2) and showFullScreenAd (>= 13). When
        // neither is met on open, this class starts no interstitial load from here.
        if (backPressCount > 2 || clickCount >= 13) {
            loadFullScreenAd();
        }
    }

    public void loadFullScreenAd() {

        // Follows the same retry logic as the grid screen: one delayed Facebook retry, then the
        // Google request on any later error. It shares isfailed for the life of this activity.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


                Log.e(TAG, "Interstitial ad dismissed.");
                // Starts a new load right after dismissal, so the next back press or fourteenth
                // click can find a ready ad.
                loadFullScreenAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());

                if (isfailed) {
                    requestAdmobAd();
                }
                if (!isfailed) {
                    isfailed = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AdLoaders.isNetworkAvailable(SavedImageGalleryActivity.this)) {
                                loadFullScreenAd();
                            }

                        }
                    }, 3000);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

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

    public void requestAdmobAd() {

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice("")
                .build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
                loadFullScreenAd();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void showAd() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // Only the back-press counter is reset here; showFullScreenAd has already reset
            // clickCount before a click-triggered show.
            UtilsV.putValue(this, "backPressCount", 0);

        } else if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            UtilsV.putValue(this, "backPressCount", 0);
        }
    }

    public void loadBannerAdMain() {
        frameLayout = findViewById(R.id.ad_banner);
        // Clearing the frame first keeps repeated calls from stacking banner views.
        frameLayout.removeAllViews();
        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());

                // When offline, the Facebook view stays in the frame and no fallback is tried.
                if (AdLoaders.isNetworkAvailable(SavedImageGalleryActivity.this)) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    // The frame banner uses a plain request, while the layout banner's request
                    // below adds a test device.
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new AdListener() {
                        public void onAdFailedToLoad(int i) {

                            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                            adViewRe.setAdListener(new AdListener() {
                                public void onAdFailedToLoad(int i) {

                                    // The layout banner stays hidden unless its own load succeeds.
                                    adViewRe.setVisibility(View.GONE);
                                }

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
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading starts only after the listener is set, so the error fallback above is in place
        // before any callback can arrive.
        adViewFab.loadAd();
    }

}
