// Stand-in for Google Mobile Ads' AdListener: ad services are not rebuilt here. Each callback
// does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
