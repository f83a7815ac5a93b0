/*
 * Caches typefaces loaded from assets/fonts in one static map keyed by font name, so each font
 * file is read once per process. The Companion object holds both the map accessor and loadFont.
 */
package com.valrivia.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FontCache {

    public static final Companion Companion = new Companion();
    private static Map<String, Typeface> fontCache = new LinkedHashMap<>();

    public static final class Companion {

        private Companion() {
        }

        public final Map<String, Typeface> getFontCache() {
            return fontCache;
        }

        /** Returns the cached typeface from assets/fonts, loading it on first use; null if it can't be loaded. */
        public final Typeface loadFont(String fontName, Context context) {
            // A font that failed to load is never put in the map, so every later call for that
            // name tries the asset again.
            Typeface tf = getFontCache().get(fontName);
            if (tf == null) {
                try {
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                } catch (Exception e) {
                    return null;
                }
                if (tf != null) {
                    Companion.getFontCache().put(fontName, tf);
                }
            }
            return tf;
        }
    }
}
