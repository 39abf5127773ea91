/*
 * Backs a ViewPager with a fixed list of views that are built ahead of time. Each page is the view
 * at its index in that list: it is added to the container when the pager creates the page and
 * removed again when the pager destroys it. The view itself is the page key, so isViewFromObject
 * compares by identity.
 */
package com.jalralio.comandero.modulos.dividirCuenta;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPageDividirCuenta extends PagerAdapter {
    private Context mContext;
    private ArrayList<View> myListView;
    /**
     * Holds the view most recently added by instantiateItem.
     */
    View view;

    public ViewPageDividirCuenta(Context context, ArrayList<View> myListView){
        this.mContext = context;
        this.myListView = myListView;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        view = myListView.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return myListView.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so reference equality is enough.
        return view == object;
    }


}
