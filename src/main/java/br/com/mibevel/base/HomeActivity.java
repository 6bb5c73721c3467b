package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.dialog.AdvertisementsBannerDialog;
import br.com.mibevel.base.event.CartBadgeNotify;
import br.com.mibevel.base.utils.FastGridProductImplement;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.widget.MibevelBanner;
import br.com.mibevel.base.widget.MibevelBannerAsymmetric;
import br.com.mibevel.base.widget.MibevelBannerHorizontalList;
import br.com.mibevel.base.widget.MibevelBannerList;
import br.com.mibevel.base.widget.MibevelBannerPipeColon;
import br.com.mibevel.base.widget.MibevelBannerRow;
import br.com.mibevel.base.widget.MibevelHorizontalCategoryList;
import br.com.mibevel.base.widget.MibevelHorizontalProductList;
import br.com.mibevel.base.widget.MibevelVerticalProductList;
import br.com.mibevel.home_presenter.HomeService;
import br.com.mibevel.homepresenter.HomeCallback;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Home;
import br.com.mibevel.provider.model.HomeElement;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.StoreConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;

/**
 * Home screen: the elements of the store's home, each shown by its widget, under the navigation
 * menu and the toolbar with search and cart.
 */
public class HomeActivity extends NavigationMenuActivity {

    private LinearLayout homeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView scrollView = new ScrollView(this);
        homeContainer = new LinearLayout(this);
        homeContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(homeContainer);
        activity_container.addView(scrollView);

        // The configuration's start-up advertisement, once per run of the app.
        AdvertisementsBannerDialog.openStartUpBanner(this);

        // A cached home that is still fresh is shown as it is; a stale one comes back empty.
        Home home = new Cache(this).getHome();
        if (home != null && home.getElements() != null) {
            showHome(home);
        } else {
            loadHome();
        }
    }

    private void loadHome() {
        showLoadingDialog();
        HomeService.getInstance(this).getHome(new HomeCallback.HomeReturn() {
            @Override
            public void returnSuccess(@NotNull Home result) {
                dismissLoadingDialog();
                new Cache(HomeActivity.this).saveHome(result);
                showHome(result);
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                dismissLoadingDialog();
                showToast(error);
            }
        });
    }

    private void showHome(Home home) {
        homeContainer.removeAllViews();
        Collections.sort(home.getElements());
        FastGridProductImplement listener = new FastGridProductImplement(this);

        for (HomeElement element : home.getElements()) {
            View view = null;
            switch (element.getType()) {
                case HomeElement.Type.BannerList:
                    view = new MibevelBannerList(this, element.getBannerList());
                    break;
                case HomeElement.Type.Banner:
                    view = new MibevelBanner(this, element.getBanner());
                    break;
                case HomeElement.Type.HorizontalProductList:
                    view = new MibevelHorizontalProductList(this, listener, element.getHorizontalProductList());
                    break;
                case HomeElement.Type.VerticalProductList:
                    view = new MibevelVerticalProductList(this, listener, element.getVerticalProductList());
                    break;
                case HomeElement.Type.HorizontalCategoryList:
                    view = new MibevelHorizontalCategoryList(this, element.getHorizontalCategoryList());
                    break;
                case HomeElement.Type.horizontalThreeBannerChain:
                case HomeElement.Type.horizontalTwoBannerChain:
                    view = new MibevelBannerRow(this, element.getBannerList());
                    break;
                case HomeElement.Type.horizontalFirstSmallerHierarquicalBanners:
                    view = new MibevelBannerAsymmetric(this, element.getBannerList(), MibevelBannerAsymmetric.TYPE_40_60);
                    break;
                case HomeElement.Type.horizontalSecondSmallerHierarquicalBanners:
                    view = new MibevelBannerAsymmetric(this, element.getBannerList(), MibevelBannerAsymmetric.TYPE_60_40);
                    break;
                case HomeElement.Type.verticalLeftAlignedBanners:
                    view = new MibevelBannerPipeColon(this, element.getBannerList(), MibevelBannerPipeColon.TYPE_PIPE_COLON);
                    break;
                case HomeElement.Type.verticalRightAlignedBanners:
                    view = new MibevelBannerPipeColon(this, element.getBannerList(), MibevelBannerPipeColon.TYPE_COLON_PIPE);
                    break;
                case HomeElement.Type.HorizontalBannerList:
                    view = new MibevelBannerHorizontalList(this, element.getBannerList());
                    break;
            }
            if (view != null) {
                homeContainer.addView(view);
            }
        }
    }

    @Override
    public int getActivityNavigationType() {
        return Redirect.RedirectType.Home;
    }

    @Override
    protected void onResume() {
        super.onResume();
        supportInvalidateOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartChanged(CartBadgeNotify event) {
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        if (!StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldShowSearchInNavbar)) {
            menu.findItem(R.id.menu_item_search).setVisible(false);
        }
        Methods.setBadgeCount(this, (LayerDrawable) menu.findItem(R.id.open_cart).getIcon(), new CartManager(this).getCount());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.open_cart) {
            RedirectEvaluator.evaluate(this, new Redirect(Redirect.RedirectType.Cart));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
