/*
 * Holds at most one MediaPlayer in static state shared by every screen. Each start and stop is
 * announced as a sticky snackbar event, so a screen that registers later still sees the current
 * state.
 */
package cat.playful.sounds.data;

import android.media.MediaPlayer;

import cat.playful.sounds.SoundsApplication;
import cat.playful.sounds.database.entities.Sound;
import cat.playful.sounds.events.EventShowHideSnackbar;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays a sound at a time and tells the screens when it starts and stops.
 */
public class SoundsPlayer {

    private static MediaPlayer mediaPlayer;
    private static Sound playingSound;

    public static void playSound(Sound sound) {
        // Releasing the previous player first posts its hide event, so the show event below is the
        // last sticky one left on the bus.
        stopPlaying();
        mediaPlayer = MediaPlayer.create(SoundsApplication.getContext(), sound.getSoundResourceId());
        playingSound = sound;
        mediaPlayer.setOnCompletionListener(mp -> stopPlaying());
        mediaPlayer.start();
        EventBus.getDefault().postSticky(new EventShowHideSnackbar(true, sound));
    }

    public static void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            EventBus.getDefault().postSticky(new EventShowHideSnackbar(false, playingSound));
        }
    }

}
