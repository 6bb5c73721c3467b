/*
 * Builds a titled, single-row horizontal list of categories from a CategoryList. It appends one
 * extra "more categories" entry and hands the result to CategoryListAdapter. Only the constructor
 * that takes a CategoryList calls init; the other constructors leave the layout empty and have no
 * way to add content later.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.CategoryListAdapter;
import br.com.mibevel.provider.model.Category;
import br.com.mibevel.provider.model.CategoryList;
import br.com.mibevel.provider.model.Redirect;

import java.util.List;

/**
 * This class represents a list element that can be added to several views.
 * <p/>
 * This class must be only used in lists.
 */
public class MibevelHorizontalCategoryList extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private CategoryList horizontalCategoryList;

    public MibevelHorizontalCategoryList(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * horizontalCategoryList must be non-null, since init reads its title and categories at once.
     */
    public MibevelHorizontalCategoryList(Context context, CategoryList horizontalCategoryList) {
        super(context);
        this.context = context;
        this.horizontalCategoryList = horizontalCategoryList;
        init();
    }

    public MibevelHorizontalCategoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MibevelHorizontalCategoryList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void init() {
        View view = inflate(context, R.layout.widget_horizontal_category_list, this);
        MibevelTitle title = (MibevelTitle) view.findViewById(R.id.horizontal_category_list_title);
        title.setText(horizontalCategoryList.getTitle());

        recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_category_list_view);
        recyclerView.setHasFixedSize(true);
        // One span with horizontal orientation gives a single row that scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, OrientationHelper.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        List<Category> categorysList = horizontalCategoryList.getCategories();
        // This entry is built locally and does not come from the model data. It uses "+" as its
        // icon, a Category redirect and a localized name.
        Category category = new Category();

        // Extra "more categories" entry appended at the end of the list.
        category.setIcon("+");
        category.setRedirect(new Redirect(Redirect.RedirectType.Category));
        category.setName(getResources().getString(R.string.text_more_categories));

        // Added to the list returned by getCategories, so it shows last. That list must be
        // non-null and must accept additions, or init throws.
        categorysList.add(category);

        recyclerView.setAdapter(new CategoryListAdapter(context, categorysList));
    }
}
