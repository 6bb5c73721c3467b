package br.com.mibevel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import br.com.mibevel.base.CategoryActivity;
import br.com.mibevel.base.FacetActivity;
import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.ImageDisplayActivity;
import br.com.mibevel.base.NotifyMeActivity;
import br.com.mibevel.base.ProductActivity;
import br.com.mibevel.base.ProductRatingsActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.ResultSearchActivity;
import br.com.mibevel.base.SearchActivity;
import br.com.mibevel.base.WebviewActivity;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.widget.MibevelBannerList;
import br.com.mibevel.base.widget.MibevelProductDescription;
import br.com.mibevel.base.widget.MibevelProductVariationColor;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.store.MainActivity;
import br.com.mibevel.testing.Backend;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Catalog jobs: search, categories, facets, product page with variations, cart, ratings and
 * notify-me, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    private static final String CAFE_1 = "Café Torrado e Moído 500g";
    private static final String CAFE_2 = "Café em Grãos Especial 1kg";
    private static final String BISCOITO = "Biscoito Amanteigado 200g";
    private static final String CAMISETA = "Camiseta Básica Algodão";

    private Intent home;

    /** The splash saves the store's configuration and theme, as on a real start. */
    @Before
    public void setUp() {
        Backend.start();
        MibevelConfig.getOurInstance().getSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AlreadyOpen", true).commit();
        home = Backend.next(Robolectric.setupActivity(MainActivity.class));
    }

    @Test
    public void searchingATermShowsOnlyTheMatchingProducts() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        EditText text = search.findViewById(R.id.search_text);
        text.setText("café");
        Backend.await(() -> Backend.texts(search).contains(CAFE_2));
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ResultSearchActivity results = next(search, ResultSearchActivity.class);
        Backend.await(() -> Backend.texts(results).contains(CAFE_1));
        List<String> texts = Backend.texts(results);
        assertTrue(texts.contains(CAFE_2));
        assertFalse(texts.contains(BISCOITO));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() {
        ResultSearchActivity results = results(search("xyzabc"), ResultSearchActivity.TYPE_SOURCE_SEARCH);
        Backend.await(() -> results.findViewById(R.id.result_search_empty).getVisibility() == View.VISIBLE);
        assertTrue(Backend.texts(results).contains(results.getString(R.string.label_no_results)));
    }

    @Test
    public void aCategoryOpensItsSubCategoriesAndTheirProducts() {
        CategoryActivity categories = Robolectric.setupActivity(CategoryActivity.class);
        Backend.await(() -> Backend.texts(categories).contains("Mercearia"));
        click(categories, "Mercearia");
        CategoryActivity grocery = next(categories, CategoryActivity.class);
        click(grocery, "Cafés");

        ResultSearchActivity results = next(grocery, ResultSearchActivity.class);
        Backend.await(() -> Backend.texts(results).contains(CAFE_1));
        assertTrue(Backend.texts(results).contains(CAFE_2));
        assertFalse(Backend.texts(results).contains(BISCOITO));
    }

    @Test
    public void aFacetFiltersTheResults() {
        ResultSearchActivity results = results(category("C:1"), ResultSearchActivity.TYPE_SOURCE_CATEGORY);
        Backend.await(() -> Backend.texts(results).contains(CAFE_1));
        filter(results, facets -> {
            android.widget.ExpandableListView list = facets.findViewById(R.id.facet_expandable);
            Backend.await(() -> list.getExpandableListAdapter() != null);
            for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
                if ("Marca".equals(((br.com.mibevel.provider.model.Facet) list.getExpandableListAdapter().getGroup(i)).getName())) {
                    list.expandGroup(i);
                }
            }
            Backend.await(() -> Backend.texts(facets).contains("Doce Lar"));
            click(facets, "Doce Lar");
        });

        Backend.await(() -> Backend.texts(results).contains(BISCOITO));
        assertFalse(Backend.texts(results).contains(CAFE_1));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aSizeAndARatingAreChosenByTheirBoxesOnTheFilterScreen() {
        ResultSearchActivity results = results(category("C:4"), ResultSearchActivity.TYPE_SOURCE_CATEGORY);
        Backend.await(() -> Backend.texts(results).contains(CAMISETA));
        filter(results, facets -> {
            Backend.await(() -> Backend.texts(facets).contains("Avaliação"));
            View screen = facets.getWindow().getDecorView();
            Backend.touch(facets, findText(screen, "Tamanho"));
            Backend.touch(facets, findText(screen, "Avaliação"));
            Backend.touch(facets, findText(screen, "M"));
            Backend.touch(facets, facets.findViewById(R.id.adapter_facet_check_box));
        });

        Backend.await(() -> Backend.texts(results).contains("M"));
        assertTrue(Backend.texts(results).contains(results.getResources().getQuantityString(R.plurals.facet_evaluation, 5, 5)));
        assertTrue(Backend.texts(results).contains(CAMISETA));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aProductWithAChosenVariationGoesIntoTheCart() {
        ResultSearchActivity results = results(category("C:4"), ResultSearchActivity.TYPE_SOURCE_CATEGORY);
        Backend.await(() -> Backend.texts(results).contains(CAMISETA));
        click(results, CAMISETA);
        ProductActivity product = next(results, ProductActivity.class);
        Backend.await(() -> Backend.texts(product).contains("M"));

        Backend.touch(product, findText(product.getWindow().getDecorView(), "M"));
        pickColor(product, 1);
        product.findViewById(R.id.product_buy_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_add_cart_button).performClick();

        Backend.await(product::isFinishing);
        assertEquals("804", new CartManager(product).getCart().getItems().get(0).getSkuId());
    }

    @Test
    public void theThirdHomeBannerOpensItsOneSkuProductWhichComprarPutsInTheCart() {
        HomeActivity shop = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Backend.await(() -> StartTest.find(shop.getWindow().getDecorView(), MibevelBannerList.class) != null);
        ViewPager banners = StartTest.find(shop.getWindow().getDecorView(), MibevelBannerList.class).findViewById(R.id.banner_list_pager);
        banners.setCurrentItem(2, false);
        Backend.await(() -> page(banners) != null);
        page(banners).findViewById(R.id.banner_image).performClick();

        ProductActivity product = next(shop, ProductActivity.class);
        Backend.await(() -> Backend.texts(product).contains("Jogo de Panelas Antiaderente 5 Peças"));
        product.findViewById(R.id.product_buy_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_add_cart_button).performClick();

        Backend.await(product::isFinishing);
        assertEquals("701", new CartManager(product).getCart().getItems().get(0).getSkuId());
        assertEquals(1, new CartManager(product).getCart().getItems().get(0).getQuantity());
    }

    /** The page that the pager shows, once it is laid out. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void buyingWithoutAFullVariationAsksForTheModel() {
        ProductActivity product = product("1008");
        Backend.await(() -> Backend.texts(product).contains("M"));
        click(product, "M");
        product.findViewById(R.id.product_buy_button).performClick();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(product.getString(R.string.label_choose_model), message.getText().toString());
        assertFalse(product.isFinishing());
    }

    @Test
    public void aProductImageOpensTheGallery() {
        ProductActivity product = product("1001");
        Backend.await(() -> product.findViewById(R.id.vitrine_image) != null);
        product.findViewById(R.id.vitrine_image).performClick();

        ImageDisplayActivity gallery = next(product, ImageDisplayActivity.class);
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.image_display_pager)).getAdapter().getCount());
    }

    @Test
    public void theDescriptionOpensInFullAndTheProductIsShared() {
        ProductActivity product = product("1001");
        Backend.await(() -> StartTest.find(product.getWindow().getDecorView(), MibevelProductDescription.class) != null);
        StartTest.find(product.getWindow().getDecorView(), MibevelProductDescription.class)
                .findViewById(R.id.product_description_text).performClick();
        assertTrue(next(product, WebviewActivity.class).getIntent().getStringExtra("content").contains("arábica"));

        product.findViewById(R.id.product_shared).performClick();
        Intent send = shadowOf(product).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("cafe-torrado-moido-500g", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theRatingsOfAProductAreRead() {
        ProductActivity product = product("1001");
        Backend.await(() -> product.findViewById(R.id.product_rating_footer_show_all) != null);
        product.findViewById(R.id.product_rating_footer_show_all).performClick();

        ProductRatingsActivity ratings = next(product, ProductRatingsActivity.class);
        Backend.await(() -> Backend.texts(ratings).contains("Joana P."));
        assertTrue(Backend.texts(ratings).contains("Sabor encorpado e aroma ótimo. Compro sempre."));
    }

    @Test
    public void anOutOfStockModelCanBeAskedFor() {
        ProductActivity product = product("1008");
        Backend.await(() -> product.findViewById(R.id.notify_me_button) != null);
        product.findViewById(R.id.notify_me_button).performClick();

        NotifyMeActivity notifyMe = next(product, NotifyMeActivity.class);
        click(notifyMe, "G");
        pickColor(notifyMe, 1);
        ((EditText) notifyMe.findViewById(R.id.notify_me_email)).setText("cliente@loja.exemplo");
        notifyMe.findViewById(R.id.notity_me_button).performClick();

        Backend.await(notifyMe::isFinishing);
        assertTrue(Backend.start().store().list("notifyMe").toString().contains("\"805\""));
    }

    @Test
    public void anInvalidPostalCodeIsNotSimulated() {
        ProductActivity product = product("1001");
        Backend.await(() -> product.findViewById(R.id.widget_product_freight_cep) != null);
        TextView cep = product.findViewById(R.id.widget_product_freight_cep);
        cep.setText("123");
        cep.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(product.getString(R.string.please_type_valid_postal_code), ShadowToast.getTextOfLatestToast());
    }

    private static Redirect search(String term) {
        SearchCriteria criteria = new SearchCriteria();
        criteria.setQuery(term);
        Redirect redirect = new Redirect(Redirect.RedirectType.Fulltext);
        redirect.setSearchCriteria(criteria);
        return redirect;
    }

    private static Redirect category(String apiQuery) {
        Redirect redirect = search(null);
        redirect.setType(Redirect.RedirectType.Category);
        redirect.getSearchCriteria().setApiQuery(apiQuery);
        return redirect;
    }

    /** The results screen as RedirectEvaluator and the banners open it. */
    private static ResultSearchActivity results(Redirect redirect, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultSearchActivity.class)
                .putExtra(ResultSearchActivity.REDIRECT, new Gson().toJson(redirect))
                .putExtra(ResultSearchActivity.TYPE_HEADER_TEXT, type);
        return Robolectric.buildActivity(ResultSearchActivity.class, intent).setup().get();
    }

    /** The product page as a deep link opens it. */
    private static ProductActivity product(String realId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra(ProductActivity.OPEN_PRODUCT_BY_REAL_ID, realId);
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Backend.next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the filter screen of the results, chooses on it, and hands its "Filtrar" back to the results. */
    private static void filter(ResultSearchActivity results, java.util.function.Consumer<FacetActivity> choose) {
        results.findViewById(R.id.result_search_filter).performClick();
        Intent facetIntent = shadowOf(results).getNextStartedActivityForResult().intent;
        FacetActivity facets = Robolectric.buildActivity(FacetActivity.class, facetIntent).setup().get();
        choose.accept(facets);
        facets.findViewById(R.id.facet_button).performClick();
        shadowOf(results).receiveResult(facetIntent, Activity.RESULT_OK, shadowOf(facets).getResultIntent());
    }

    /** Clicks the view that shows the text, or the nearest one around it that takes clicks. */
    private static void click(Activity activity, String text) {
        Backend.await(() -> Backend.texts(activity).contains(text));
        View view = findText(activity.getWindow().getDecorView(), text);
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : view).performClick();
        Backend.await(() -> true);
    }

    /** Colours show no text: the n-th swatch of the colour selector is picked by a touch on its box. */
    private static void pickColor(Activity activity, int n) {
        MibevelProductVariationColor colors = StartTest.find(activity.getWindow().getDecorView(), MibevelProductVariationColor.class);
        android.support.v7.widget.RecyclerView swatches = colors.findViewById(R.id.widget_product_variation_view);
        Backend.touch(activity, swatches.getChildAt(n).findViewById(R.id.adapter_product_variation_color_check));
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
