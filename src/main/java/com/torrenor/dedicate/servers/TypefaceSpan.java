/*
 * Draws a span's text in a typeface loaded from the app's font assets. Each font name is loaded
 * once into a static cache that every span shares, and the lock on the cache keeps two spans from
 * loading the same font twice.
 */
package com.torrenor.dedicate.servers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Span that draws its text in the font assets/font/&lt;fontName&gt;.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private final Typeface typeface;

    public TypefaceSpan(Context context, String fontName) {
        synchronized (typefaces) {
            Typeface loaded = typefaces.get(fontName);
            if (loaded == null) {
                // The application context's assets are used because the cached typeface outlives
                // any single span.
                loaded = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "font/" + fontName);
                typefaces.put(fontName, loaded);
            }
            typeface = loaded;
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        // OR-ing the flag keeps whatever flags the paint already had.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
    }
}
