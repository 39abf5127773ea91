package com.jalralio.comandero.modulos.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the menu's ViewPager, in the order they are added. The tab icons are set by
 * FragmentMenu, so the pages carry no titles.
 */
public class AdapterTabs extends FragmentPagerAdapter {

    private final ArrayList<Fragment> listaFragments = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public AdapterTabs(FragmentManager fm) {
        super(fm);
    }

    public void addFrag(Fragment fragment) {
        listaFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return listaFragments.get(position);
    }

    @Override
    public int getCount() {
        return listaFragments.size();
    }
}
