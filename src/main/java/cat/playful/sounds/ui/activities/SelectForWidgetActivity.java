/*
 * Adds nothing to the base: a tapped sound's id goes back as the result and the screen closes.
 */
package cat.playful.sounds.ui.activities;

public class SelectForWidgetActivity extends BaseSoundsActivity {
}
