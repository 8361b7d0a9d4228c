/*
 * Shows the saved statuses in tabs and shows a full screen ad on some back presses. onCreate sets
 * up the toolbar and pager and calls LoadAd, which creates both interstitials in static fields and
 * starts the Facebook load at once. The listener in loadFullScreenAd retries once after a delay
 * and then falls back to the AdMob request. onBackPressed keeps a stored press count, and showAd
 * tries Facebook first, then AdMob.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quaronex.photo.video.story.status.statussaver.storysaver.R;
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.SavedGalleryFragmentAdapter;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;

public class SavedGrideViewActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    // Full screen ad declaration
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * These are static, so each new instance of this activity replaces both ads, and showAd reads
     * them through these fields.
     */
    public static InterstitialAd interstitialAd;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private String TAG = "SavedGridViewActivity";

    /**
     * Becomes true on the first Facebook load error and is never cleared here, so every later
     * error goes straight to requestAdmobAd instead of the delayed retry.
     */
    private boolean isfailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gride_view);

        //Initializing toolbar

        mToolbar = findViewById(R.id.toolbar);


        setSupportActionBar(mToolbar);
        // This works only after setSupportActionBar, which makes mToolbar the bar that
        // getSupportActionBar returns.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        //Firebase Remote Config Initialization
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        //Full screen ads initializing
        LoadAd();

        //Tabs backed by the saved gallery fragment adapter
        SavedGalleryFragmentAdapter savedGalleryFragmentAdapter = new SavedGalleryFragmentAdapter(getSupportFragmentManager(), this);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(savedGalleryFragmentAdapter);
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSmoothScrollingEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //calling ads while onbackpressed the activity
        finish();

        // With a stored count of 3 the ad is tried; with 0, 1 or 2 the count goes up by one and no
        // ad is shown. finish() has already run, so the ad, if any, is shown after finishing is
        // requested.
        int backPressSavedCount = UtilsV.getValue(this, "backPressSavedCount");
        if (backPressSavedCount > 2) {
            showAd();
        } else {
            backPressSavedCount++;
            UtilsV.putValue(this, "backPressSavedCount", backPressSavedCount);
        }
        UtilsV.rateCount(this);
    }

    // Full Screen ad's initializing

    private void LoadAd() {

        // The Facebook placement id comes from Remote Config as it stands when this activity is
        // created.
        interstitialAd = new InterstitialAd(this, mFirebaseRemoteConfig.getString("fb_saved_grid_ad"));
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_SAVED_INTERSTITIAL_AD_UNIT_ID");
        // The load starts at once on every creation, with no count check before it.
        loadFullScreenAd();

    }

    // Loading FullScreen FB ad
    public void loadFullScreenAd() {
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Reloading after dismissal gives a later showAd a loaded ad again.
                loadFullScreenAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // First error: isfailed is false, so only the delayed retry below is scheduled.
                // Second error: isfailed is now true, so the AdMob request is made instead.
                if (isfailed){
                    requestAdmobAd();
                }
                if (!isfailed){
                    isfailed = true;
                    Handler handler = new Handler();
                    // Tries again after 4000 ms, but only if AdLoaders reports a network at that
                    // moment. Otherwise nothing reloads until the next creation.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (AdLoaders.isNetworkAvailable(SavedGrideViewActivity.this)){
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

    // Loading Full Screen Admob Ad
    public void requestAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice("")
                .build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the AdMob ad starts a new Facebook load, not another AdMob load.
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

    // Showing the loaded ad

    private void showAd() {

        // Facebook is preferred. AdMob is used only when no Facebook ad is loaded, and if neither
        // is loaded nothing is shown and the count stays above 2.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // Setting the count to 1 means two more back presses raise it to 3, so the third press
            // after this one tries an ad again.
            UtilsV.putValue(this, "backPressSavedCount", 1);


        } else if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            UtilsV.putValue(this, "backPressSavedCount", 1);
        }

    }

}
