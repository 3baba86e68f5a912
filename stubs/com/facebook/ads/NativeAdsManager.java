// Stand-in for the Facebook Audience Network's NativeAdsManager: loads when its placement id is non-empty, then hands out native ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads without any network request: success rests only on a non-empty placement id, and
 * numAdsRequested is ignored, unlike the Audience Network.
 */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Context context;
    private final String placementId;
    private Listener listener;
    private boolean loaded;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void loadAds() {
        final boolean ok = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = ok;
            if (listener == null) return;
            if (ok) listener.onAdsLoaded();
            else listener.onAdError(AdError.NO_FILL);
        });
    }

    public NativeAd nextNativeAd() {
        return loaded ? new NativeAd(context, placementId) : null;
    }
}
