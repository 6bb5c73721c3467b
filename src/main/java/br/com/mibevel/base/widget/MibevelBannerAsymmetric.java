/*
 * Lays out exactly two banners side by side, one at 40% and one at 60% of the usable screen width,
 * and gives both one shared height. The layout holds three MibevelBannerElement cells. TYPE_40_60
 * fills cells 0 and 1, TYPE_60_40 fills cells 1 and 2, and the unused cell keeps a null banner and
 * stays hidden. Any list that doesn't hold exactly two banners hides the whole view.
 */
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

/***
 * Banner Assimétrico. Exibe dois banners lado a lado, nas proporções 40/60 ou 60/40.
 */
public class MibevelBannerAsymmetric extends LinearLayout {

    public static final int TYPE_40_60 = 0;
    public static final int TYPE_60_40 = 1;

    private ArrayList<MibevelBannerElement> bannerElements = new ArrayList<>();
    private BannerList banners;
    private int type = TYPE_40_60;

    public MibevelBannerAsymmetric(Context context) {
        super(context);
        init();
    }

    /**
     * Only this constructor draws; the one-argument constructor just inflates the cells, and they
     * hide themselves because they start with no banner.
     */
    public MibevelBannerAsymmetric(Context context, BannerList banners, int type) {
        super(context);
        this.banners = banners;
        this.type = type;
        init();
        updateImage();
    }

    /**
     * Configura o padrão da view.
     */
    private void init() {
        LinearLayout view = (LinearLayout) inflate(getContext(), R.layout.widget_banner_40_60, this);
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_1), null));
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_2), null));
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_3), null));
    }

    /**
     * Seta novos banners e atualiza as imagens
     *
     * @param banners os banners
     */
    public void setBanners(BannerList banners) {
        this.banners = banners;
        updateImage();
    }

    /**
     * Atualiza as imagens dos banners. Se não houver exatamente 2 banners, esconde a view.
     */
    private void updateImage() {
        if (banners == null || banners.getBanners() == null || banners.getBanners().size() != 2) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        Display defaultDisplayCore = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplayCore.getSize(point);
        int left, right;
        // The usable width is the screen width minus one home_widget_spacing gap between the two
        // cells.
        int offset = point.x - getContext().getResources().getDimensionPixelSize(R.dimen.home_widget_spacing);

        if (type == TYPE_40_60) {
            // The width is multiplied by 4 or 6 before the later division by 10, which keeps
            // precision; e.g. an offset of 1040 gives 416 px and 624 px.
            left = offset * 4;
            int height = left * banners.getBanners().get(0).getHeight() / banners.getBanners().get(0).getWidth() / 10;
            right = offset * 6;
            // Taking the larger value makes the row as tall as the taller scaled image; e.g. two
            // 1140x400 banners at 416 px and 624 px give 145 and 218, so both cells get 218.
            height = Math.max(height, right * banners.getBanners().get(1).getHeight() / banners.getBanners().get(1).getWidth() / 10);
            // Size is set before the banner, so when setBanner redraws, the element uses this
            // explicit size instead of falling back to the screen width.
            bannerElements.get(0).setSize(left / 10, height);
            bannerElements.get(0).setBanner(banners.getBanners().get(0));
            bannerElements.get(1).setSize(right / 10, height);
            bannerElements.get(1).setBanner(banners.getBanners().get(1));
        } else {
            left = offset * 4;
            // Here banner 1 sits in the 40% cell and banner 0 in the 60% cell, so each height is
            // computed for the banner placed at that width.
            int height = left * banners.getBanners().get(1).getHeight() / banners.getBanners().get(1).getWidth() / 10;
            right = offset * 6;
            height = Math.max(height, right * banners.getBanners().get(0).getHeight() / banners.getBanners().get(0).getWidth() / 10);
            bannerElements.get(1).setSize(right / 10, height);
            bannerElements.get(1).setBanner(banners.getBanners().get(0));
            bannerElements.get(2).setSize(left / 10, height);
            bannerElements.get(2).setBanner(banners.getBanners().get(1));
        }
    }

}
