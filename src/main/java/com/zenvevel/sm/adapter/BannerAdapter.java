package com.zenvevel.sm.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of a banner carousel, one ImageView per page. The list is kept by reference: callers
 * build the adapter on their (often still empty) image list, fill it, then call
 * notifyDataSetChanged.
 */
public class BannerAdapter extends PagerAdapter {

    private List<ImageView> ivBanners;

    public BannerAdapter(List<ImageView> ivBanners) {
        this.ivBanners = ivBanners;
    }

    @Override
    public int getCount() {
        return ivBanners == null ? 0 : ivBanners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = ivBanners.get(position);
        // A page view can only have one parent; callers clear the pager with removeAllViews, but
        // a view may still hang on an old container after a rebuild.
        if (iv.getParent() instanceof ViewGroup) {
            ((ViewGroup) iv.getParent()).removeView(iv);
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages no longer in the list are dropped by the pager after notifyDataSetChanged.
        int index = ivBanners == null ? -1 : ivBanners.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
