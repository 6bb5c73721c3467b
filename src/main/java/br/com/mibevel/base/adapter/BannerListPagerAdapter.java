/*
 * Pages through a list of banners, inflating a widget_banner_element view per page and passing it
 * to a new MibevelBannerElement along with that page's Banner. instantiateItem returns the view
 * itself as the page key. Because of that, isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.MibevelBannerElement;
import br.com.mibevel.provider.model.Banner;

import java.util.List;

public class BannerListPagerAdapter extends PagerAdapter {

    private Context context;


    private List<Banner> bannerList;


    public BannerListPagerAdapter(Context context, List<Banner> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
    }


    @Override
    public int getCount() {
        // bannerList must be non-null; it is read as passed to the constructor.
        return this.bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view  = LayoutInflater.from(context).inflate(R.layout.widget_banner_element, container, false);
        container.addView(view);

        // The created element is not stored anywhere in this adapter.
        new MibevelBannerElement(context, view, this.bannerList.get(position));

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
