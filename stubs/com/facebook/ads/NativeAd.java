// Stand-in for the Facebook Audience Network's NativeAd: loads when its placement id is non-empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener l) {
        listener = l;
    }

    /**
     * Makes no network request, unlike the real SDK; a non-empty placement id always loads.
     */
    public void loadAd() {
        final boolean ok = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ok) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }
}
