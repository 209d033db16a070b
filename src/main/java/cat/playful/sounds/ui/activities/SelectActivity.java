/*
 * Keeps the base behavior, so tapping a sound returns its id and finishes.
 */
package cat.playful.sounds.ui.activities;

public class SelectActivity extends BaseSoundsActivity {
}
