/*
 * A non-cancelable dialog from dialog_sync_request with sync and cancel buttons, each forwarding
 * its click to the listener given at construction.
 */
package com.valrivia.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valrivia.R;

public final class SyncRequestDialog extends Dialog
{
    private final View.OnClickListener syncListener;
    private final View.OnClickListener cancelListener;

    public SyncRequestDialog(Context context, View.OnClickListener syncListener, View.OnClickListener cancelListener)
    {
        // With the translucent fullscreen theme, onCreate sets no window size, gravity or dim
        // amount, and the layout draws over whatever shows through.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        Intrinsics.checkParameterIsNotNull(syncListener, "syncListener");
        Intrinsics.checkParameterIsNotNull(cancelListener, "cancelListener");

        this.syncListener = syncListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_sync_request);

        // Back and outside touches are ignored, so the dialog stays until a listener dismisses it.
        setCancelable(false);

        setupButtons();
    }

    /**
     * Runs after setContentView so syncBt and cancelBt resolve in the inflated layout.
     */
    private void setupButtons()
    {
        Button syncBt = findViewById(R.id.syncBt);
        syncBt.setOnClickListener(syncListener);

        Button cancelBt = findViewById(R.id.cancelBt);
        cancelBt.setOnClickListener(cancelListener);
    }
}
