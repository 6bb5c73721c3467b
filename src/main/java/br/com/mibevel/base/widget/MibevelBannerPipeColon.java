/*
 * Arranges exactly three banners as one tall cell beside a column of two stacked cells, with the
 * side chosen by type. The layout holds five MibevelBannerElement cells and two blocks. Each type
 * shows one block and fills three cells, and the other two cells keep no banner, so they stay
 * hidden. Cell 2 is the tall, cropped cell in both types, and any list that doesn't hold exactly
 * three banners hides the whole view.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.BannerList;

import java.util.ArrayList;

/***
 * Componente de banner para lista com pipe e dois pontos (|:) ou (:|).
 */
public class MibevelBannerPipeColon extends LinearLayout {

    public static final int TYPE_PIPE_COLON = 0; // (|:)
    public static final int TYPE_COLON_PIPE = 1; // (:|)

    private LinearLayout view;
    private ArrayList<MibevelBannerElement> bannerElements = new ArrayList<>();
    private BannerList banners;
    private int type = TYPE_PIPE_COLON;

    public MibevelBannerPipeColon(Context context) {
        super(context);
        init();
    }

    public MibevelBannerPipeColon(Context context, BannerList banners, int type) {
        super(context);
        this.banners = banners;
        this.type = type;
        init();
        updateImage();
    }

    public void init(){
        view = (LinearLayout) inflate(getContext(), R.layout.widget_banner_pipe_colon, this);
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_1), null));
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_2), null));
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_3), null));
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_4), null));
        bannerElements.add(new MibevelBannerElement(getContext(), view.findViewById(R.id.banner_5), null));
    }

    private void updateImage() {
        if (banners == null|| banners.getBanners() == null || banners.getBanners().size() != 3){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        Display defaultDisplayCore = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplayCore.getSize(point);
        // Each column takes half of the screen width minus one spacing gap; e.g. a 1080 px screen
        // and 40 px spacing give 520 px.
        int width = (point.x - getContext().getResources().getDimensionPixelSize(R.dimen.home_widget_spacing)) / 2;
        // A height of 0 lets every cell derive its height from this width once a banner is set.
        for (MibevelBannerElement element : bannerElements)
            element.setSize(width, 0);

        // The tall cell's height starts with one spacing gap and then adds the two stacked
        // banners' scaled heights, so it matches the column; e.g. two 1140x400 banners at 520 px
        // give 40 + 182 + 182 = 404 px.
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.home_widget_spacing);

        int offset;
        // In TYPE_COLON_PIPE, banners 1 and 2 are the stacked ones and banner 0 goes to cell 2;
        // otherwise banners 0 and 1 are stacked and banner 2 goes to cell 2.
        if (type == TYPE_COLON_PIPE) {
            height += width * banners.getBanners().get(1).getHeight() / banners.getBanners().get(1).getWidth() +
                        width * banners.getBanners().get(2).getHeight() / banners.getBanners().get(2).getWidth();
            offset = 2;
            view.findViewById(R.id.banner_block_left).setVisibility(View.GONE);
            view.findViewById(R.id.banner_block_right).setVisibility(View.VISIBLE);
        } else {
            height += width * banners.getBanners().get(0).getHeight() / banners.getBanners().get(0).getWidth() +
                        width * banners.getBanners().get(1).getHeight() / banners.getBanners().get(1).getWidth();
            offset = 0;
            view.findViewById(R.id.banner_block_left).setVisibility(View.VISIBLE);
            view.findViewById(R.id.banner_block_right).setVisibility(View.GONE);
        }
        // The tall size is set after the loop above and replaces the zero height that loop gave
        // cell 2.
        bannerElements.get(2).setSize(width, height);
        bannerElements.get(2).setCrop();

        // The offset sends the three banners to cells 2 to 4 or to cells 0 to 2, so the two cells
        // left out keep a null banner and stay hidden.
        for (int j = 0; j < banners.getBanners().size(); j++)
            bannerElements.get(j + offset).setBanner(banners.getBanners().get(j));
    }
}
