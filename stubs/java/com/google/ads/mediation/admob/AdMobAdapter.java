// Stand-in for AdMob, an ad service that is not rebuilt here: the adapter that network extras are keyed by.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
