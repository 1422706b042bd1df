// Stand-in for Google Mobile Ads' banner AdView: no network, a plain bar that reads "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    /** The request of the banner shown, null until one is loaded. */
    private AdRequest request;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    /**
     * Ignored here, while the SDK's loadAd throws when no unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }
}
