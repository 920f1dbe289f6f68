// Stand-in for Google Mobile Ads' banner view: ad services are not rebuilt here. It shows an
// empty view and logs each load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner loaded");
    }
}
