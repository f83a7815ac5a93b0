package com.valrivia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper that skips the toast when no context is given.
 */
public final class ToastHelper {

    public static final show show = new show();

    public static final class show {

        private show() {
        }

        /**
         * A null context is ignored without error. Otherwise a short-duration toast is shown with
         * msg.
         */
        public final void show2(Context context, String msg) {
            if (context != null) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
