/*
 * Shows the popular sounds list, a SoundsFragment whose contents come from a server ranking
 * instead of a search-filtered query. On view creation it shows a loading layout and starts a
 * background task that fetches the ranking, loads each entry's full record from the local database
 * by id, copies the popularity onto it and fills its resource ids. Back on the main thread it
 * either fills the shared sounds list and adapter or shows an error layout. getSounds ignores the
 * search text and returns the server result, and the snackbar handling matches MainFragment's but
 * targets an internal container.
 */
package cat.playful.sounds.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cat.playful.sounds.R;
import cat.playful.sounds.backend.ServerAccess;
import cat.playful.sounds.data.SoundsPlayer;
import cat.playful.sounds.database.DatabaseHelper;
import cat.playful.sounds.database.entities.Sound;
import cat.playful.sounds.events.EventShowHideSnackbar;
import cat.playful.sounds.events.EventStickyDisplaySettingsChanged;
import cat.playful.sounds.ui.fragments.abstracts.SoundsFragment;
import cat.playful.sounds.utils.GoogleAnalyticsHelper;
import cat.playful.sounds.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopularFragment extends SoundsFragment {

    private Snackbar snackBar;

    private View loadingLayout;
    private View errorLayout;
    /**
     * Last successful server result; starts empty and is replaced only on success, so a failed
     * fetch leaves it empty.
     */
    private List<Sound> serverSounds;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        loadingLayout = rootView.findViewById(R.id.sounds_loading_layout);
        errorLayout = rootView.findViewById(R.id.sounds_error_layout);

        // Only the loading layout is visible until the background task finishes.
        soundsRecyclerView.setVisibility(View.GONE);
        soundsEmptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        // Load popular sounds from server
        serverSounds = new ArrayList<>();
        loadPopularSounds();

        return rootView;
    }

    @Override
    protected boolean mustShowSections() {
        return false;
    }

    @Override
    protected boolean mustShowPopularity() {
        return true;
    }

    private void loadPopularSounds() {
        new AsyncTask<Void, Void, List<Sound>>() {

            @Override
            protected List<Sound> doInBackground(Void... params) {
                // Get popular sounds from server
                List<Sound> popularSoundsFromServer = ServerAccess.getPopularSounds();
                // A null result goes to the error layout; a non-null list, even an empty one,
                // takes the success path.
                if (popularSoundsFromServer != null) {
                    // Get internal info for popular sounds
                    List<Sound> fullPopularSounds = new ArrayList<>();
                    for (Sound soundFromServer : popularSoundsFromServer) {
                        // The server entry supplies the id and popularity used here. The full
                        // record comes from the local database, and ids with no local row are
                        // skipped, so the result can be shorter than the server list while keeping
                        // its order.
                        Sound sound = DatabaseHelper.getHelper().getDaoSession().getSoundDao().load(
                                soundFromServer.getId());
                        if (sound != null) {
                            // Popularity comes only from the server copy, overriding whatever the
                            // local record holds.
                            sound.setPopularity(soundFromServer.getPopularity());

                            // Extract info from file names
                            sound.setStringResourceId(
                                    ResourceUtils.getStringResourceIdFromName(sound.getId()));
                            sound.setSearchStringResourceId(
                                    ResourceUtils.getSearchStringResourceIdFromName(sound.getId()));
                            sound.setSoundResourceId(
                                    ResourceUtils.getSoundResourceIdFromName(sound.getId()));
                            sound.setImageResourceId(
                                    ResourceUtils.getImageResourceIdFromName(sound.getId()));

                            fullPopularSounds.add(sound);
                        }
                    }
                    return fullPopularSounds;
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Sound> fullPopularSounds) {
                // Runs on the main thread, so views and the adapter can be touched here.
                if (fullPopularSounds != null) {
                    serverSounds = fullPopularSounds;
                    // Replaces the inherited list's contents in place, keeping the adapter's list
                    // reference, then notifies the adapter.
                    sounds.clear();
                    sounds.addAll(serverSounds);
                    soundsAdapter.notifyDataSetChanged();

                    // Show or hide right ui element
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    // After hiding loading and error, setLayoutState chooses between the list and
                    // the empty layout.
                    setLayoutState();
                } else {
                    // Hide empty and sounds layout
                    soundsRecyclerView.setVisibility(View.GONE);
                    soundsEmptyLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics and the title use fixed popular-screen values, unlike MainFragment, which
        // depends on the host activity.
        GoogleAnalyticsHelper.trackEnterView("Popular sounds screen");
        getActivity().setTitle(R.string.title_popular);
    }

    @Override
    public void onPause() {
        GoogleAnalyticsHelper.trackExitView();
        // Drops the sticky display-settings event so it is not delivered again to later
        // registrations.
        EventBus.getDefault().removeStickyEvent(EventStickyDisplaySettingsChanged.class);
        super.onPause();
    }

    /**
     * Same show/hide logic as MainFragment, anchored to this fragment's internal snackbar
     * container; the stop action stops playback and logs the sound id.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final EventShowHideSnackbar event) {
        if (event.isShow()) {
            snackBar = Snackbar.make(getView().findViewById(R.id.internal_snackbar_container),
                    getString(event.getSound().getStringResourceId()),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.button_stop, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundsPlayer.stopPlaying();
                            GoogleAnalyticsHelper.trackEvent(
                                    "Stop playing",
                                    "Stop playing",
                                    event.getSound().getId());
                        }
                    })
                    .setActionTextColor(
                            ContextCompat.getColor(getActivity(), R.color.color_primary_light));

            // Limit snackbar sound name to one line
            TextView tv = snackBar.getView().findViewById(R.id.snackbar_text);
            tv.setMaxLines(1);

            snackBar.show();
        } else if (snackBar != null) {
            snackBar.dismiss();
            snackBar = null;
        }
    }

    @Override
    protected List<Sound> getSounds(String currentSearchQuery) {
        // Ignores the query: an empty list only when the inherited sounds list is null, otherwise
        // the latest server result.
        if (sounds == null) {
            return new ArrayList<>();
        } else {
            return serverSounds;
        }
    }

}
