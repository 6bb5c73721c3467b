/*
 * Renders a category or subcategory list, choosing among five holder types per row. The choice
 * depends on whether the row is a title, which type the adapter was constructed with, and whether
 * the category has an image. getItemViewType returns a view-type code, onCreateViewHolder maps
 * that code to a holder subclass through its static create factory, and onBindViewHolder calls
 * that holder's show. All holders share the name view from the base Holder, and every holder
 * except the title holder forwards taps to the CategoryListListener.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.CircularTextView;
import br.com.mibevel.provider.model.Category;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    /**
     * Values for the constructor's type argument. TYPE_CATEGORY selects the category layouts; any
     * other value selects the subcategory layouts.
     */
    public static int TYPE_CATEGORY = 0;
    public static int TYPE_SUBCATEGORY = 1;

    /**
     * View-type codes passed from getItemViewType to onCreateViewHolder; they only need to be
     * distinct from one another.
     */
    private final int VT_CATEGORY = 0;
    private final int VT_CATEGORY_IMAGE = 1;
    private final int VT_SUBCATEGORY = 2;
    private final int VT_SUBCATEGORY_IMAGE = 3;
    private final int VT_TITLE = 4;
    private Context context;
    private List<Category> categories;
    private CategoryListListener listener;
    private int typeCategory;

    public CategoryAdapter(Context context, CategoryListListener listener, List<Category> categories, int type) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        this.typeCategory = type;
    }

    @Override
    public int getItemViewType(int position) {
        Category category = categories.get(position);
        // A title row gets VT_TITLE whatever the adapter type or image, because this check comes
        // first.
        if (category.isTitle()) return VT_TITLE;

        if (this.typeCategory == TYPE_CATEGORY) {
            // TextUtils.isEmpty treats null as empty. For example, in a subcategory adapter a
            // category with an image URL maps to VT_SUBCATEGORY_IMAGE, while one with a null or ""
            // image maps to VT_SUBCATEGORY.
            if (TextUtils.isEmpty(category.getImage())) {
                return VT_CATEGORY;
            } else {
                return VT_CATEGORY_IMAGE;
            }
        } else {
            if (TextUtils.isEmpty(category.getImage())) {
                return VT_SUBCATEGORY;
            } else {
                return VT_SUBCATEGORY_IMAGE;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        switch (viewType) {
            case VT_CATEGORY:
                holder = HolderCategory.create(context, parent, listener);
                break;
            case VT_CATEGORY_IMAGE:
                holder = HolderCategoryImage.create(context, parent, listener);
                break;
            case VT_SUBCATEGORY:
                holder = HolderSubcategory.create(context, parent, listener);
                break;
            case VT_SUBCATEGORY_IMAGE:
                holder = HolderSubcategoryImage.create(context, parent, listener);
                break;
            // VT_TITLE reaches this branch, and so would any code not listed above.
            default:
                holder = HolderTitle.create(context, parent, listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.show(categories.get(position));
    }

    @Override
    public int getItemCount() {
        // categories must be non-null; each position is also read in getItemViewType before
        // binding.
        return categories.size();
    }

    public interface CategoryListListener {
        public void clickItem(Category category);
    }

    /**
     * Base for every row holder. Each subclass layout must contain adapter_category_name, since
     * name is looked up here for all of them.
     */
    public static abstract class Holder extends RecyclerView.ViewHolder {
        protected final TextView name;
        protected final CategoryListListener listener;

        public Holder(View itemView, CategoryListListener listener) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.adapter_category_name);
            this.listener = listener;
        }

        abstract public void show(Category category);

        /**
         * A new listener is attached on every bind so that it captures this row's category rather
         * than one from an earlier bind of the same holder. A null adapter listener makes taps do
         * nothing.
         */
        protected void setOnClick(final Category category) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickItem(category);
                    }
                }
            });
        }
    }

    public static class HolderCategory extends Holder {
        private final CircularTextView icon;

        public HolderCategory(View itemView, CategoryListListener listener) {
            super(itemView, listener);
            this.icon = (CircularTextView) itemView.findViewById(R.id.adapter_category_icon);
        }

        public static Holder create(Context context, ViewGroup parent, CategoryListListener listener) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_category, parent, false);
            return new HolderCategory(v, listener);
        }

        @Override
        public void show(final Category category) {
            setOnClick(category);
            this.name.setText(category.getName());

            icon.setSolidColor(R.color.color_gray);

            // When Methods returns no typeface, the icon keeps whatever typeface it already has.
            Typeface typeface = Methods.getMibevelFont(icon.getContext());
            if (typeface != null) icon.setTypeface(typeface);
            // A null icon shows the literal "a"; an empty string is shown as is.
            icon.setText(category.getIcon() == null ? "a" : category.getIcon());
        }
    }

    public static class HolderCategoryImage extends Holder {
        final ImageView image;

        public HolderCategoryImage(View itemView, CategoryListListener listener) {
            super(itemView, listener);
            this.image = (ImageView) itemView.findViewById(R.id.adapter_category_image);
        }

        public static Holder create(Context context, ViewGroup parent, CategoryListListener listener) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_category_image, parent, false);
            return new HolderCategoryImage(v, listener);
        }

        @Override
        public void show(Category category) {
            setOnClick(category);
            this.name.setText(category.getName());
            // fit() resizes the image to the ImageView's measured bounds, and centerInside keeps
            // the whole image visible within them.
            Picasso.with(image.getContext()).load(category.getImage()).fit().centerInside().into(image);
        }
    }

    public static class HolderSubcategoryImage extends Holder {
        private final ImageView image;

        public HolderSubcategoryImage(View itemView, CategoryListListener listener) {
            super(itemView, listener);
            this.image = (ImageView) itemView.findViewById(R.id.adapter_category_image);
        }

        public static Holder create(Context context, ViewGroup parent, CategoryListListener listener) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_subcategory_image, parent, false);
            return new HolderSubcategoryImage(v, listener);
        }

        @Override
        public void show(final Category category) {
            setOnClick(category);
            this.name.setText(category.getName());

            Picasso.with(image.getContext()).load(category.getImage()).fit().centerInside().into(image);
        }
    }

    /**
     * Title rows only display text. No click listener is set, and only title rows are bound to
     * this view type.
     */
    public static class HolderTitle extends Holder {

        public HolderTitle(View itemView, CategoryListListener listener) {
            super(itemView, listener);
        }

        public static Holder create(Context context, ViewGroup parent, CategoryListListener listener) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_category_title, parent, false);
            return new HolderTitle(v, listener);
        }

        @Override
        public void show(Category category) {
            this.name.setText(category.getName());
        }
    }

    public static class HolderSubcategory extends Holder {

        public HolderSubcategory(View itemView, CategoryListListener listener) {
            super(itemView, listener);
        }

        public static Holder create(Context context, ViewGroup parent, CategoryListListener listener) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_subcategory, parent, false);
            return new HolderSubcategory(v, listener);
        }

        @Override
        public void show(final Category category) {
            setOnClick(category);
            this.name.setText(category.getName());

            // The color is set on both branches because a reused holder may still carry the
            // highlight color from a previously bound row.
            if (category.isHighlight()) {
                this.name.setTextColor(this.name.getContext().getResources().getColor(R.color.category_highlight));
            } else {
                this.name.setTextColor(this.name.getContext().getResources().getColor(R.color.dark_gray));
            }
        }
    }
}
