/*
 * Carries no data; its type alone is the message.
 */
package cat.playful.sounds.events;

public class EventStickyDisplaySettingsChanged {
}
