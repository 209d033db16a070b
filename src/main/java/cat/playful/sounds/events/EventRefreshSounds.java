/*
 * Keeps neither argument; SoundsFragment reloads its list merely on receiving it.
 */
package cat.playful.sounds.events;

import cat.playful.sounds.database.entities.Sound;

public class EventRefreshSounds {

    public EventRefreshSounds(Sound sound, boolean favorite) {
    }
}
