/*
 * Shows the saved-status galleries as swipeable tabs under a toolbar with an up button, and keeps
 * a full-screen interstitial ready to show on back press. onCreate reads remote config and starts
 * ad loading before it wires the ViewPager to the tab strip. The Facebook interstitial is tried
 * first. Its first error schedules one retry 3 seconds later, and any later error requests the
 * Google interstitial instead. Closing either ad starts a new Facebook load. A back-press counter
 * kept through UtilsV decides when showAd runs.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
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
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.SavedGalleryWAFragmentAdapter;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.DatabaseManager;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;

public class SavedGrideViewWAActivity extends AppCompatActivity {
    /**
     * These ad fields are static, so each onCreate replaces, through LoadAd, the objects that an
     * earlier instance of this activity created.
     */
    public static InterstitialAd interstitialAd;
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Toolbar mToolbar;
    private String TAG = "SavedGridViewWAActivity";
    /**
     * Becomes true on the first Facebook error and is never set back to false, so every later
     * error goes to the Google request.
     */
    private boolean isfailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gride_view);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Must come after mFirebaseRemoteConfig is assigned, because LoadAd reads the Facebook
        // placement id from it.
        LoadAd();

        SavedGalleryWAFragmentAdapter mAdapter=new SavedGalleryWAFragmentAdapter(getSupportFragmentManager(), this);
        ViewPager mViewPager=findViewById(R.id.viewpager);
        mViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current tab alive, so switching tabs does not
        // rebuild their fragments.
        mViewPager.setOffscreenPageLimit(2);
        TabLayout mTabLayout=findViewById(R.id.tablayout);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSmoothScrollingEnabled(true);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();

        // Tracing from 0, the first three presses store 1, 2 and 3, and the fourth sees 3 > 2 and
        // calls showAd. If no ad is loaded, the count stays at 3 and each later press tries again.
        final int backPressSavedWACount = UtilsV.getValue(this, "backPressSavedWACount");

        if (backPressSavedWACount > 2) {
            showAd();
        } else {
            UtilsV.putValue(this, "backPressSavedWACount", backPressSavedWACount + 1);
        }

        UtilsV.rateCount(this);
    }

    private void LoadAd() {
        // The Google interstitial is only created here; it is loaded only by requestAdmobAd, after
        // the Facebook ad has failed more than once.
        interstitialAd = new InterstitialAd(this, mFirebaseRemoteConfig.getString("fb_saved_grid_wa_ad"));
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        loadFullScreenAd();

    }

    public void loadFullScreenAd() {
        // The listener is set again on every call, and each new one replaces the last on the same
        // interstitialAd object.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


                Log.e(TAG, "Interstitial ad dismissed.");
                // Starts the next load straight away, so showAd can find a ready ad on the next
                // trigger.
                loadFullScreenAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());

                // When isfailed is false, only the second branch runs: it sets the flag and
                // schedules a retry. Every error after that takes the first branch.
                if (isfailed) {
                    requestAdmobAd();
                }
                if (!isfailed){
                    isfailed = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An offline device skips the retry, and no further Facebook load
                            // starts from this path.
                            if (AdLoaders.isNetworkAvailable(SavedGrideViewWAActivity.this)) {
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

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice("").build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
                // Closing the Google ad returns to the Facebook ad as the first choice.
                loadFullScreenAd();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void showAd() {
        // The Facebook ad wins when both are loaded. When neither is loaded, nothing is shown and
        // the counter is left as it is.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // Resetting to 1 means the third back press after an ad is the next one to reach
            // showAd.
            UtilsV.putValue(this, "backPressSavedWACount", 1);

        } else if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            UtilsV.putValue(this, "backPressSavedWACount", 1);
        }
    }

    /**
     * Calls getPur on the database helper, then reads the stored "suValue" flag. When that flag is
     * false, it shows the custom_dialog layout as a dialog.
     */
    public void checkPur() {
        DatabaseManager da = new DatabaseManager(this);
        da.getPur();
        boolean check;
        check = UtilsV.getSuValue(this, "suValue");
        if (!check) {
            LayoutInflater inflaterk = LayoutInflater.from(this);
            final View Viewk = inflaterk.inflate(R.layout.custom_dialog, null);
            final AlertDialog alertD = new AlertDialog.Builder(this).setView(Viewk).create();
            // The back key and touches outside the dialog do not dismiss it; the cancel area ends
            // the activity.
            alertD.setCancelable(false);
            final RelativeLayout relLytCan = Viewk.findViewById(R.id.relLytCan);
            final RelativeLayout relLytPur = Viewk.findViewById(R.id.relLytPur);
            relLytCan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            relLytPur.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertD.show();
        }
    }

}
