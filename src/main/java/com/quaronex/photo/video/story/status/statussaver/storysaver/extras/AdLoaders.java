/*
 * Loads Facebook Audience Network banner ads into a FrameLayout, replacing whatever the container
 * held. A failed load is retried once, but only while the device reports a network connection. The
 * two public loaders behave the same but keep separate retry flags, so a failure in one banner
 * does not use up the other's retry. Network checks read the static context set by MyApplication,
 * so they report no network until that application has been created.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.quaronex.photo.video.story.status.statussaver.storysaver.application.MyApplication;

public class AdLoaders {
    private static final String TAG = "AdLoader";
    /**
     * Shared by every loadBannerAdMain call: true lets the next error retry. The first error
     * clears it and the second sets it back, so successive errors alternate between retrying and
     * giving up.
     */
    private static Boolean mainBannerMayRetry = true;
    private static boolean bannerMayRetry = true;

    public static void loadBannerAdMain(final FrameLayout frameLayout, final AdView adViewFab) {
        // Clearing first leaves the container holding only this ad view. A retry calls this method
        // again, and re-adding the same view works because it was just removed.
        frameLayout.removeAllViews();
        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // With no connection the error is only logged and the retry flag is left as it is.
                if (isNetworkAvailable(MyApplication.context)) {
                    // retry once, then reset for the next failure
                    if (mainBannerMayRetry) {
                        mainBannerMayRetry = false;
                        // The retry registers a fresh listener and calls loadAd again on the same
                        // view.
                        loadBannerAdMain(frameLayout, adViewFab);

                    } else {
                        mainBannerMayRetry = true;
                    }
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

    public static void loadBannerAd(final FrameLayout frameLayout, final AdView adViewFab) {
        frameLayout.removeAllViews();
        frameLayout.addView(adViewFab);
        adViewFab.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error in Load Banner Ad", adError.getErrorMessage());
                // Same rule as the main banner, but it uses bannerMayRetry, so its retry state is
                // independent.
                if (isNetworkAvailable(MyApplication.context)) {
                    // retry once, then reset for the next failure
                    if (bannerMayRetry) {
                        bannerMayRetry = false;
                        loadBannerAd(frameLayout, adViewFab);

                    } else {
                        bannerMayRetry = true;
                    }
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

    /**
     * Returns false for a null context or for any exception while querying. Otherwise it returns
     * true only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null)
            return false;

        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityMgr.getActiveNetworkInfo() != null && connectivityMgr.getActiveNetworkInfo().isConnected();
        } catch (Exception ignored) {
        }

        return false;
    }


}
