/*
 * A non-cancelable two-button dialog from dialog_review, centred over a dimmed screen, that hands
 * its OK and cancel clicks to the listeners given at construction.
 */
package com.valrivia.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.valrivia.R;

public final class ReviewDialog extends Dialog
{
    private final View.OnClickListener okListener;
    private final View.OnClickListener cancelListener;

    public ReviewDialog(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener)
    {
        // Uses the default dialog theme, and onCreate never sets width or height, so the layout
        // and theme decide the dialog's size.
        super(context);

        Intrinsics.checkParameterIsNotNull(okListener, "okListener");
        Intrinsics.checkParameterIsNotNull(cancelListener, "cancelListener");

        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_review);

        Window window = this.getWindow();

        Intrinsics.checkExpressionValueIsNotNull(window, "window");

        final WindowManager.LayoutParams lp = window.getAttributes();

        lp.dimAmount = 0.7f;

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);

        window.setGravity(Gravity.CENTER);

        // Neither button closes the dialog on its own, and back and outside touches are disabled,
        // so each listener must dismiss it when that is wanted.
        this.setCancelable(false);

        setupButtons();
    }

    /**
     * Both ids must exist in dialog_review. A missing one makes findViewById return null, and the
     * setOnClickListener call then throws.
     */
    private void setupButtons()
    {
        Button okButton = findViewById(R.id.okBt);
        okButton.setOnClickListener(okListener);

        Button cancelBt = findViewById(R.id.cancelBt);
        cancelBt.setOnClickListener(cancelListener);
    }
}
