// Stand-in for Google Mobile Ads' AdMob adapter: only the key under which AdMob's extras are kept.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
