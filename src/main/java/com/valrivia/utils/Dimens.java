/*
 * Stores a width and height in static fields shared through INSTANCE, and converts dp to pixels
 * with the system display density.
 */
package com.valrivia.utils;

import android.content.res.Resources;

public final class Dimens {

    private static int width;
    private static int height;
    public static final Dimens INSTANCE = new Dimens();

    private Dimens() {
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        Dimens.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        Dimens.height = height;
    }

    public final int dpToPx(int dp) {
        // The int cast truncates: at density 2.75, 10 dp gives 27.5 and returns 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
