/*
 * A dialog that cannot be cancelled and has one button, whose clicks go to the listener given at
 * construction; PlaybackTest expects that click to dismiss it.
 */
package com.valrivia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valrivia.R;

/**
 * Shown while a stream prepares. It cannot be cancelled by back or an outside touch; its one
 * button runs the listener.
 */
public final class LoadingDialog extends Dialog
{
    private final View.OnClickListener okListener;

    public LoadingDialog(Context context, View.OnClickListener okListener)
    {
        super(context);

        this.okListener = okListener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);

        setCancelable(false);

        // findViewById only works after setContentView, which is why the listener is attached here
        // and not in the constructor.
        findViewById(R.id.okBt).setOnClickListener(okListener);
    }
}
