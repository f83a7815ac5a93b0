/*
 * A non-cancelable dialog from dialog_request_permission that shows a title and one OK button. It
 * spans the full Dimens width and half its height and is pinned to the top over a dimmed screen.
 * onCreate sets the content and window first, then setupViews binds the button to the caller's
 * listener and writes the title.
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
import android.widget.TextView;

import com.valrivia.R;
import com.valrivia.utils.Dimens;

public final class RequestPermissionDialog extends Dialog
{
    private final View.OnClickListener okListener;
    private final String title;

    public RequestPermissionDialog(Context context, View.OnClickListener okListener, String title)
    {
        super(context, android.R.style.Theme_Material_Light_NoActionBar);

        Intrinsics.checkParameterIsNotNull(okListener, "okListener");

        this.okListener = okListener;
        this.title = title;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_request_permission);

        Window window = getWindow();

        Intrinsics.checkExpressionValueIsNotNull(window, "window");

        final WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = Dimens.INSTANCE.getWidth();
        // Integer division drops any remainder, so a height of 1921 gives 960.
        lp.height = Dimens.INSTANCE.getHeight() / 2;
        lp.dimAmount = 0.7f;

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);

        // Gravity.TOP places the half-height window against the top edge, with the rest of the
        // screen dimmed below it.
        window.setGravity(Gravity.TOP);

        // Back and outside touches are ignored, so only code such as the OK listener can close it.
        setCancelable(false);

        setupViews();
    }

    /**
     * Called after setContentView so both ids resolve in the inflated layout.
     */
    private void setupViews()
    {
        // If an id is missing from dialog_request_permission, findViewById returns null and this
        // call throws.
        Button okView = findViewById(R.id.okBt);
        okView.setOnClickListener(okListener);

        TextView textView = findViewById(R.id.dialog_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "dialog_title");
        textView.setText(title);
    }
}
