/*
 * Stand-in for Google Mobile Ads (not served here): a banner that serves no ad. Every request
 * reports a failure to its listener, on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /** The request was valid, but no ad came back. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    /**
     * The attributes are passed only to View, so XML ad size and ad unit id settings are ignored,
     * unlike the real AdView, which reads them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and nothing goes to the network, unlike the real banner, which
     * fetches an ad.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
