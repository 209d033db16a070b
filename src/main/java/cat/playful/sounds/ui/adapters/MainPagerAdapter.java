/*
 * Supplies the two pager tabs, all sounds at position 0 and favorites at 1. Each is a
 * SoundsFragment that differs only in the favorites flag it passes to DatabaseHelper.getSounds.
 */
package cat.playful.sounds.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cat.playful.sounds.R;
import cat.playful.sounds.SoundsApplication;
import cat.playful.sounds.database.DatabaseHelper;
import cat.playful.sounds.database.entities.Sound;
import cat.playful.sounds.ui.fragments.abstracts.SoundsFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 yields the all-sounds tab, matching a getCount of 2.
        return position == 1 ? new FavoritesFragment() : new AllSoundsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the application context, so they need no activity.
        return SoundsApplication.getContext().getString(
                position == 1 ? R.string.tab_favorites : R.string.tab_all_sounds);
    }

    /**
     * The nested fragments are public and static so the fragment manager can re-create them
     * through their no-argument constructor after a restore.
     */
    public static class AllSoundsFragment extends SoundsFragment {

        @Override
        protected List<Sound> getSounds(String currentSearchQuery) {
            return DatabaseHelper.getHelper().getSounds(false, currentSearchQuery);
        }
    }

    public static class FavoritesFragment extends SoundsFragment {

        @Override
        protected List<Sound> getSounds(String currentSearchQuery) {
            return DatabaseHelper.getHelper().getSounds(true, currentSearchQuery);
        }
    }

}
