// Stand-in for AdMob, an ad service that is not rebuilt here: an interstitial ad that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * Always false, unlike AdMob's after loading.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
