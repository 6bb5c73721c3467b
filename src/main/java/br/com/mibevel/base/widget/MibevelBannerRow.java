package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.BannerList;

import java.util.ArrayList;

/**
 * A generic banner row to support from 1 to n banners.
 * This class works with the MibevelBannerElement to support
 * banners of various sizes and proportions.
 * This class must be only used in banner rows.
 */
public class MibevelBannerRow extends LinearLayout {

    private LinearLayout view;
    private ArrayList<MibevelBannerElement> bannerElements;
    private BannerList banners;

    /**
     * Without banners the row is not sized or filled and stays visible until setBanners is called.
     */
    public MibevelBannerRow(Context context) {
        super(context);
        bannerElements = new ArrayList<>();
        init();
    }

    /**
     * Constructor to set only 1 Banner.
     *
     * @param context  The context of activity.
     * @param banner Single banner to be shown.
     */
    public MibevelBannerRow(Context context, Banner banner) {
        super(context);
        bannerElements = new ArrayList<>();
        banners = new BannerList();
        banners.setBanners(new ArrayList<Banner>());
        banners.getBanners().add(banner);
        init();
        updateBanners();
    }

    /**
     * Constructor to get banners and build the banner row.
     *
     * @param context  The context of activity.
     * @param banners List of banners to be shown.
     */
    public MibevelBannerRow(Context context, BannerList banners) {
        super(context);
        bannerElements = new ArrayList<>();
        this.banners = banners;
        init();
        updateBanners();
    }

    /**
     * Always creates exactly three elements from the three slots of the layout, whatever the
     * banner count.
     */
    private void init(){
        view = (LinearLayout) inflate(getContext(), R.layout.widget_banner_row_of_three, this);
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_1), null));
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_2), null));
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_3), null));
    }

    /**
     * Set banners after instantiation of the widget.
     *
     * @param banners List of banners to be shown.
     */
    public void setBanners(BannerList banners){
        this.banners = banners;
        updateBanners();
    }

    /**
     * Update banners UI.
     */
    private void updateBanners(){
        // A null or empty list hides the whole row instead of leaving empty slots.
        if(banners == null || banners.getBanners() == null || banners.getBanners().size() == 0) {
            view.setVisibility(GONE);
            return;
        } else {
            view.setVisibility(VISIBLE);
        }

        // The tallest height/width ratio sets one shared height, so every banner in the row lines
        // up.
        float maxRatio = 0f;
        for(Banner banner : banners.getBanners()){
            maxRatio = Math.max(maxRatio, (float)banner.getHeight() / (float)banner.getWidth());
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int spaceBetweenBanner = getContext().getResources().getDimensionPixelSize(R.dimen.home_widget_spacing);
        // Screen width minus the gaps, split evenly; e.g. 1080 px, 3 banners, 16 px gap: (1080 -
        // 32) / 3 = 349.
        int shownCount = Math.min(bannerElements.size(), banners.getBanners().size());
        int bannerWidth = (size.x - ((shownCount - 1) * spaceBetweenBanner)) / shownCount;
        // Truncated to int; e.g. 349 * 0.5 = 174.5 becomes 174.
        int bannerHeight =  (int) (bannerWidth * maxRatio);

        // Only the first three banners are bound; slots beyond the banner count are left
        // untouched.
        for(int i = 0; i < Math.min(bannerElements.size(), banners.getBanners().size()); i++){
            bannerElements.get(i).setSize(bannerWidth, bannerHeight);
            bannerElements.get(i).setBanner(banners.getBanners().get(i));
        }
    }
}
