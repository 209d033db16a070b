/*
 * Drives the real activities under Robolectric and checks what a user would see: tab lists,
 * search, favorites, the playback snackbar, the popular screen against PopularServer, and the ids
 * returned by the selection screens. Each test builds its activity with start, then acts through
 * clicks and menu items, idling the main looper after each action so posted events and bus
 * deliveries run. Visible state is read back as text through rows, snackbar and the log, and
 * tearDown clears the bus's sticky events because they outlive a test.
 */
package cat.playful.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cat.playful.sounds.ui.activities.BaseSoundsActivity;
import cat.playful.sounds.ui.activities.MainActivity;
import cat.playful.sounds.ui.activities.SelectActivity;
import cat.playful.sounds.ui.activities.SelectForWidgetActivity;
import cat.playful.sounds.utils.SharedPreferencesUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.PopularServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The rows format for the full list: the visible section letter and then the name, each
     * followed by a space, then a semicolon per row.
     */
    private static final String ALL = "C Cat meow ;Cow moo ;D Dog bark ;O Owl hoot ;";

    private ActivityController<? extends AppCompatActivity> controller;
    private AppCompatActivity activity;
    private HttpServer server;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // SoundsPlayer posts sticky events on the default bus, which lives across tests, so
        // leftovers would reach the next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        if (server != null) {
            // Frees the port so the next popular test can bind it again.
            server.stop(0);
        }
    }

    @Test
    public void startsOnTheSavedTabListingTheSoundsInSections() {
        SharedPreferencesUtils.setString("last_tab", "favorites");
        start(MainActivity.class);
        assertEquals(1, pager().getCurrentItem());
        assertEquals(ALL, rows(page(0)));
    }

    @Test
    public void switchingTabsSavesTheTabAndLogsTheView() {
        start(MainActivity.class);
        pager().setCurrentItem(1);
        assertEquals("favorites", SharedPreferencesUtils.getString("last_tab", null));
        assertLogged("Enter view: Main screen - Favorites tab");
    }

    @Test
    public void tappingASoundPlaysItUntilStopOrItsEnd() {
        start(MainActivity.class);
        tap(row(page(0), "Dog bark"));
        assertEquals("Dog bark", snackbar());
        tap(activity.findViewById(R.id.snackbar_action));
        assertNull(snackbar());
        tap(row(page(0), "Owl hoot"));
        // Every clip lasts 3000 ms, so four seconds of looper time pass its end; the completion
        // listener stops it and the snackbar hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(snackbar());
    }

    @Test
    public void tickingAFavoriteListsItOnTheFavoritesTab() {
        start(MainActivity.class);
        tap(row(page(0), "Cow moo").findViewById(R.id.sound_favorite));
        // Only the ticked sound is on the favorites tab, with its own C section because it is the
        // first row.
        assertEquals("C Cow moo ;", rows(page(1)));
        tap(row(page(1), "Cow moo").findViewById(R.id.sound_favorite));
        assertTrue(page(1).findViewById(R.id.sounds_empty_layout).isShown());
    }

    @Test
    public void searchFiltersBothTabsUntilBackAndSurvivesRotation() {
        start(MainActivity.class);
        tap(row(page(0), "Owl hoot").findViewById(R.id.sound_favorite));
        search("woof");
        tap(activity.findViewById(R.id.action_search_clear));
        assertEquals(ALL, rows(page(0)));
        searchText().setText("BIRD");
        activity = controller.recreate().get();
        assertEquals("BIRD", searchText().getText().toString());
        // The favorited Owl hoot is the only match for BIRD on both tabs, showing the query is
        // case-insensitive and restored after recreation.
        assertEquals("O Owl hoot ;O Owl hoot ;", rows(page(0)) + rows(page(1)));
        activity.onBackPressed();
        idle();
        assertNull(searchText());
        assertEquals(ALL, rows(page(0)));
    }

    @Test
    public void randomSoundPlaysOneOfTheTabsSoundsWhileSearchIsClosed() {
        start(MainActivity.class);
        tap(row(page(0), "Dog bark").findViewById(R.id.sound_favorite));
        pager().setCurrentItem(1);
        // With Dog bark the sole favorite, the random pick from the favorites tab can only be it.
        menu(R.id.menu_random_sound);
        assertEquals("Dog bark", snackbar());
        menu(R.id.menu_search_collapsed);
        // Opening the search removes the random-sound item from the menu.
        assertNull(activity.findViewById(R.id.menu_random_sound));
    }

    @Test
    public void popularScreenListsTheRankedSoundsInTheServersOrder() throws Exception {
        View popular = openPopular(Paths.get("stubs/plays.txt"));
        assertEquals("Popular sounds", activity.getTitle());
        assertEquals("Dog bark 42 ;Cat meow 17 ;Owl hoot 5 ;", rows(popular));
    }

    @Test
    public void tappingAPopularSoundPlaysItAndBackReturnsToTheMainScreen() throws Exception {
        tap(row(openPopular(Paths.get("stubs/plays.txt")), "Cat meow"));
        assertEquals("Cat meow", snackbar());
        tap(activity.findViewById(R.id.snackbar_action));
        assertNull(snackbar());
        activity.onBackPressed();
        idle();
        // Popping the back stack restores the main screen's title.
        assertEquals("Sounds", activity.getTitle());
    }

    @Test
    public void popularScreenShowsTheErrorViewWithNoServerAndTheEmptyViewWithNoRanking()
            throws Exception {
        // No server listens when plays is null, so the request fails.
        assertTrue(openPopular(null).findViewById(R.id.sounds_error_layout).isShown());
        activity.onBackPressed();
        View popular = openPopular(Files.createTempFile("plays", ".txt"));
        assertTrue(popular.findViewById(R.id.sounds_empty_layout).isShown());
    }

    @Test
    public void selectActivityReturnsTheTappedSound() {
        start(SelectActivity.class);
        assertEquals("Select a sound", activity.getTitle());
        assertNull(activity.findViewById(R.id.menu_random_sound));
        search("kitten");
        assertEquals("C Cat meow ;", rows(page(0)));
        assertSelected("Cat meow", "cat_meow");
    }

    @Test
    public void selectForWidgetActivityReturnsTheTappedSoundAndLogsItsViews() {
        start(SelectForWidgetActivity.class);
        // Opening the screen logs its all-sounds tab under the GoogleAnalytics tag.
        assertLogged("Enter view: Widget screen - All sounds tab");
        assertSelected("Owl hoot", "owl_hoot");
    }

    private void start(Class<? extends AppCompatActivity> type) {
        // Every media source reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.pager);
    }

    private View page(int position) {
        // FragmentPagerAdapter tags each page android:switcher: plus the pager id and the
        // position, inside the first fragment's child manager.
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private TextView searchText() {
        return activity.findViewById(R.id.action_search_text);
    }

    private void search(String text) {
        menu(R.id.menu_search_collapsed);
        searchText().setText(text);
        idle();
    }

    private static String rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.sounds_recycler_view);
        String rows = "";
        // A hidden list, as when the empty layout shows, yields an empty string; only laid-out
        // children are read.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.sound_section, R.id.sound_name, R.id.sound_popularity}) {
                TextView text = list.getChildAt(i).findViewById(id);
                rows += text.isShown() ? text.getText() + " " : "";
            }
            rows += ";";
        }
        return rows;
    }

    private static View row(View screen, String name) {
        ArrayList<View> names = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the name, ignoring case; the first match's
        // parent is the row that tests click and search.
        screen.findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) names.get(0).getParent();
    }

    private String snackbar() {
        TextView text = activity.findViewById(R.id.snackbar_text);
        // Null when no snackbar text view is in the hierarchy, meaning nothing plays.
        return text == null ? null : text.getText().toString();
    }

    private static void assertLogged(String message) {
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").toString().contains(message));
    }

    private void assertSelected(String name, String id) {
        // A tap here must return the id rather than play, so no snackbar appears and the activity
        // finishes with RESULT_OK.
        tap(row(page(0), name));
        assertNull(snackbar());
        assertTrue(activity.isFinishing());
        assertEquals(AppCompatActivity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent()
                .getStringExtra(BaseSoundsActivity.EXTRA_SOUND_ID));
    }

    private View openPopular(Path plays) throws Exception {
        if (controller == null) {
            start(MainActivity.class);
        }
        if (plays != null) {
            // PopularServer binds the port of the configured URL so that ServerAccess reaches it.
            server = PopularServer.start(
                    URI.create(activity.getString(R.string.popular_sounds_url)).getPort(), plays);
        }
        // Runs background tasks inline, so the ranking is loaded before menu returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        menu(R.id.menu_popular);
        // After the replace, the first fragment in the activity's manager is the popular screen.
        return activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

}
