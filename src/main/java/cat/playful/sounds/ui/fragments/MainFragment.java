/*
 * Hosts the two-tab sound browser (all sounds and favorites) in a ViewPager, and owns the
 * action-bar search state and the playback snackbar for its screen. The selected tab is persisted
 * under the "last_tab" preference as a tag name, mapped back to a page index when the view is
 * built, and rewritten with an analytics screen name on each page change. Search open/closed and
 * the typed text live in two fields saved across recreation. Changing them invalidates the options
 * menu, so onCreateOptionsMenu rebuilds either the collapsed or the expanded search item, while
 * text edits post a refresh event and getCurrentSearchQuery exposes the text. EventBus
 * subscriptions are active only between onResume and onPause.
 */
package cat.playful.sounds.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cat.playful.sounds.R;
import cat.playful.sounds.data.SoundsPlayer;
import cat.playful.sounds.events.EventCloseActionView;
import cat.playful.sounds.events.EventPlayRandomSound;
import cat.playful.sounds.events.EventRefreshSounds;
import cat.playful.sounds.events.EventSearchViewExpanded;
import cat.playful.sounds.events.EventShowHideSnackbar;
import cat.playful.sounds.events.EventStickyDisplaySettingsChanged;
import cat.playful.sounds.ui.activities.MainActivity;
import cat.playful.sounds.ui.activities.SelectActivity;
import cat.playful.sounds.ui.activities.SelectForWidgetActivity;
import cat.playful.sounds.ui.adapters.MainPagerAdapter;
import cat.playful.sounds.utils.GoogleAnalyticsHelper;
import cat.playful.sounds.utils.SharedPreferencesUtils;
import cat.playful.sounds.utils.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment {

    /**
     * Tag names stored in the "last_tab" preference; position 0 maps to all sounds and position 1
     * to favorites.
     */
    private static final String TAB_ALL_SOUNDS = "all_sounds";
    private static final String TAB_FAVORITES = "favorites";
    /**
     * Bundle keys for the search state restored in onCreate.
     */
    private static final String STATE_CURRENT_SEARCH_TEXT = "currentSearchText";
    private static final String STATE_IS_SEARCH_OPEN = "isSearchOpen";

    /**
     * Created once in onCreate on the child fragment manager, so the same adapter is reattached
     * each time the view is rebuilt.
     */
    private MainPagerAdapter sectionsPagerAdapter;

    /**
     * Snackbar currently shown for the playing sound, or null when none is shown; kept so a hide
     * event can dismiss it.
     */
    private Snackbar snackBar;
    /**
     * True while the expanded search field replaces the search icon; onCreateOptionsMenu reads it
     * on every rebuild.
     */
    private boolean isSearchOpen;
    /**
     * Current search text, or null when nothing is typed; every writer turns empty text into null.
     */
    private String currentSearchText;

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sectionsPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        // Restoring from the bundle means a rotation with search open rebuilds the expanded field
        // with the same text.
        if (savedInstanceState != null) {
            isSearchOpen = savedInstanceState.getBoolean(STATE_IS_SEARCH_OPEN);
            currentSearchText = savedInstanceState.getString(STATE_CURRENT_SEARCH_TEXT);
        } else {
            isSearchOpen = false;
            currentSearchText = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Set up the ViewPager and the adapter
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Keep all pages in memory
        viewPager.setOffscreenPageLimit(Integer.MAX_VALUE);

        // Give the TabLayout the ViewPager
        TabLayout slidingTabLayout = rootView.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setupWithViewPager(viewPager);
        // Restores the last tab, with an unknown stored tag falling back to page 0. The
        // page-change listener is added only afterwards, so this restore neither rewrites the
        // preference nor logs a view.
        viewPager.setCurrentItem(
                getTabPositionFromTagName(SharedPreferencesUtils.getString("last_tab", TAB_ALL_SOUNDS)));

        // Add a page change listener to keep selected tab in memory
        // and to track analytics
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the tag name rather than the index and logs the new screen; any position
                // other than 1 is recorded as all sounds.
                String tagName = getTagNameFromTabPosition(position);
                SharedPreferencesUtils.setString("last_tab", tagName);
                GoogleAnalyticsHelper.trackEnterView(getAnalyticsEventFromTagName(tagName));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_SEARCH_OPEN, isSearchOpen);
        outState.putString(STATE_CURRENT_SEARCH_TEXT, currentSearchText);
    }

    /**
     * Maps a stored tag to a page index: "favorites" gives 1, while "all_sounds" and any other
     * value, including null, give 0.
     */
    private int getTabPositionFromTagName(String tagName) {
        if (TAB_ALL_SOUNDS.equals(tagName)) {
            return 0;
        } else if (TAB_FAVORITES.equals(tagName)) {
            return 1;
        } else {
            // Default
            return 0;
        }
    }

    /**
     * Builds the analytics screen name from the host activity and the tab. For example, a
     * SelectActivity host with "favorites" gives "Select screen - Favorites tab", and an unknown
     * tag counts as the all sounds tab.
     */
    private String getAnalyticsEventFromTagName(String tagName) {
        String screen = "Main screen - ";
        if (getActivity() instanceof SelectActivity) {
            screen = "Select screen - ";
        } else if (getActivity() instanceof SelectForWidgetActivity) {
            screen = "Widget screen - ";
        }
        if (TAB_ALL_SOUNDS.equals(tagName)) {
            return screen + "All sounds tab";
        } else if (TAB_FAVORITES.equals(tagName)) {
            return screen + "Favorites tab";
        } else {
            // Default
            return screen + "All sounds tab";
        }
    }

    /**
     * Inverse of getTabPositionFromTagName: only position 1 gives favorites.
     */
    private String getTagNameFromTabPosition(int position) {
        if (position == 1) {
            return TAB_FAVORITES;
        } else {
            // Default
            return TAB_ALL_SOUNDS;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_search_collapsed:
                openSearch();
                break;
            case R.id.menu_random_sound:
                // The random sound is limited to favorites only when page 1 is showing.
                boolean isFavoritesTab = false;
                if (viewPager.getCurrentItem() == 1) { // 1 == Favorites tab page
                    isFavoritesTab = true;
                }
                EventBus.getDefault().post(new EventPlayRandomSound(isFavoritesTab));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu run again with isSearchOpen true, which
     * swaps in the expanded search field.
     */
    private void openSearch() {
        isSearchOpen = true;
        getActivity().supportInvalidateOptionsMenu();
        EventBus.getDefault().post(new EventSearchViewExpanded(true));
    }

    /**
     * Clears the query as well, so reopening search starts empty.
     */
    private void closeSearch() {
        isSearchOpen = false;
        currentSearchText = null;
        getActivity().supportInvalidateOptionsMenu();
        EventBus.getDefault().post(new EventSearchViewExpanded(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen from the persisted tab preference rather than from the pager's current
        // item.
        GoogleAnalyticsHelper.trackEnterView(
                getAnalyticsEventFromTagName(SharedPreferencesUtils.getString("last_tab", TAB_ALL_SOUNDS)));

        // Paired with unregister in onPause, so events reach this fragment only while it is
        // resumed; sticky snackbar events posted earlier are delivered on registration.
        EventBus.getDefault().register(this);

        if (getActivity() instanceof MainActivity) {
            getActivity().setTitle(R.string.app_name_short);
        } else {
            // We are in select or select for widget activity
            getActivity().setTitle(R.string.title_select);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        GoogleAnalyticsHelper.trackExitView();
        // Drops the sticky display-settings event so it is not delivered again to later
        // registrations.
        EventBus.getDefault().removeStickyEvent(EventStickyDisplaySettingsChanged.class);
        super.onPause();
    }

    /**
     * Another component asks the action view to close; this clears the query and rebuilds the menu
     * in collapsed mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCloseActionView eventCloseActionView) {
        closeSearch();
    }

    /**
     * A show event builds an indefinite snackbar naming the sound, with a stop action; a hide
     * event dismisses the stored snackbar if one exists and forgets it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final EventShowHideSnackbar eventShowHideSnackbar) {
        if (eventShowHideSnackbar.isShow()) {
            snackBar = Snackbar.make(getView().findViewById(R.id.snackbar_container),
                    getString(eventShowHideSnackbar.getSound().getStringResourceId()),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.button_stop, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops playback and logs the stopped sound's id.
                            SoundsPlayer.stopPlaying();
                            GoogleAnalyticsHelper.trackEvent(
                                    "Stop playing",
                                    "Stop playing",
                                    eventShowHideSnackbar.getSound().getId());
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
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present
        inflater.inflate(R.menu.menu_main, menu);

        // Remove random sound button if search is open
        // or if we are in the select sound activity
        if (isSearchOpen || !(getActivity() instanceof MainActivity)) {
            menu.removeItem(R.id.menu_random_sound);
        }

        // Display or hide the correct search option
        if (isSearchOpen) {
            // Expanded mode: the action view's listeners are attached anew on each menu rebuild.
            menu.removeItem(R.id.menu_search_collapsed);
            final MenuItem menuItemExpandedSearch = menu.findItem(R.id.menu_search_expanded);
            menuItemExpandedSearch.setVisible(true);

            final EditText searchEditText =
                    menuItemExpandedSearch.getActionView()
                            .findViewById(R.id.action_search_text);
            // Put current search text to view
            searchEditText.setText(currentSearchText);
            ImageView searchClearButton =
                    menuItemExpandedSearch.getActionView()
                            .findViewById(R.id.action_search_clear);

            // Set done as imeAction
            searchEditText.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
            // Attached after the text is restored above, so restoring does not trigger
            // afterTextChanged or a refresh.
            searchEditText.addTextChangedListener(new TextWatcher() {
                // Scoped to this listener instance, so the search analytics event fires at most
                // once per menu build, on the first non-empty text.
                private boolean hasTrackedSearch = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text becomes null to keep the field's null-when-empty rule that
                    // getCurrentSearchQuery callers see.
                    currentSearchText = s.toString();
                    if (currentSearchText.equals("")) {
                        currentSearchText = null;
                    }
                    if (currentSearchText != null && !hasTrackedSearch) {
                        hasTrackedSearch = true;
                        GoogleAnalyticsHelper.trackEvent("Search sound", getAnalyticsSearchType());
                    }
                    // Every edit, including deleting back to empty, posts a refresh.
                    EventBus.getDefault().post(new EventRefreshSounds(null, false));
                }
            });

            // Any editor action just hides the keyboard
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Hide the soft keyboard properly
                    UiUtils.hideKeyboard(v);
                    return true;
                }
            });

            // setText(null) also runs the watcher above, which posts its own refresh after nulling
            // the field.
            searchClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSearchText = null;
                    searchEditText.setText(null);
                    EventBus.getDefault().post(new EventRefreshSounds(null, false));
                }
            });

            // Focuses the field and opens the keyboard so typing can start as soon as the menu is
            // shown.
            UiUtils.requestFocusAndShowKeyboard(searchEditText);
        } else {
            // Collapsed mode: show the search icon and hide the expanded field.
            MenuItem menuItemCollapsedSearch = menu.findItem(R.id.menu_search_collapsed);
            menuItemCollapsedSearch.setVisible(true);
            MenuItem menuItemExpandedSearch = menu.findItem(R.id.menu_search_expanded);
            menuItemExpandedSearch.setVisible(false);
        }
    }

    /**
     * Analytics label for where a search started, chosen by host activity; any other host counts
     * as the main screen.
     */
    private String getAnalyticsSearchType() {
        String searchFrom = "From main screen";
        if (getActivity() instanceof SelectActivity) {
            searchFrom = "From select screen";
        } else if (getActivity() instanceof SelectForWidgetActivity) {
            searchFrom = "From widget screen";
        }
        return searchFrom;
    }

    /**
     * Null when search is closed or the field is empty, otherwise the typed text.
     */
    public String getCurrentSearchQuery() {
        return currentSearchText;
    }

}
