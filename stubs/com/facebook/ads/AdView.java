// Stand-in for the Facebook Audience Network's banner AdView: shows "Ad"; loads when its placement id is non-empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        TextView text = new TextView(context);
        text.setText("Ad");
        addView(text);
        setClickable(true);
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    /**
     * Makes no network request, unlike the real SDK: any non-empty placement id loads on the next
     * main-looper turn.
     */
    public void loadAd() {
        final boolean ok = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ok) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) listener.onAdClicked(this);
        return true;
    }
}
