/*
 * Stand-in for Vitamio (not served here): hands playback on to android.media.MediaPlayer and passes
 * its prepared and info events on to this player's listeners.
 */
package io.vov.vitamio;

import android.content.Context;
import android.media.AudioAttributes;

import java.io.IOException;

public class MediaPlayer {

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();

    /**
     * The context is ignored; the wrapped android.media.MediaPlayer is built without one.
     */
    public MediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Sets the stream's audio up as music playback; returns the audio session that carries it. */
    public int audioTrackInit() {
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        return player.getAudioSessionId();
    }

    /** android.media.MediaPlayer drives its own audio output, so there is nothing left to start. */
    public void audioInitedOk(int audioSession) {
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
