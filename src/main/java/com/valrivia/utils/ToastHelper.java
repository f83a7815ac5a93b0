/*
 * Shows a short toast with the given message through the Companion object, and does nothing when
 * the context is null.
 */
package com.valrivia.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final void show(Context context, String msg) {
            if (context != null) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
