// Stand-in for Unity Ads: ad services are not rebuilt here. It is ready once initialized, and
// show() logs a video that starts and at once finishes, telling the listener of both.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR, SHOW_ERROR }

    private static final String PLACEMENT = "video";
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady() {
        return listener != null;
    }

    public static void show(Activity activity) {
        Log.i("UnityAds", "showing video");
        listener.onUnityAdsStart(PLACEMENT);
        listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
    }
}
