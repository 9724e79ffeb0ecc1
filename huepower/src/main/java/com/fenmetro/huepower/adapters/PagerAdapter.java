/*
 * Creates the three tab fragments and gives each the listener of its list. getItem makes a new
 * fragment only when the fragment manager has none for that page. instantiateItem runs for new and
 * kept fragments alike, so it is where the listeners are attached. Page count and titles both come
 * from TITLES.
 */
package com.fenmetro.huepower.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.R;
import com.fenmetro.huepower.fragments.GroupsFragment;
import com.fenmetro.huepower.fragments.LightsFragment;
import com.fenmetro.huepower.fragments.SnapshotsFragment;

/**
 * The three pages of the main screen: 0 Lights, 1 Groups, 2 Snapshots, each wired to its listener.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length sets the page count, and its order must match the positions checked in getItem.
     */
    private static final int[] TITLES = {R.string.tab_lights, R.string.tab_groups, R.string.tab_snapshots};

    private final LightsAdapter.OnActionListener lightsListener;
    private final GroupsAdapter.OnActionListener groupsListener;
    private final SnapshotsAdapter.OnActionListener snapshotsListener;

    public PagerAdapter(FragmentManager fragmentManager, LightsAdapter.OnActionListener lightsListener,
                        GroupsAdapter.OnActionListener groupsListener,
                        SnapshotsAdapter.OnActionListener snapshotsListener) {
        super(fragmentManager);
        this.lightsListener = lightsListener;
        this.groupsListener = groupsListener;
        this.snapshotsListener = snapshotsListener;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through to the snapshots page.
        if (position == 0) {
            return new LightsFragment();
        } else if (position == 1) {
            return new GroupsFragment();
        }
        return new SnapshotsFragment();
    }

    /**
     * Hands the listener to the page, also when the fragment manager brings back a kept page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base returns the fragment the manager already holds for the page, or calls getItem
        // to create one. Either way, the cast is followed by setting a listener.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof LightsFragment) {
            ((LightsFragment) fragment).setLightsListener(lightsListener);
        } else if (fragment instanceof GroupsFragment) {
            ((GroupsFragment) fragment).setGroupsListener(groupsListener);
        } else {
            ((SnapshotsFragment) fragment).setSnapshotsListener(snapshotsListener);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are resolved through the application context, so they need no activity.
        return HUEApplication.getInstance().getString(TITLES[position]);
    }
}
