/*
 * Backs a shopping-list picker whose first row is a header for creating a list, followed by one
 * row per list with a checkbox. The store configuration chooses the data source on every call: for
 * Organomix rows come from storeShoplists and checks go to storeCheckedsList, otherwise from
 * shoplists and checkedsList. Adapter position 0 is the header, so row positions are shifted by
 * one before indexing the lists. The header widens an input between 0 and 190dp, and submitting a
 * name only calls the listener; the host is expected to return the new list through
 * addCreateShoplist, which inserts, remembers and pre-checks it. The checked lists are read back
 * through the two getters.
 */
package br.com.mibevel.base.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.enumeration.ShoppingListEnum;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Seller;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.model.StoreShoplist;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseShoppingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * View types: HEADER is only adapter position 0, and OTHER is every list row.
     */
    private static final int     HEADER = 0;
    private static final int     OTHER  = 1;
    private final Context        context;
    private List<ShoppingList>            shoplists;
    /**
     * Lists the user has checked in the non-Organomix mode, matched by string id ignoring case.
     */
    private final List<ShoppingList>      checkedsList;
    /**
     * True while the new-list input is expanded, so a rebound header can restore the 190dp width.
     */
    private boolean              isNewList;
    /**
     * Lists created from this dialog, used by addShoplists to drop the same ids from later
     * batches.
     */
    private List<ShoppingList>            createShoplists;
    private final ChooseShoppingListAdapterListener listener;
    
    public ChooseShoppingListAdapter(final Context context, final ChooseShoppingListAdapterListener listener) {
        this.isNewList = false;
        this.context = context;
        this.listener = listener;
        this.storeCheckedsList = new ArrayList<>();
        this.shoplists = new ArrayList<>();
        this.checkedsList = new ArrayList<>();
        this.createShoplists = new ArrayList<>();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        
        switch (viewType) {
            case HEADER:
                final View vhHeader =
                        LayoutInflater.from(parent.getContext()).
                                inflate(R.layout.adapter_choose_shopping_list_dialog_add_list, parent, false);
                
                holder = new Header(vhHeader);
                break;
            case OTHER:
                final View v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.adapter_choose_shopping_list_dialog_item, parent, false);
                holder = new Holder(v);
                break;
            default:
                // Only reachable if getItemViewType returns something other than HEADER or OTHER.
                throw new RuntimeException("Could not inflate layout");
        }
        
        return holder;
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Marks every bound holder as not recyclable.
        holder.setIsRecyclable(false);
        
        if (holder instanceof Holder) {
            // Subtracts 1 from the adapter position to skip the header, e.g. adapter position 1
            // binds list index 0.
            if (StoreConfig.getInstance(context).getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
                showStoreHolder((Holder) holder, position - 1);
            } else {
                showHolder((Holder) holder, position - 1);
            }
        } else if (holder instanceof Header) {
            showHeader((Header) holder);
        }
    }
    
    
    /**
     * Organomix data source; it stays null until setStoreShoplists is called, and getItemCount
     * then counts only the header.
     */
    private List<StoreShoplist> storeShoplists;
    /**
     * Lists the user has checked in the Organomix mode, matched by integer id.
     */
    private final List<StoreShoplist> storeCheckedsList;
    
    private void showStoreHolder(final Holder holder, final int position) {
        final StoreShoplist shoplist = this.storeShoplists.get(position);
        
        holder.name.setText(shoplist.getName());
        holder.image.setImageResource(R.drawable.place_lista2);
        
        // The checked state is restored before the listener below is attached, so restoring it
        // does not run this bind's listener and add a duplicate.
        holder.check.setChecked(this.verifyCheckedList(shoplist));
        
        holder.quantity_list.setText(String.format(context.getResources().getConfiguration().locale,
                                                   "%d", shoplist.getQuantity()));
        
        holder.quantity_list.setTextColor(StoreTheme.getInstance(context).
                getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
        
        // The captured index is resolved against storeShoplists at click time, not bound to the
        // object shown.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if(isChecked) {
                    ChooseShoppingListAdapter.this.storeCheckedsList.add(ChooseShoppingListAdapter.this.storeShoplists.get(position));
                } else {
                    removeCheckedList(ChooseShoppingListAdapter.this.storeShoplists.get(position));
                }
            }
        });
        
        // Keeps the placeholder when the list has no products; otherwise it loads the first
        // product's image.
        if (shoplist.getProducts() != null && shoplist.getProducts().size() != 0) {
            Picasso.with(context).
                    load(shoplist.getProducts().get(0).getImage()).
                    fit().
                    centerInside().
                    into(holder.image);
        }
    }
    
    private void showHolder(final Holder holder, final int position) {
        final ShoppingList list = shoplists.get(position);
        
        holder.name.setText(list.getName());
        holder.image.setImageResource(R.drawable.place_lista2);
        
        holder.check.setChecked(verifyCheckedList(list));
        
        holder.quantity_list.setText(String.format(context.getResources().getConfiguration().locale,
                                                   "%d", list.getQuantity()));
        
        holder.quantity_list.setTextColor(StoreTheme.getInstance(context).
                getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
        
        // Rechecks the store type when clicked and writes to the pair of lists that matches the
        // current mode.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if(isChecked) {
                    if(StoreConfig.getInstance(context).getConfigurationShoppingListType() != ShoppingListEnum.Organomix) {
                        ChooseShoppingListAdapter.this.checkedsList.add(shoplists.get(position));
                    } else {
                        ChooseShoppingListAdapter.this.storeCheckedsList.add(ChooseShoppingListAdapter.this.storeShoplists.get(position));
                    }
                } else {
                    if(StoreConfig.getInstance(context).getConfigurationShoppingListType() != ShoppingListEnum.Organomix) {
                        removeCheckedList(shoplists.get(position));
                    } else {
                        removeCheckedList(ChooseShoppingListAdapter.this.storeShoplists.get(position));
                    }
                }
            }
        });
        
        // Lists with no products keep the placeholder image.
        if (list.getProducts() == null || list.getProducts().size() == 0) {
            return;
        }
        
        final Product product = list.getProducts().get(0);
        // Picks an available SKU; the seller lookup result is unused. A SKU without images loads
        // none.
        final Sku sku = getSkuAvailability(product);
        getSellerAvailability(sku);
        
        Picasso.with(context).
                load(sku.images.isEmpty() ? null : sku.images.get(0).imageUrl).
                fit().
                centerInside().
                into(holder.image);
    }
    
    /**
     * Get specific sku with seller availability.
     *
     * @param product {@link Product}
     *
     * @return {@link Sku}
     */
    private Sku getSkuAvailability(final Product product) {
        // Falls back to the first SKU; the loop returns the first SKU with any seller priced above
        // zero, e.g. skus [A(no sellers), B(price 0), C(price 5)] give C, and with no priced
        // seller it gives A.
        Sku sku = product.getSkus().get(0);
        
        for (final Sku skuItem : product.getSkus()) {
            if (skuItem.getSellers() == null) {
                continue;
            }
            for (final Seller seller : skuItem.getSellers()) {
                if (seller.price > 0) {
                    return skuItem;
                }
            }
        }
        
        return sku;
    }
    
    /**
     * Get a specific seller with price availability.
     *
     * @param sku {@link Sku}
     *
     * @return {@link Seller}
     */
    private Seller getSellerAvailability(final Sku sku) {
        // Fallback seller with price 0, returned when the SKU has no sellers or none is priced
        // above zero; otherwise the first seller priced above zero is returned.
        final Seller seller = new Seller();
        seller.price = 0.0f;
        
        if (sku.getSellers() == null) {
            return seller;
        }
        
        for (final Seller menorSeller : sku.getSellers()) {
            if (menorSeller.price > 0) {
                return menorSeller;
            }
        }
        
        return seller;
    }
    
    /**
     * Show header view.
     *
     * @param holder Header view holder
     */
    private void showHeader(final Header holder) {
        
        // Reapplies the expanded width on rebind, since isNewList records that the input was open.
        if (this.isNewList) {
            final ViewGroup.LayoutParams layoutParams = holder.layoutNewList.getLayoutParams();
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, this.context.getResources().getDisplayMetrics());
            holder.layoutNewList.setLayoutParams(layoutParams);
        }
        
        // The create button and the keyboard's Done action both go through createList, which
        // ignores empty names.
        holder.createList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                createList(holder);
            }
        });
        
        holder.addList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                createAnimation(holder);
            }
        });
        
        holder.nameNewList.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    createList(holder);
                }
                
                // Returning false leaves the default IME handling of the action in place.
                return false;
            }
        });
    }
    
    /**
     * Remove checked list from {@code storeCheckedsList}
     *
     * @param list {@link StoreShoplist}
     */
    private void removeCheckedList(final StoreShoplist list) {
        // Compares ids as ints and removes the entry at the matching index while scanning forward.
        for (int i = 0; i < storeCheckedsList.size(); i++) {
            if (this.storeCheckedsList.get(i).getId().intValue() == list.getId().intValue()) {
                this.storeCheckedsList.remove(i);
            }
        }
    }
    
    private void removeCheckedList(final ShoppingList list) {
        // Compares string ids ignoring case and removes the entry at the matching index while
        // scanning forward.
        for (int i = 0; i < this.checkedsList.size(); i++) {
            if (this.checkedsList.get(i).getId().equalsIgnoreCase(list.getId())) {
                this.checkedsList.remove(i);
            }
        }
    }
    
    /**
     * Verify if store shopping list is in the {@code storeCheckedsList}
     *
     * @param list {@link StoreShoplist}
     *
     * @return {@link Boolean}
     */
    private boolean verifyCheckedList(final StoreShoplist list) {
        
        // A list counts as checked when any stored entry has the same integer id, whether or not
        // it is the same object.
        for (final StoreShoplist shoplist : this.storeCheckedsList) {
            if (shoplist.getId().intValue() == list.getId().intValue()) {
                return true;
            }
        }
        return false;
    }
    
    private boolean verifyCheckedList(final ShoppingList list) {
        for (final ShoppingList shoplist : this.checkedsList) {
            if (shoplist.getId().equalsIgnoreCase(list.getId())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Create shopping list based on input.
     *
     * @param holder Header view holder
     */
    private void createList(final Header holder) {
        // A blank name does nothing and leaves the input open.
        if (TextUtils.isEmpty(holder.nameNewList.getText().toString())) {
            return;
        }
        
        this.listener.createList(holder.nameNewList.getText().toString());
        // Collapses the input after handing the name to the listener, because its width is
        // non-zero at this point.
        createAnimation(holder);
    }
    
    /**
     * Reveals or hides the shopping list input.
     *
     * @param holder Header view holder
     */
    private void createAnimation(final Header holder) {
        // Ignores taps while the button's rotate animation is still running, so the width cannot
        // be toggled mid-animation.
        if (holder.addList.getAnimation() != null && !holder.addList.getAnimation().hasEnded()) {
            return;
        }
        
        // A width of 0 means collapsed, so this expands: it sets the flag, rotates the button,
        // focuses the field, shows the keyboard, hides the host's add button and grows the input
        // to 190dp; the else branch reverses each step.
        if (holder.layoutNewList.getLayoutParams().width == 0) {
            this.isNewList = true;
            holder.addList.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.rotate_on));
            holder.nameNewList.requestFocus();
            Methods.showKeyboard(this.context, holder.nameNewList);
            this.listener.hideAddButton();
            this.animationWidth(holder, 190);
        } else {
            this.isNewList = false;
            holder.addList.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.rotate_off));
            this.listener.showAddButton();
            holder.nameNewList.clearFocus();
            Methods.hideKeyboard(this.context, holder.nameNewList);
            this.animationWidth(holder, 0);
        }
    }
    
    /**
     * Animates the width of the new list input.
     *
     * @param holder Header holder
     * @param width target width in dp
     */
    private void animationWidth(final Header holder, final int width) {
        // Animates from the current measured pixel width to the target converted from dp, e.g.
        // 190dp at density 2.0 gives 380px.
        final ValueAnimator anim = ValueAnimator.ofInt(
                holder.layoutNewList.getMeasuredWidth(),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                                                this.context.getResources().getDisplayMetrics())
        );
        
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Each frame writes the animated pixel value into the layout params, which
                // triggers a new layout.
                final Integer val = (Integer) valueAnimator.getAnimatedValue();
                final ViewGroup.LayoutParams layoutParams = holder.layoutNewList.getLayoutParams();
                layoutParams.width = val;
                holder.layoutNewList.setLayoutParams(layoutParams);
            }
        });
        
        anim.setDuration(300);
        anim.start();
    }
    
    @Override
    public int getItemCount() {
        // Adds one item for the header to the size of whichever list the store type selects, e.g.
        // 3 lists give 4 items.
        if (StoreConfig.getInstance(this.context).getConfigurationShoppingListType() != ShoppingListEnum.Organomix) {
            return 1 + (this.shoplists != null ? this.shoplists.size() : 0);
        }
        
        return 1 + (this.storeShoplists != null ? this.storeShoplists.size() : 0);
    }
    
    @Override
    public int getItemViewType(final int position) {
        if (isPositionHeader(position)) {
            return HEADER;
        }
        
        return OTHER;
    }
    
    /**
     * Get {@link StoreShoplist} selected.
     * @return {@link List}
     */
    public List<StoreShoplist> getStoreShoppingListsChecked() {
        // Returns the live internal list, not a copy.
        return this.storeCheckedsList;
    }
    
    
    /**
     * Replaces the Organomix data source and redraws all rows; the checked entries are kept.
     */
    public void setStoreShoplists(final List<StoreShoplist> shoplists) {
        this.storeShoplists = shoplists;
        notifyDataSetChanged();
    }
    
    /**
     * Get {@link ShoppingList} selected.
     * @return {@link List}
     */
    public List<ShoppingList> getShoppingListsChecked() {
        // Returns the live internal list, including lists pre-checked by addCreateShoplist.
        return this.checkedsList;
    }
    
    /**
     * Adds {@link ShoppingList} to {@code shoplists}
     * @param list {@link List}
     */
    public void addShoplists(final List<ShoppingList> list) {
        // Drops incoming lists whose id matches a locally created one, ignoring case, because
        // addCreateShoplist already shows them; the decrement keeps y on the element that shifted
        // in. This changes the caller's list, e.g. created "abc" and incoming ["x","ABC"] leave
        // ["x"].
        for (int l = 0; l < this.createShoplists.size(); l++) {
            for (int y = 0; y < list.size(); y++) {
                if (list.get(y).getId().equalsIgnoreCase(this.createShoplists.get(l).getId())) {
                    list.remove(y--);
                }
            }
        }
        
        // Appends after any existing rows, so repeated calls accumulate batches.
        this.shoplists.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Add create shopping list to {@code shoplists}
     * @param list {@link ShoppingList}
     */
    public void addCreateShoplist(final ShoppingList list) {
        // Places the new list at index 0, just below the header, records it for de-duplication and
        // marks it checked.
        this.shoplists.add(0, list);
        this.createShoplists.add(list);
        this.checkedsList.add(list);
        notifyDataSetChanged();
    }
    
    /**
     * Pre-checks a store list without redrawing; rows show it as checked the next time they bind.
     */
    public void addCheckedStoreList(final StoreShoplist list) {
        this.storeCheckedsList.add(list);
    }
    
    private boolean isPositionHeader(final int position) {
        return position == 0;
    }
    
    /**
     * Implemented by the host: createList receives the typed name, and showAddButton and
     * hideAddButton are called as the input collapses and expands.
     */
    public interface ChooseShoppingListAdapterListener {
        
        /**
         * Create shopping list
         * @param name name of the new list
         */
        void createList(final String name);
        /**
         * Show add button
         */
        void showAddButton();
        /**
         * Hide add button
         */
        void hideAddButton();
    }
    
    /**
     * Views of one list row: circular image, name, product count and the selection checkbox.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private final CircleImageView image;
        private final TextView        name;
        private final TextView        quantity_list;
        private final CheckBox        check;
        
        public Holder(final View v) {
            super(v);
            
            this.check = (CheckBox) v.findViewById(R.id.adapter_choose_shopping_list_dialog_check);
            this.image = (CircleImageView) v.findViewById(R.id.adapter_choose_shopping_list_dialog_image);
            this.name = (TextView) v.findViewById(R.id.adapter_choose_shopping_list_dialog_name);
            this.quantity_list = (TextView) v.findViewById(R.id.quantity_list);
            
        }
    }
    
    /**
     * Views of the header row: the toggle button, the name input with its container whose width is
     * animated, and the create button.
     */
    public class Header extends RecyclerView.ViewHolder {
        private final Button     createList;
        private final Button     addList;
        private final EditText   nameNewList;
        private final LinearLayout layoutNewList;
        private final LinearLayout layoutCreateList;
        
        public Header(final View itemView) {
            super(itemView);
            
            this.createList = (Button) itemView.findViewById(R.id.adapter_choose_shopping_list_dialog_create_list_button);
            this.addList = (Button) itemView.findViewById(R.id.adapter_choose_shopping_list_dialog_add_list_button);
            this.nameNewList = (EditText) itemView.findViewById(R.id.adapter_choose_shopping_list_dialog_add_list_new_name);
            this.layoutNewList = (LinearLayout) itemView.findViewById(R.id.adapter_choose_shopping_list_dialog_add_list_new_layout);
            this.layoutCreateList = (LinearLayout) itemView.findViewById(R.id.adapter_choose_shopping_list_dialog_add_list_layout);
            
            // mutate() gives this drawable its own state, so the tint in the primary button color
            // does not change other users of the same resource.
            final Drawable wrappedDrawable = ContextCompat.getDrawable(ChooseShoppingListAdapter.this.context,
                                                                       R.drawable.choose_shopping_list_background_circle);
            wrappedDrawable.mutate().setColorFilter(StoreTheme.getInstance(ChooseShoppingListAdapter.this.context).
                    getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
            
            // setBackground exists from API 16 (Jelly Bean); older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.layoutCreateList.setBackground(wrappedDrawable);
            } else {
                this.layoutCreateList.setBackgroundDrawable(wrappedDrawable);
            }
            
        }
    }
}
