/*
 * Supplies the two pages of the play list: the demos at index 0 and the recorded sessions at index
 * 1, each with its title string. getItem, getCount and getPageTitle must agree on this index
 * layout.
 */
package brirora.guitarsolohd;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import brirora.bassguitarsolo.R;

/**
 * Tabs of the play list: 0 the demos, 1 the recorded sessions (the index FragmentoSesiones saves
 * as "tabSeleccionada"). Titles come from the strings.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public ViewPagerAdapter(FragmentManager fm, Context context) {
        // Fragments get setUserVisibleHint, which FragmentoSesiones uses for its no_files toast.
        super(fm);
        // Kept only to resolve the tab title strings.
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 yields the sessions fragment, which is correct because
        // getCount limits positions to 0 and 1.
        if (position == 0) return FragmentoDemos.newInstance();
        return FragmentoSesiones.newInstance();
    }

    @Override
    public int getCount() {
        // Changing this count requires matching cases in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_demos : R.string.tab_sesiones);
    }
}
