/*
 * Stand-in for Vitamio (not served here). Playback is handed on to android.media.MediaPlayer, which
 * needs no native libraries to be unpacked, so it is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
