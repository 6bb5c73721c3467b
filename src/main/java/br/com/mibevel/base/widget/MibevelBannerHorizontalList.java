package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.AdapterBannerHorizontalList;
import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.BannerList;

import java.util.ArrayList;

/***
 * Lista horizontal de banner, onde usuário passa o dedo para os lados para ver mais imagens.
 */
public class MibevelBannerHorizontalList extends LinearLayout {

    private ArrayList<MibevelBannerElement> bannerElements = new ArrayList<>();
    private BannerList banners;
    private RecyclerView recycler;
    private MibevelTitle title;
    private int width;

    public MibevelBannerHorizontalList(Context context) {
        super(context);
        init();
    }

    public MibevelBannerHorizontalList(Context context, BannerList banners) {
        super(context);
        this.banners = banners;
        init();
        updateImages();
    }

    /**
     * Configura o padrão da view, seta o adapter da lista e configura o tamanho da imagem.
     */
    private void init() {
        LinearLayout view = (LinearLayout) inflate(getContext(), R.layout.widget_horizontal_banner_list, this);
        recycler = view.findViewById(R.id.horizontal_banner_list_view);
        title = view.findViewById(R.id.horizontal_banner_list_title);

        Display defaultDisplayCore = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplayCore.getSize(point);
        // Each item is 40% of the screen width, so about two and a half items are visible at a
        // time.
        width = (int) (point.x / 2.5);

        recycler.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new AdapterBannerHorizontalList(getContext(), width));
    }

    /**
     * Seta novos banners e atualiza as imagens
     *
     * @param banners Os banners
     */
    public void setBanners(BannerList banners) {
        this.banners = banners;
        updateImages();
    }

    /**
     * Verifica se o banner existe. Atualiza o título. Se não tiver nenhum banner, some com a view.
     * Atualiza as imagens e ajusta o tamanho total da lista.
     */
    private void updateImages() {
        if (banners == null || banners.getBanners() == null || banners.getBanners().size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        title.setText(banners.getTitle());
        // The first banner's ratio sets the height for every item, so banners with other ratios
        // are scaled to it.
        int height = width * banners.getBanners().get(0).getHeight() / banners.getBanners().get(0).getWidth();
        ((AdapterBannerHorizontalList)recycler.getAdapter()).setHeight(height);
        // Border on top and bottom is added to the recycler only; the adapter gets the bare image
        // height.
        height += getContext().getResources().getDimensionPixelOffset(R.dimen.home_banner_horizontal_border) * 2;
        ViewGroup.LayoutParams layoutParams = recycler.getLayoutParams();
        layoutParams.height = height;
        recycler.setLayoutParams(layoutParams);
        ((AdapterBannerHorizontalList)recycler.getAdapter()).setBanners(banners.getBanners());
    }
}
