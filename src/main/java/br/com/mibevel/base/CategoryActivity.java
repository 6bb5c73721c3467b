/*
 * Shows one level of a category tree as a list and lets the user drill down through it. If the
 * launching intent has no subcategory extra, the screen fetches the whole tree from the category
 * service, lists the top level and caches the tree. If the extra is present, the screen parses the
 * passed category from JSON and lists its children. Tapping an item that has children opens
 * another instance of this screen with that item as JSON; otherwise the item's redirect is
 * evaluated. A search bar that opens the search screen is shown when the store configuration
 * enables it.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mibevel.base.adapter.CategoryAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.categorypresenter.CategoryCallback;
import br.com.mibevel.categorypresenter.CategoryService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Category;
import br.com.mibevel.provider.model.CategoryTree;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Activity to show the list of categories and subcategories
 *
 */
public class CategoryActivity extends ToolbarActivityHelper implements CategoryAdapter.CategoryListListener {

	/**
	 * Intent extra key for a JSON-serialized Category. The extra must be present and non-empty for
	 * the screen to run in subcategory mode.
	 */
	public static String SUBCATEGORY = "SubCategory";
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_category);

		setTitle(R.string.title_category);
		setDisplayHomeAsUpEnabled(true);

		recyclerView = (RecyclerView) findViewById(R.id.category_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

		if(StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldShowSearchInNavbar)) {
			RelativeLayout searchbarContainer = (RelativeLayout) findViewById(R.id.searchbar_container);
			Button openSearchBtn = (Button) findViewById(R.id.open_search_btn);

			searchbarContainer.setVisibility(View.VISIBLE);

			// mutate() gives each icon its own drawable state, so the tint changes only this
			// button and not other views that load the same resource.
			Drawable[] itemDrawables = openSearchBtn.getCompoundDrawables();
			for(int i = 0; i < itemDrawables.length; i++) {
				if( itemDrawables[i] != null ) {
					itemDrawables[i] = itemDrawables[i].mutate();
					itemDrawables[i].setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
				}
			}
			// getCompoundDrawables returns the icons in left, top, right, bottom order, the same
			// order this setter takes, so every icon keeps its position and empty slots stay null.
			openSearchBtn.setCompoundDrawables(itemDrawables[0], itemDrawables[1], itemDrawables[2], itemDrawables[3]);
			openSearchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(CategoryActivity.this, SearchActivity.class);
					startActivity(intent);
				}
			});
		}

        // The mode is chosen only after recyclerView has its layout manager, because both init
        // paths set an adapter on it.
        Category category = getCategoryFromIntent();
        if (category == null)
            initAsCategory();
        else
            initAsSubCategory(category);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Initialization runs on every resume, and the close in onPause matches it, so the
		// external APIs are open only while the screen is in the foreground.
		ExternalApis.getInstance().initialize(this.getApplication(), this);
		ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_category));
	}

	@Override
	protected void onPause() {
		super.onPause();

		ExternalApis.getInstance().close(this);
	}

    /**
     * Returns null when there is no intent, no extra, or an empty string. Otherwise Gson parses
     * the JSON, and malformed text throws instead of returning null.
     */
    protected  Category getCategoryFromIntent(){
        if (getIntent() != null && getIntent().hasExtra(SUBCATEGORY)) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra(SUBCATEGORY))) {
                return new Gson().fromJson(getIntent().getStringExtra(SUBCATEGORY), Category.class);
            }
        }
        return null;
    }

    /**
     *
     * Show a list of subcategories
     *
     */
    protected void initAsSubCategory(Category category) {
        findViewById(R.id.category_parent).setBackgroundColor(getResources().getColor(R.color.background_color));

        setTitle(category.getName());

		// The children come from the JSON that the parent screen passed in, so this mode makes no
		// network request.
		recyclerView.setAdapter(new CategoryAdapter(this, this, category.getSubCategories(), CategoryAdapter.TYPE_SUBCATEGORY));
    }

    protected void showAsCategory(List<Category> categories){
		recyclerView.setAdapter( new CategoryAdapter(this, this, categories, CategoryAdapter.TYPE_CATEGORY));
    }

	/**
	 *
	 * Show a list of categories
	 *
     */
    protected void initAsCategory() {
				// The top-level list uses a white background, while subcategory lists use the
				// theme background colour.
				findViewById(R.id.category_parent).setBackgroundColor(getResources().getColor(R.color.whiteColor));

		//Shows a dialog while loading and request the categories from service
		showLoadingDialog();
		// Both callbacks dismiss the loading dialog. On success, the list is shown first and then
		// the whole tree is saved to the cache.
		CategoryService.getInstance(this).getCategories(new CategoryCallback.CategoryTreeReturn() {
			@Override
			public void returnSuccess(@NotNull final CategoryTree mibevelApiResponse) {
                dismissLoadingDialog();
				showAsCategory(mibevelApiResponse.getCategories());
                new Cache(CategoryActivity.this).saveCategory(mibevelApiResponse);
			}

			@Override
			public void returnError(@NotNull MibevelError mibevelError) {
                dismissLoadingDialog();
				Toast.makeText(CategoryActivity.this, MibevelErrorMessage.getMessage(CategoryActivity.this, mibevelError), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void clickItem(Category category) {
		// Children take precedence over a redirect. A category with an empty child list and a
		// redirect goes to the redirect, and one with neither does nothing.
		if ((category.getSubCategories() != null) && (category.getSubCategories().size() > 0)) {

			startSubCategories(this, category);

		} else if (category.getRedirect() != null) {

			startRedirect(this, category);

		}
	}

	/**
	 *
	 * Start a new CategoryActivity to show the subcategories list
	 *
	 * @param context
     * @param category
     */
	public static void startSubCategories(Context context, Category category) {
		Intent intent = new Intent(context, CategoryActivity.class);
		// The category is serialized with all its nested subcategories, so the new screen can list
		// them without fetching anything.
		intent.putExtra(SUBCATEGORY, new Gson().toJson(category));
		context.startActivity(intent);
	}

	/**
	 *
	 * Start the chosen redirection
	 *
	 * @param context
     * @param category
     */
	public static void startRedirect(Context context, Category category) {
	        RedirectEvaluator.evaluate(context, category.getRedirect());
	}
}
