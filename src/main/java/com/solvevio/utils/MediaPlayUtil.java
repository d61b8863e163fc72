/*
 * Plays the app's beep (res/raw/beep) when a capture finishes.
 */
package com.solvevio.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.fingerprint_collection.R;

/**
 * Each call to playBeepSound builds a new MediaPlayer from the context held by the single
 * instance, so setContext must run before the first beep.
 */
public class MediaPlayUtil {
    private static final MediaPlayUtil INSTANCE = new MediaPlayUtil();
    private Context context;

    public static MediaPlayUtil getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void playBeepSound() {
        // create returns null when the sound can't be set up; the beep is then skipped rather than
        // failing.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.beep);
        if (mediaPlayer == null) {
            return;
        }
        // No reference to the player is kept, so it releases itself once the beep ends.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }
}
