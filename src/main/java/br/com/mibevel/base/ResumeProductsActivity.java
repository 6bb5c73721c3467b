/*
 * Lists cart items in a RecyclerView, either as gifts or as regular products. Items come from a
 * JSON list in the launching intent when present. Otherwise they are read from the cart: the
 * selected options of each gift, or every cart item not marked as a gift. The title and the screen
 * name sent to ExternalApis depend on the gift flag and an optional title extra. Subclasses can
 * supply a different adapter through createAdapter.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.mibevel.base.adapter.ResumeProductAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Gift;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
 *	Subclasses can override 'createAdapter' to supply their own adapter.
 */
public class ResumeProductsActivity extends ToolbarActivityHelper {
	/**
	 * Boolean intent extra that switches between gift and product mode. It defaults to false when
	 * absent.
	 */
	public static final String IS_GIFT = "isGift";
	/**
	 * Intent extra holding a JSON array of CartItem. When it is absent, items are loaded from the
	 * cart instead.
	 */
	public static final String KEY_CART_ITEMS = "CartItems";
	public static final String KEY_TITLE = "Scr3eNtit1e";

	private ResumeProductAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_products);

		setDisplayHomeAsUpEnabled(true);

		List<CartItem> items = null;
		boolean isGift = false;

		if (getIntent() != null) {
			isGift = getIntent().getBooleanExtra(IS_GIFT, false);
			if (getIntent().hasExtra(KEY_CART_ITEMS)) {
				String jsonItems = getIntent().getStringExtra(KEY_CART_ITEMS);
				Gson gson = new Gson();
				// A TypeToken is needed because the generic List<CartItem> type is erased at
				// runtime. Without it Gson could not build CartItem elements.
				Type listType = new TypeToken<List<CartItem>>() {}.getType();
				items = gson.fromJson(jsonItems, listType);
			}
		}

		// The cart fallback runs when the extra is missing or the JSON parsed to null. An empty
		// JSON array still yields an empty list and skips the cart.
		if (items == null) {
			items = isGift ? getGiftsFromCart() : getProductsFromCart();
		}

		if( isGift ) {
			setTitle(getResources().getString(R.string.title_activity_gift));

			ExternalApis.getInstance().initialize(getApplication(), this);
			ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_resume_gifts));

		}else {

			// A caller-supplied title replaces the default products label. The same products
			// screen name is reported either way.
			if (getIntent() != null && getIntent().hasExtra(KEY_TITLE)) {
				setTitle(getIntent().getStringExtra(KEY_TITLE));

				ExternalApis.getInstance().initialize(this.getApplication(), this);
				ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_resume_products));

			} else {

				setTitle(getResources().getString(R.string.label_products));
				ExternalApis.getInstance().initialize(getApplication(), this);
				ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_resume_products));

			}

		}



		RecyclerView recycler = findViewById(R.id.order_recycler);

		recycler.setHasFixedSize(true);
		recycler.setLayoutManager(new LinearLayoutManager(this));

		// The adapter is created after items and mode are settled, so an overriding createAdapter
		// always receives the final list.
		adapter = createAdapter(items, isGift);

		recycler.setAdapter(adapter);
	}

	protected ResumeProductAdapter createAdapter(List<CartItem> items, boolean isGift) {
		return new ResumeProductAdapter(this, items, isGift);
	}

	/**
	 * Walks every gift in the cart and keeps only its available items with isSelected true. A gift
	 * with no selection adds nothing.
	 */
	private List<CartItem> getGiftsFromCart() {
		List<CartItem> items = new ArrayList<>();
		for (Gift gift : new CartManager(this).getCart().getGifts()) {
			for (CartItem item : gift.getAvailableItems()) {
				if (item.isSelected())
					items.add(item);
			}
		}
		return items;
	}

	/**
	 * Keeps cart items whose isGift is false, so gift entries stored in the cart item list are
	 * left out of the products view.
	 */
	private List<CartItem> getProductsFromCart() {
		List<CartItem> items = new ArrayList<>();
		CartManager cartManager = new CartManager(this);
		for (CartItem item : cartManager.getCart().getItems()) {
			if (!item.isGift())
				items.add(item);
		}
		return items;
	}
}
