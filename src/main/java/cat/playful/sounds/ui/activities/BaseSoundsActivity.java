/*
 * Hosts MainFragment in the content area and tracks, through EventSearchViewExpanded, whether the
 * search is open, so back closes the search before leaving the screen. The flag survives rotation
 * through the saved state, and the bus subscription lasts only from onStart to onStop. Subclasses
 * choose what tapping a sound does; by default the sound's id goes back as the result.
 */
package cat.playful.sounds.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cat.playful.sounds.database.entities.Sound;
import cat.playful.sounds.events.EventCloseActionView;
import cat.playful.sounds.events.EventSearchViewExpanded;
import cat.playful.sounds.ui.fragments.MainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows MainFragment; a tapped sound's id is returned.
 */
public abstract class BaseSoundsActivity extends AppCompatActivity {

    public static final String EXTRA_SOUND_ID = "sound_id";

    private boolean isSearchOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores MainFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment()).commit();
        } else {
            isSearchOpen = savedInstanceState.getBoolean("isSearchOpen");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSearchOpen", isSearchOpen);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventSearchViewExpanded eventSearchViewExpanded) {
        isSearchOpen = eventSearchViewExpanded.isExpanded();
    }

    @Override
    public void onBackPressed() {
        // Back is redirected only when a subscriber can close the search; otherwise an open flag
        // with no listener would make back do nothing.
        if (isSearchOpen && EventBus.getDefault().hasSubscriberForEvent(EventCloseActionView.class)) {
            EventBus.getDefault().post(new EventCloseActionView());
        } else {
            super.onBackPressed();
        }
    }

    public void onSoundClicked(Sound sound) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SOUND_ID, sound.getId()));
        finish();
    }

}
