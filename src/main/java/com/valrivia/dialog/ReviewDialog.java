package com.valrivia.dialog;

import a.c.b.f;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.valrivia.AppResources.Ids;
import com.valrivia.R;

/**
 * Centred two-button dialog that dims the screen behind it and cannot be cancelled by back or an
 * outside touch.
 */
public final class ReviewDialog extends Dialog
{
    private final View.OnClickListener okListener;
    private final View.OnClickListener cancelListener;

    public ReviewDialog(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener)
    {
        // Default dialog theme. No width or height is set, unlike the other dialogs.
        super(context);

        f.b(okListener, "okListener");
        f.b(cancelListener, "cancelListener");

        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_review);

        Window window = this.getWindow();

        f.a(window, "window");

        final WindowManager.LayoutParams lp = window.getAttributes();

        lp.dimAmount = 0.7f;

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Writing lp back is what applies dimAmount. Changing the field alone has no effect.
        window.setAttributes(lp);

        window.setGravity(Gravity.CENTER);

        this.setCancelable(false);

        setupButtons();
    }

    private void setupButtons()
    {
        // Both ids must exist in dialog_review. Otherwise findViewById returns null and
        // setOnClickListener throws.
        Button okButton = findViewById(Ids.okBt);
        okButton.setOnClickListener(okListener);

        Button cancelBt = findViewById(Ids.cancelBt);
        cancelBt.setOnClickListener(cancelListener);
    }
}
