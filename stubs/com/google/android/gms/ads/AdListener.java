// Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks that InterstitialAd answers, empty.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
