/*
 * Reports whether the search view opened or closed; the activity tracks it for back, and the lists
 * reload on it.
 */
package cat.playful.sounds.events;

public class EventSearchViewExpanded {

    private final boolean expanded;

    public EventSearchViewExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
