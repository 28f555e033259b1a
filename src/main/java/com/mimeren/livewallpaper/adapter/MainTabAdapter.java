/*
 * Supplies the main screen's four tab pages to a pager through the activity's support
 * FragmentManager. All four fragments are created once, in the constructor, and getItem only hands
 * back the instance for a position. FragmentPagerAdapter calls getItem only when the manager holds
 * no fragment for that slot.
 */
package com.mimeren.livewallpaper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.mimeren.livewallpaper.Module.category.CategoryFragment;
import com.mimeren.livewallpaper.Module.hot.HotFragment;
import com.mimeren.livewallpaper.Module.mine.MineFragment;
import com.mimeren.livewallpaper.Module.settings.SettingsFragment;
import com.mimeren.livewallpaper.activity.MainActivity;

public class MainTabAdapter extends FragmentPagerAdapter {

    private HotFragment hotFragment;
    private CategoryFragment categoryFragment;
    private MineFragment mineFragment;
    private SettingsFragment settingsFragment;

    private MainActivity mContext;

    public MainTabAdapter(MainActivity mainActivity) {
        super(mainActivity.getSupportFragmentManager());
        mContext = mainActivity;
        hotFragment = new HotFragment();
        categoryFragment = new CategoryFragment();
        mineFragment=MineFragment.newInstance();
        settingsFragment= SettingsFragment.newInstance();
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 3 map to hot, category, mine and settings in that order. Any other
        // position gives null, which the fixed count of 4 keeps the pager from asking for.
        return position == 0 ? hotFragment :
                position == 1 ? categoryFragment :
                        position == 2 ? mineFragment :
                                position == 3 ? settingsFragment :
                                        null;

    }

    @Override
    public int getCount() {
        // Must equal the number of non-null branches in getItem; raising it alone would make the
        // pager ask for a null page.
        return 4;
    }

}
