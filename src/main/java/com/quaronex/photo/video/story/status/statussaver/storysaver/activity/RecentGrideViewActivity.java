/*
 * Sets up the toolbar, then both interstitials, then a tabbed ViewPager of recent-status
 * fragments. The Facebook interstitial loads first with a placement read from Remote Config key
 * "fb_recent_grid_ad"; its first error queues one retry after four seconds if the network is up,
 * and each later error loads the AdMob interstitial instead. A back press closes the screen and
 * raises a stored counter; once the counter is past two, the press tries whichever interstitial is
 * ready and sets the counter back to 1.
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
import com.quaronex.photo.video.story.status.statussaver.storysaver.adapter.RecentGalleryFragmentAdapter;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.AdLoaders;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.PrefKeys;
import com.quaronex.photo.video.story.status.statussaver.storysaver.extras.UtilsV;

/**
 * Hosts the recent WhatsApp status tabs. The interstitials are static so that its fragments can
 * show them.
 */
public class RecentGrideViewActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    /**
     * Static and reassigned on each onCreate, so RecentImagesFragment.showAd reaches the ads of
     * the most recently created host.
     */
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public static InterstitialAd interstitialAd;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private String TAG = "RecentGridViewActivity";

    /**
     * Set by the first Facebook load error and never reset, so it steers every later error to
     * AdMob.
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
        // Runs before the pager gets its adapter, so the static ads exist by the time its
        // fragments can call showAd.
        LoadAd();

        RecentGalleryFragmentAdapter recentGalleryFragmentAdapter = new RecentGalleryFragmentAdapter(getSupportFragmentManager(), this);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(recentGalleryFragmentAdapter);
        // Pages within two of the current tab keep their views, so moving between tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // finish() only asks for the close; the rest of the method still runs, so the ad can show
        // as the screen leaves.
        finish();

        int backPressRecentCount = UtilsV.getValue(this, PrefKeys.keyBackRecentCount);
        // Example: a stored 1 becomes 2 and then 3 over two presses; the next press finds 3 > 2
        // and tries the ad, and while no ad is ready every press tries again.
        if (backPressRecentCount > 2) {
            showAd();
        } else {
            backPressRecentCount++;
            UtilsV.putValue(this, PrefKeys.keyBackRecentCount, backPressRecentCount);
        }
        UtilsV.rateCount(this);
    }

    private void LoadAd() {
        interstitialAd = new InterstitialAd(this, mFirebaseRemoteConfig.getString("fb_recent_grid_ad"));
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        loadFullScreenAd();
    }

    public void loadFullScreenAd() {
        // A new listener is attached on every call, and dismissal calls back here, so another
        // Facebook ad is fetched after each one is shown.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
                loadFullScreenAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // On the first error only the four-second retry is queued; from the second on,
                // isfailed is true and the AdMob ad is requested instead.
                if (isfailed) {
                    requestAdmobAd();
                }
                if (!isfailed) {
                    isfailed = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (AdLoaders.isNetworkAvailable(RecentGrideViewActivity.this)) {
                                loadFullScreenAd();
                            }
                        }
                    }, 4000);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
    }

    public void requestAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice("")
                .build();
        // Closing the AdMob ad starts a Facebook load, so the next ad is tried from Facebook
        // first.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadFullScreenAd();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void showAd() {
        // Facebook wins when both are ready; the reset to 1 means two presses count up before the
        // next try.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            UtilsV.putValue(this, PrefKeys.keyBackRecentCount, 1);
        } else if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            UtilsV.putValue(this, PrefKeys.keyBackRecentCount, 1);
        }
    }
}
