/*
 * Shows one list of sounds in a RecyclerView, or an empty layout when there are none, with rows
 * supplied by the subclass's getSounds. The adapter reads the same sounds list object that is
 * refilled in place whenever EventRefreshSounds or EventSearchViewExpanded arrives while the
 * fragment is resumed. Each row shows an alphabetical section letter, image, name, optional
 * popularity and a favorite checkbox; the checkbox writes straight to the database and tells every
 * listening list to reload.
 */
package cat.playful.sounds.ui.fragments.abstracts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cat.playful.sounds.R;
import cat.playful.sounds.database.DatabaseHelper;
import cat.playful.sounds.database.entities.Sound;
import cat.playful.sounds.events.EventRefreshSounds;
import cat.playful.sounds.events.EventSearchViewExpanded;
import cat.playful.sounds.ui.activities.BaseSoundsActivity;
import cat.playful.sounds.ui.fragments.MainFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SoundsFragment extends Fragment {

    protected RecyclerView soundsRecyclerView;
    protected View soundsEmptyLayout;
    /**
     * Must be mutable, since refreshSounds clears and refills it instead of replacing it.
     */
    protected List<Sound> sounds;
    /**
     * Created with the fragment; it reads the outer sounds field, so it holds no data of its own.
     */
    protected SoundsAdapter soundsAdapter = new SoundsAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sounds, container, false);
        soundsRecyclerView = rootView.findViewById(R.id.sounds_recycler_view);
        soundsEmptyLayout = rootView.findViewById(R.id.sounds_empty_layout);

        // The query comes from the parent MainFragment, so a page re-created while a search is
        // open starts out filtered.
        sounds = getSounds(getCurrentSearchQuery());
        soundsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        soundsRecyclerView.setAdapter(soundsAdapter);
        setLayoutState();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so events posted while paused never reach
        // this list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    protected void setLayoutState() {
        boolean isEmpty = sounds.isEmpty();
        soundsRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        soundsEmptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    protected boolean mustShowSections() {
        return true;
    }

    protected boolean mustShowPopularity() {
        return false;
    }

    protected abstract List<Sound> getSounds(String currentSearchQuery);

    protected class SoundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sound, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Sound sound = sounds.get(position);
            View row = holder.itemView;
            String name = getString(sound.getStringResourceId());
            TextView sectionView = row.findViewById(R.id.sound_section);
            // A display name must be non-empty, or substring(0, 1) throws.
            sectionView.setText(name.substring(0, 1));
            // The letter shows on the first row and wherever the first letter changes: for Cat
            // meow, Cow moo and Dog bark the letters are C, hidden, D.
            sectionView.setVisibility(mustShowSections() && (position == 0 || name.charAt(0)
                    != getString(sounds.get(position - 1).getStringResourceId()).charAt(0))
                    ? View.VISIBLE : View.GONE);
            ((ImageView) row.findViewById(R.id.sound_image)).setImageResource(sound.getImageResourceId());
            ((TextView) row.findViewById(R.id.sound_name)).setText(name);
            TextView popularityView = row.findViewById(R.id.sound_popularity);
            popularityView.setText(String.valueOf(sound.getPopularity()));
            popularityView.setVisibility(mustShowPopularity() ? View.VISIBLE : View.GONE);

            final CheckBox favoriteBox = row.findViewById(R.id.sound_favorite);
            favoriteBox.setChecked(sound.getFavorite());
            // Listeners are set on every bind because holders are recycled; the click runs after
            // the box toggles, so isChecked already holds the new state.
            favoriteBox.setOnClickListener(v -> {
                sound.setFavorite(favoriteBox.isChecked());
                DatabaseHelper.getHelper().getDaoSession().getSoundDao().update(sound);
                // Every resumed SoundsFragment reloads, so ticking a box on the all-sounds tab
                // also updates the favorites tab.
                EventBus.getDefault().post(new EventRefreshSounds(sound, sound.getFavorite()));
            });
            // The host must be a BaseSoundsActivity, which decides whether a tap plays or returns
            // the sound.
            row.findViewById(R.id.sound_row).setOnClickListener(
                    v -> ((BaseSoundsActivity) getActivity()).onSoundClicked(sound));
        }

        @Override
        public int getItemCount() {
            return sounds.size();
        }
    }

    private String getCurrentSearchQuery() {
        Fragment parent = getParentFragment();
        // Null when the page is not nested in MainFragment, which means no filtering.
        return parent instanceof MainFragment
                ? ((MainFragment) parent).getCurrentSearchQuery() : null;
    }

    private void refreshSounds() {
        sounds.clear();
        sounds.addAll(getSounds(getCurrentSearchQuery()));
        soundsAdapter.notifyDataSetChanged();
        setLayoutState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRefreshSounds eventRefreshSounds) {
        refreshSounds();
    }

    // Closing the search posts no refresh
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventSearchViewExpanded eventSearchViewExpanded) {
        refreshSounds();
    }

}
