// Stand-in for the Facebook Audience Network's NativeAdView: renders a native ad as a view showing "Ad".
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        if (nativeAd == null) throw new NullPointerException("nativeAd");
        TextView view = new TextView(context);
        view.setText("Ad");
        return view;
    }
}
