/*
 * Shows categories as circular icon cells with a name under each. The icon font comes from a file
 * in app storage when that file exists and loads, and from a bundled asset otherwise. Tapping the
 * icon of a non-title row does one of two things. If the icon text is "+", it logs a click and
 * opens CategoryActivity with no extras. Otherwise onClickCategory opens either the subcategory
 * screen or a redirect, depending on whether the category has subcategories.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mibevel.base.CategoryActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.widget.CircularTextView;
import br.com.mibevel.provider.model.Category;

import java.io.File;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.Holder> {

    private Context context;
    private List<Category> categories;

    public CategoryListAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Stroke and fill are reapplied on every bind, so each recycled holder is styled the same
        // way.
        holder.categoryIcon.setStrokeWidth(2);
        holder.categoryIcon.setStrokeColor("#c3c4cb");
        holder.categoryIcon.setSolidColor("#ffffff");
        final Category category = categories.get(position);

        holder.name.setText(category.getName());
        // A null or empty icon falls back to the default_category_item string.
        if (!TextUtils.isEmpty(category.getIcon())) {
            holder.categoryIcon.setText(category.getIcon());
        } else {
            holder.categoryIcon.setText(R.string.default_category_item);
        }
        // A single long word is kept to one line. For example, "Electronics" (11 characters, no
        // space) gets 1 line, while "Home Goods" (has a space) and "Snacks" (6 characters) get 2.
        // getName() must be non-null here.
        if (category.getName().length() > 10 && category.getName().indexOf(' ') == -1) {
            holder.name.setMaxLines(1);
        } else {
            holder.name.setMaxLines(2);
        }

        // The stored font is tried first. If the file exists but Typeface.createFromFile throws,
        // the catch falls back to the bundled asset. Both paths load the font again on every bind.
        if (new File(context.getFilesDir().toString()+ "/mibevelFiles/mibevel-font.ttf").exists()) {
            try {
                Typeface typeface = Typeface.createFromFile(context.getFilesDir().toString()+ "/mibevelFiles/mibevel-font.ttf");
                holder.categoryIcon.setTypeface(typeface);
            }catch (Exception e){
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/mibevelFont.ttf");
                holder.categoryIcon.setTypeface(typeface);
            }
        } else {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/mibevelFont.ttf");
            holder.categoryIcon.setTypeface(typeface);
        }

        // Title rows get no listener; one left on a recycled holder from an earlier non-title
        // row is cleared.
        if (!category.isTitle()) {
            holder.categoryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An icon of "+" marks the "more categories" cell rather than a real category.
                    if ("+".equalsIgnoreCase(category.getIcon())) {
                        startCategories();
                    } else {
                        onClickCategory(category);
                    }
                }
            });
        } else {
            holder.categoryIcon.setOnClickListener(null);
        }
    }

    /**
     * This is protected so subclasses can override it. A non-empty subcategory list leads to
     * startSubCategories; a null or empty list leads to startRedirect.
     */
    protected void onClickCategory(final Category category) {
        if (category.getSubCategories() != null && category.getSubCategories().size() > 0) {
            CategoryActivity.startSubCategories(context, category);
        } else {
            CategoryActivity.startRedirect(context, category);
        }
    }

    private void startCategories() {
        // The click is reported with the localized "more categories" label before CategoryActivity
        // is started.
        ExternalApis.getInstance().sendCategoryClick(context.getString(R.string.label_more_categories));
        context.startActivity(new Intent(context, CategoryActivity.class));
    }

    @Override
    public int getItemCount() {
        // categories must be non-null; it is held exactly as passed to the constructor.
        return categories.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView name;
        private CircularTextView categoryIcon;

        public Holder(View itemView) {
            // The row layout must provide both adapter_category_list_name and categoryIcon, the
            // latter as a CircularTextView, or this cast throws.
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.adapter_category_list_name);
            this.categoryIcon = (CircularTextView) itemView.findViewById(R.id.categoryIcon);
        }
    }
}
