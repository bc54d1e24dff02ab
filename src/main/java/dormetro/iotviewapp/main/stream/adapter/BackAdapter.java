/*
 * The page list is built once in the constructor, cloud before SD, and null fragments are skipped.
 * Positions therefore shift when the cloud page is absent: with only an SD fragment, position 0 is
 * the SD page. The adapter also records which fragment the pager last made primary.
 */
package dormetro.iotviewapp.main.stream.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import dormetro.iotviewapp.main.stream.fragment.BackFragment;

/**
 * The playback pages of the live view: the cloud recordings first, then the SD card's; a page
 * the user may not see is null and left out.
 */
public class BackAdapter extends FragmentPagerAdapter {
    private final BackFragment cloudFragment;
    private final BackFragment sdFragment;
    private final List<BackFragment> pages = new ArrayList<>();
    private BackFragment currentFragment;

    public BackAdapter(FragmentManager fm, BackFragment cloudFragment, BackFragment sdFragment) {
        // With this behaviour, only the page on screen is resumed, and the other page stays below
        // RESUMED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.cloudFragment = cloudFragment;
        this.sdFragment = sdFragment;
        if (cloudFragment != null) {
            pages.add(cloudFragment);
        }
        if (sdFragment != null) {
            pages.add(sdFragment);
        }
        // Until the pager reports a primary item, the first page counts as current; with no pages,
        // it is null.
        currentFragment = pages.isEmpty() ? null : pages.get(0);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this as the visible page changes. The cast holds because every entry in
        // pages is a BackFragment.
        currentFragment = (BackFragment) object;
    }

    public BackFragment getCloudFragment() {
        return cloudFragment;
    }

    public BackFragment getSdFragment() {
        return sdFragment;
    }

    /** The page on screen. */
    public BackFragment getCurrentFragment() {
        return currentFragment;
    }
}
