/*
 * Backs a list view of shopping lists. Each row shows the list's name and a list icon tinted with
 * the store theme's primary button color. Taps go back through ShoppingListsListener: tapping the
 * row calls clickItem, and tapping the delete icon calls deleteItem. The adapter never removes
 * anything itself. addAll appends to the held list and refreshes the view.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.singleton.StoreTheme;

import java.util.List;

public class ShoppingListsAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor is kept by reference, so addAll grows that same list
     * object.
     */
    private List<ShoppingList> shoppingListResult;
    private Context context;
    private ShoppingListsAdapter.ShoppingListsListener listener;

    /**
     * Fired from row clicks. The adapter only reports which ShoppingList was tapped and leaves
     * navigation and removal to the implementer.
     */
    public interface ShoppingListsListener {
        void clickItem(ShoppingList item);

        void deleteItem(ShoppingList item);
    }

    public ShoppingListsAdapter(Context context, ShoppingListsAdapter.ShoppingListsListener listener, List<ShoppingList> shoppingLists) {
        super();
        this.context = context;
        this.shoppingListResult = shoppingLists;
        this.listener = listener;
    }

    public ShoppingListsAdapter(Context context, ShoppingListsAdapter.ShoppingListsListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shoppingListResult.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever earlier entries are added or
        // removed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return shoppingListResult.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final ShoppingList shoppingList = shoppingListResult.get(position);

        LayoutInflater inflater = LayoutInflater.from(context);

        // A new row is inflated on every call and convertView is not reused, so listeners and the
        // tint are applied fresh each time.
        final View rootView = inflater.inflate(R.layout.adapter_shopping_lists_item, parent, false);
        final TextView title = (TextView) rootView.findViewById(R.id.shopping_lists_item_description);
        final ImageView image = (ImageView) rootView.findViewById(R.id.shopping_lists_item_image);
        final ImageView removeItem = (ImageView) rootView.findViewById(R.id.shopping_lists_item_delete);
        title.setText(shoppingList.getName());
        // Both listeners capture the ShoppingList fetched for this position, so a click reports
        // the entry that was bound when the row was built.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickItem(shoppingList);
            }
        });

        removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteItem(shoppingList);
            }
        });

        Drawable imgDrawable;
        imgDrawable = context.getResources().getDrawable(R.drawable.icon_lista);
        image.setImageDrawable(imgDrawable);
        Drawable drawable = DrawableCompat.wrap(imgDrawable).mutate();
        // The tint color is read from the StoreTheme singleton on every bind.
        DrawableCompat.setTint(drawable, StoreTheme.getInstance(context).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        return rootView;
    }
    public void addAll(List<ShoppingList> list) {
        // Inserting at index size appends: with 3 lists held, the new ones land at indexes 3
        // onward.
        int heighest = shoppingListResult.size();
        shoppingListResult.addAll(heighest, list);
        this.notifyDataSetChanged();
    }
}
