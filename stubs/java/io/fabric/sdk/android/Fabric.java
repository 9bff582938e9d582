// Stand-in for Fabric, which starts Crashlytics, a crash-report service that is not rebuilt here: it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
