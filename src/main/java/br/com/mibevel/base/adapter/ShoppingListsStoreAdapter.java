/*
 * Shows a RecyclerView of ready-made shopping lists below a tooltip header that the user can
 * close. Adapter position 0 is always the header, and positions 1..n map to shoppingLists indexes
 * 0..n-1, so getItemCount, getItemViewType and onBindViewHolder must keep the same one-slot shift.
 * The header's visibility depends on a boolean in the shared preferences from MibevelConfig:
 * closing it stores false, and later binds collapse it. Item taps go to
 * ShoppingListsStoreListener. setProducts swaps in a new list and refreshes.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.provider.singleton.MibevelConfig;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ShoppingListsStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is a preference key whose absence reads as true, so the tooltip shows until the user
     * closes it once.
     */
    private static final String TOOLTIP_SHOPPINGLIST = "tooltip_shoppinglist";
    private ShoppingListResult shoppingListResult;
    private List<ShoppingList> shoppingLists;

    private Object params;
    private ShoppingListsStoreListener listener;
    private Context context;
    /**
     * These view-type codes are returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int HEADER = 0;
    private static final int OTHER = 1;

    public interface ShoppingListsStoreListener {
        void clickItem(ShoppingList item);
    }

    public ShoppingListsStoreAdapter(Context context, ShoppingListsStoreListener listener, List<ShoppingList> shoppingLists) {
        super();
        this.context = context;
        this.shoppingLists = shoppingLists;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MibevelConfig.getInstance().getSharedPreferences(context);


        // Any view type other than HEADER or OTHER ends in the RuntimeException below.
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shopping_lists_store_header, parent, false);
            return new Header(view);
        } else if (viewType == OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shopping_lists_store_item, parent, false);
            return new Holder(view);
        }
        throw new RuntimeException("Could not inflate layout");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are flagged non-recyclable, so RecyclerView does not return them to its pool for
        // reuse by other positions.
        holder.setIsRecyclable(false);

        if (holder instanceof Holder) {
            Holder hol = (Holder) holder;
            // Subtracting one skips the header: adapter position 1 reads shoppingLists index 0,
            // and position 3 reads index 2.
            showShoppingList(hol, position - 1);
        } else if (holder instanceof Header) {
            Header header = (Header) holder;
            showHeader(header);
        }
    }

    private void showShoppingList(Holder holder, int position) {
        final ShoppingList shoppingList = shoppingLists.get(position);
        holder.title.setText(shoppingList.getName());
        // getQuantityString uses the quantity twice: once to pick the plural form and once as the
        // format argument inserted into the text.
        holder.description.setText(context.getResources().getQuantityString(R.plurals.quantity_products, shoppingList.getQuantity(), shoppingList.getQuantity()));
        // The total is formatted as currency by Methods, then placed into the string resource.
        holder.price.setText(context.getString(R.string.total_value_products, Methods.floatToStringCurrency(context, shoppingList.getTotal())));

        // With an image URL, the picture is cropped to fill the view. Without one, the local
        // placeholder is centered unscaled.
        if (!TextUtils.isEmpty(shoppingList.getImage())) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(context).load(shoppingList.getImage()).placeholder(R.drawable.place_lista_pronta).into(holder.image);
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.place_lista_pronta));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickItem(shoppingList);
            }
        });
    }


    private void showHeader(final Header holder){
        // Once the key is false, the header is hidden and given zero height, so it takes no space
        // above the first list. MATCH_PARENT keeps its width.
        if (!MibevelConfig.getInstance().getSharedPreferences(context).getBoolean(TOOLTIP_SHOPPINGLIST, true)) {
            holder.itemView.setVisibility(View.GONE);
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            holder.itemView.setLayoutParams(params);
        }
        // Closing hides the header at once, requests a rebind and stores false. apply updates the
        // in-memory preferences immediately, so the rebind that runs after this click sees false
        // and collapses the row through the branch above.
        holder.btn_close_tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.itemView.setVisibility(View.INVISIBLE);
                ShoppingListsStoreAdapter.this.notifyDataSetChanged();
                MibevelConfig.getInstance().getSharedPreferences(context).edit().putBoolean(TOOLTIP_SHOPPINGLIST, false).apply();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The header is always counted: a null list gives 1, and a list of 4 gives 5.
        return shoppingLists != null ? (1 + shoppingLists.size()) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return HEADER;
        }
        return OTHER;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<ShoppingList> getShoppingList() {
        return shoppingLists;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the view references for one shopping list row, looked up once when the holder is
     * created.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView description;
        private TextView price;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.shopping_lists_item_image);
            title = (TextView) itemView.findViewById(R.id.shopping_lists_store_item_title);
            description = (TextView) itemView.findViewById(R.id.shopping_lists_store_item_description);
            price = (TextView) itemView.findViewById(R.id.shopping_lists_store_item_price);
        }
    }

    /**
     * Holds the tooltip row. Only its close button is wired by this adapter.
     */
    public class Header extends RecyclerView.ViewHolder {

        private Button btn_close_tooltip;
        private RelativeLayout header_container_tooltip_shoppinglists;

        public Header(View itemView) {
            super(itemView);
            btn_close_tooltip = (Button) itemView.findViewById(R.id.btn_close_tooltip);
            header_container_tooltip_shoppinglists = (RelativeLayout) itemView.findViewById(R.id.header_container_tooltip_shoppinglists);
        }
    }


    /**
     * Replaces the list reference. A null list is accepted and leaves only the header showing.
     */
    public void setProducts(List<ShoppingList> shoppingLists) {
        this.shoppingLists = shoppingLists;
        notifyDataSetChanged();
    }
}
