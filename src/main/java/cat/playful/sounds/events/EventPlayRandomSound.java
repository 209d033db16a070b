/*
 * Asks MainActivity to play a random sound, taken only from the favorites when favorites is true.
 */
package cat.playful.sounds.events;

public class EventPlayRandomSound {

    private final boolean favorites;

    public EventPlayRandomSound(boolean favorites) {
        this.favorites = favorites;
    }

    public boolean isFavorites() {
        return favorites;
    }
}
