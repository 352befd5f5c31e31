/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads), which no registry reached
 * here serves. Every callback does nothing unless the project overrides it.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
