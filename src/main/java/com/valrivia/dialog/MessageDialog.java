/*
 * A non-cancelable dialog from dialog_one_button showing one message and an OK button, sized from
 * Dimens and centred over a dimmed screen. The constructor only stores the listener and text.
 * onCreate sets the content and sizes the window, then setupViews binds the text and hands the OK
 * click to the caller's listener.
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

public final class MessageDialog extends Dialog
{
    private final View.OnClickListener okListener;
    private final String message;
    private TextView messageView;
    private Button okButton;

    public MessageDialog(Context context, View.OnClickListener okListener, String message)
    {
        super(context, android.R.style.Theme_Material_Light_NoActionBar);

        Intrinsics.checkParameterIsNotNull(okListener, "okListener");

        this.okListener = okListener;
        this.message = message;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_one_button);

        Window window = getWindow();

        Intrinsics.checkExpressionValueIsNotNull(window, "window");

        final WindowManager.LayoutParams lp = window.getAttributes();

        // Integer math multiplies before dividing. A width of 1080 gives 3240 / 5 = 648, and a
        // height of 1920 gives 3840 / 5 = 768.
        lp.width = Dimens.INSTANCE.getWidth() * 3 / 5;
        lp.height = Dimens.INSTANCE.getHeight() * 2 / 5;
        lp.dimAmount = 0.7f;

        // FLAG_DIM_BEHIND makes the 0.7 dimAmount take effect, and setAttributes then applies the
        // changed parameters to the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);

        window.setGravity(Gravity.CENTER);

        // Back and outside touches won't close it, so dismissal is left to code such as the OK
        // listener.
        setCancelable(false);

        // Must follow setContentView, since findViewById searches the content set there.
        setupViews();
    }

    private void setupViews()
    {
        View dialogV = findViewById(R.id.dialog_msg);
        Intrinsics.checkExpressionValueIsNotNull(dialogV, "findViewById<TextView>(R.id.dialog_msg)");
        messageView = (TextView) dialogV;

        View okV = findViewById(R.id.okBt);
        Intrinsics.checkExpressionValueIsNotNull(okV, "findViewById<Button>(R.id.okBt)");
        okButton = (Button) okV;

        messageView.setText(message);
        okButton.setOnClickListener(okListener);
    }
}
