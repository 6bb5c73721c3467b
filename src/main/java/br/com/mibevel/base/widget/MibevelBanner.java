/*
 * Shows one banner image inside a RelativeLayout and loads it with Picasso. The image is as wide
 * as the screen, and its height keeps the banner's own width-to-height ratio. Every constructor
 * ends in init, which inflates the layout, makes this view its own click listener and draws the
 * image if a banner is already set. A click records an event, reports the redirect title to
 * ExternalApis, and then opens the product, category or search screen chosen by the redirect type.
 * Each screen launch reads banner.getRedirect(), so it runs only after the null checks in onClick
 * and redirectBanner.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.mibevel.base.ProductActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.ResultSearchActivity;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.Redirect;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/***
 * Widget de banner. Exibe uma única imagem e registra o evento de clique.
 */
public class MibevelBanner extends RelativeLayout implements View.OnClickListener {

    /**
     * Null until it is set through the two-argument constructor or setBanner; while it is null,
     * clicks are ignored and no image is loaded.
     */
    private Banner banner;
    private ImageView image;
    private Context context;

    public MibevelBanner(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * The banner is stored before init runs, so the first updateImage call already loads its
     * image.
     */
    public MibevelBanner(Context context, Banner banner) {
        super(context);
        this.context = context;
        this.banner = banner;
        init();
    }

    public MibevelBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Executado quando o usuário clica
     *
     * @param view a view clicada
     */
    @Override
    public void onClick(View view) {
        // The event is recorded with the banner id before the redirect, so it is logged even when
        // the banner has no redirect.
        if (banner == null) return;
        Methods.setEvent(banner.getId(), context, 3);
        redirectBanner();
    }

    /**
     * Passa um novo banner e atualiza a imagem
     *
     * @param banner o novo banner
     */
    public void setBanner(Banner banner) {
        this.banner = banner;
        updateImage();
    }

    /**
     * Seta o click na view, infla o layout e atualiza a imagem
     */
    private void init() {
        setOnClickListener(this);
        // Inflating with this view as root attaches widget_banner to it; image must be found here
        // before updateImage reads its layout params.
        image = (ImageView) inflate(context, R.layout.widget_banner, this).findViewById(R.id.image_banner);
        updateImage();
    }

    /**
     * Executa o redirecionamento no clique, conforme o tipo do redirect
     */
    private void redirectBanner() {
        if (banner.getRedirect() == null) return;
        // The click is reported for every non-null redirect, even when its type matches none of
        // the cases below and no screen opens.
        ExternalApis.getInstance().sendClickBanner(banner.getRedirect().getTitle());
        switch (banner.getRedirect().getType()) {
            // Category, Collection and Hotsite share the category screen, Fulltext and AllStore
            // share the search screen, and Product opens the product screen with the search
            // criteria.
            case Redirect.RedirectType.Product:
                startProductActivity();
                break;
            case Redirect.RedirectType.Category:
                startCategoryActivity();
                break;
            case Redirect.RedirectType.Collection:
                startCategoryActivity();
                break;
            case Redirect.RedirectType.Fulltext:
                startSearchActivity();
                break;
            case Redirect.RedirectType.AllStore:
                startSearchActivity();
                break;
            case Redirect.RedirectType.Hotsite:
                startCategoryActivity();
                break;
        }
    }

    /**
     * Ajusta a altura proporcional à largura da tela e atualiza a imagem do banner
     */
    private void updateImage() {
        if (banner == null || TextUtils.isEmpty(banner.getImage())) {
            return;
        }
        Display defaultDisplayCore = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplayCore.getSize(point);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // This uses integer arithmetic, so the banner width must be non-zero; e.g. a 1080 px
        // screen and a 1140x400 banner give 1080 * 400 / 1140 = 378 px.
        layoutParams.height = point.x * banner.getHeight() / banner.getWidth();
        image.setLayoutParams(layoutParams);
        // Spaces in the image URL are replaced with %20 before Picasso loads it into the image
        // view.
        Picasso.with(context).load(banner.getImage().replace(" ", "%20")).into(image);
    }

    /**
     * Vai para tela de produto
     */
    private void startProductActivity() {
        Intent intent = new Intent(getContext(), ProductActivity.class);
        intent.putExtra("SearchProduct", banner.getRedirect().getSearchCriteria());
        context.startActivity(intent);
    }

    /**
     * Vai para tela de categoria
     */
    private void startCategoryActivity() {
        // The whole Redirect is serialized to a JSON string with Gson, so ResultSearchActivity
        // gets it as text under the REDIRECT key.
        String redirect = new Gson().toJson(banner.getRedirect());
        Intent intent = new Intent(context, ResultSearchActivity.class);
        intent.putExtra(ResultSearchActivity.TITLE_CATEGORY, getResources().getString(R.string.label_products));
        intent.putExtra(ResultSearchActivity.TITLE, banner.getRedirect().getTitle());
        intent.putExtra(ResultSearchActivity.REDIRECT, redirect);
        intent.putExtra(ResultSearchActivity.TYPE_HEADER_TEXT, ResultSearchActivity.TYPE_SOURCE_CATEGORY);
        context.startActivity(intent);
    }

    /**
     * Vai para tela de busca
     */
    private void startSearchActivity() {
        // Works like the category screen but sends no products label and no category header type,
        // only the title and the redirect JSON.
        String redirect = new Gson().toJson(banner.getRedirect());
        Intent intent = new Intent(getContext(), ResultSearchActivity.class);
        intent.putExtra(ResultSearchActivity.TITLE, banner.getRedirect().getTitle());
        intent.putExtra(ResultSearchActivity.REDIRECT, redirect);
        context.startActivity(intent);
    }
}
