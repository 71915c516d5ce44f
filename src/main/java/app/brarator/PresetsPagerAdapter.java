/*
 * Supplies five preset pages, each a PresetsFragment for its index with the MainHost callback
 * attached. It also records which fragments are currently instantiated, so callers can reach a
 * live page by position.
 */
package app.brarator;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gartaro.djapp.presets.PresetsFragment;

import app.device.MainHost;

public class PresetsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds only the pages between instantiateItem and destroyItem; getExistingFragment returns
     * null for any other position.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private MainHost callback;

    public PresetsPagerAdapter(FragmentManager fm, MainHost callback) {
        super(fm);
        this.callback = callback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Recording here rather than in getItem also catches fragments that the FragmentManager
        // restores without calling getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        PresetsFragment fragment = PresetsFragment.newInstance(position);
        fragment.setProject(callback);
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }

    public Fragment getExistingFragment(int position) {
        return fragments.get(position);
    }

}
