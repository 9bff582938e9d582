// Stand-in for AdMob, an ad service that is not rebuilt here: nothing is initialised.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
