/*
 * Turns the base screen into the player: a tap plays the sound instead of returning it, a menu
 * item opens the popular ranking on the back stack, and random-sound requests pick from the
 * database.
 */
package cat.playful.sounds.ui.activities;

import android.view.Menu;
import android.view.MenuItem;

import cat.playful.sounds.R;
import cat.playful.sounds.data.SoundsPlayer;
import cat.playful.sounds.database.DatabaseHelper;
import cat.playful.sounds.database.entities.Sound;
import cat.playful.sounds.events.EventPlayRandomSound;
import cat.playful.sounds.ui.fragments.PopularFragment;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseSoundsActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_popular, Menu.NONE, R.string.title_popular);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_popular) {
            // addToBackStack lets back pop PopularFragment and bring MainFragment back.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PopularFragment())
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSoundClicked(Sound sound) {
        SoundsPlayer.playSound(sound);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventPlayRandomSound eventPlayRandomSound) {
        // A null query takes the whole pool, ignoring any text in the search box.
        List<Sound> sounds =
                DatabaseHelper.getHelper().getSounds(eventPlayRandomSound.isFavorites(), null);
        // nextInt(0) would throw, so an empty pool plays nothing; with a single favorite,
        // nextInt(1) is always 0 and that sound plays.
        if (!sounds.isEmpty()) {
            SoundsPlayer.playSound(sounds.get(new Random().nextInt(sounds.size())));
        }
    }

}
