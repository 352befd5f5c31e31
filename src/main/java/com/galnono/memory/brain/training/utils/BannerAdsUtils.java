package com.galnono.memory.brain.training.utils;

import android.app.Activity;
import android.view.View;

import com.galnono.memory.brain.training.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the banner in the activity's adView; the banner is hidden when it fails to load, so it
 * takes no layout space.
 */
public class BannerAdsUtils {
    public BannerAdsUtils(Activity activity) {
        final AdView adView = activity.findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
