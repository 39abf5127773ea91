/*
 * Pages a fixed list of prebuilt views in a ViewPager: instantiateItem adds the view at that
 * position to the container and returns it as the page key, destroyItem removes it, and
 * isViewFromObject matches by identity.
 */
package com.jalralio.comandero.modulos.cobradorRapido;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewCobradorAdapter extends PagerAdapter {

    private ArrayList<View> myListView;
    private View view;


    public ViewCobradorAdapter(ArrayList<View> myListView) {
        this.myListView = myListView;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // view keeps only the most recently instantiated page.
        view = myListView.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return myListView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
