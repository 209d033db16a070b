/*
 * Posted sticky by SoundsPlayer: show is true when a sound starts and false when it stops, and
 * sound is the one started or stopped.
 */
package cat.playful.sounds.events;

import cat.playful.sounds.database.entities.Sound;

public class EventShowHideSnackbar {

    private final boolean show;
    private final Sound sound;

    public EventShowHideSnackbar(boolean show, Sound sound) {
        this.show = show;
        this.sound = sound;
    }

    public boolean isShow() {
        return show;
    }

    public Sound getSound() {
        return sound;
    }
}
