/*
 * A dialog with no buttons that cannot be cancelled; ChannelListTest expects it to be the first
 * dialog shown and no longer showing once the channel list has loaded.
 */
package com.valrivia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.valrivia.R;

/**
 * Shown while the channel list is read. It has no buttons and cannot be cancelled; the caller
 * dismisses it.
 */
public final class SyncDialog extends Dialog
{
    public SyncDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_sync);

        setCancelable(false);
    }
}
