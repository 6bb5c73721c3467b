/*
 * Builds the rows of the navigation drawer from custom menu items, each with a title, an icon, a
 * click action and an optional count badge. The icon is resolved in layers: a bundled asset named
 * after the redirect type, then a default drawable from RedirectEvaluator, then, when the item has
 * an icon URL, a Glide load that replaces it. The row matching the activity's current navigation
 * type is tinted with the theme's primary button color. notifyBadgeChanged rebinds only the rows
 * whose badges can change, so their counts are read again from CartManager and MenuManager.
 */
package br.com.mibevel.base.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.NavigationMenuActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.manager.MenuManager;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.picasso.Target;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.Holder> {

    private NavigationMenuActivity navigationMenuActivity;

    private List<CustomMenuItem> navigationMenuList;

    private MenuManager menuManager;

    private static String RATING_MENU_COUNT = "RatingMenuCount";

    private ArrayList<Target> targets = new ArrayList<>();

    public NavigationMenuAdapter(@NonNull NavigationMenuActivity navigationMenuActivity, @NonNull List<CustomMenuItem> navigationMenuList){
        this.navigationMenuActivity = navigationMenuActivity;
        this.navigationMenuList = navigationMenuList;
        this.menuManager = MenuManager.getInstance(navigationMenuActivity.getApplicationContext());
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the rows to change.
     */
    public void setNavigationMenuList(List<CustomMenuItem> navigationMenuList){
        this.navigationMenuList = navigationMenuList;
    }

    public void notifyBadgeChanged(){

        if( navigationMenuList == null )
            return;

        for( int i = 0 ; i < navigationMenuList.size() ; i++ ){

            if( navigationMenuList.get(i) == null || navigationMenuList.get(i).getRedirect() == null )
                continue;

            int type = navigationMenuList.get(i).getRedirect().getType();

            // Only cart, messages and ratings rows carry badges, so only they are rebound.
            if( type == Redirect.RedirectType.Cart || type == Redirect.RedirectType.Messages || type == Redirect.RedirectType.Ratings ){
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_navigation_menu,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CustomMenuItem item = navigationMenuList.get(position);

        holder.title.setText(item.getName());
        // Clearing the tag invalidates any icon load still pending from an earlier binding of this
        // recycled row.
        holder.icon.setTag(R.id.nav_item_icon, null);

        // Items without a redirect get only a title; icon, click and counter are cleared.
        if( item.getRedirect() == null ) {
            holder.icon.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            holder.counter.setVisibility(View.GONE);
            return;
        }

        Drawable icon = null;
        int defaultIcon = 0;

        // set icon
        try {
            // Tries a bundled asset named after the redirect type first; any failure to open or
            // decode it falls back to RedirectEvaluator's default drawable, which may be 0 and
            // leave no icon.
            InputStream ims = navigationMenuActivity.getAssets().open("fallback_navicon_"+item.getRedirect().getType().toString()+".png");
            icon = new BitmapDrawable(navigationMenuActivity.getResources(), ims);
            ims.close();
        } catch (Exception e){

            defaultIcon = RedirectEvaluator.defaultIcon(item.getRedirect());

            if( defaultIcon != 0 ){
                icon = navigationMenuActivity.getResources().getDrawable( defaultIcon );
            }
        }

        // if is selected, change the colors on the icon by the primary button color
        if( item.getRedirect().getType() == navigationMenuActivity.getActivityNavigationType() ){
            holder.title.setTextColor(StoreTheme.getInstance(navigationMenuActivity).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

            if( icon != null ){
                // mutate is called before tinting so the color filter does not spill into other
                // users of the same drawable state.
                icon = icon.mutate();
                icon.setColorFilter(StoreTheme.getInstance(navigationMenuActivity).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
            }
        } else {
            holder.title.setTextColor(navigationMenuActivity.getResources().getColor(R.color.text_default));

            // defaultIcon is 0 when the icon came from the assets, only those get the default text color
            if( icon != null && defaultIcon == 0 ){
                icon.setColorFilter(navigationMenuActivity.getResources().getColor(R.color.text_default), PorterDuff.Mode.SRC_IN);
            }
        }

        holder.icon.setImageDrawable(icon);

        // load the icon from its url
        if( item.getIcon() != null && !item.getIcon().isEmpty() ){
            // A remote icon, once loaded, replaces the fallback and gets the same selected or
            // unselected tint.
            picassoCachedIcon(holder.icon, item.getIcon(), item.getRedirect().getType() == navigationMenuActivity.getActivityNavigationType());
        }

        // on click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the row for the current screen does nothing, except for Home, which
                // always redirects and closes the drawer.
                if( item.getRedirect().getType() == Redirect.RedirectType.Home || item.getRedirect().getType() != navigationMenuActivity.getActivityNavigationType() ){
                    RedirectEvaluator.evaluate(navigationMenuActivity, item.getRedirect(), item.getName());
                    navigationMenuActivity.closeNavigationDrawer();
                }
            }
        });

        // badge verifier
        int itemCount = 0;

        // Other redirect types keep a count of 0, so their badge stays hidden.
        switch (item.getRedirect().getType()){

            case Redirect.RedirectType.Cart:
                itemCount = getCartItemCount();
                break;

            case Redirect.RedirectType.Messages:
                itemCount = menuManager.getMessagesItemCount();
                break;

            case Redirect.RedirectType.Ratings:
                itemCount = menuManager.getRatingsItemCount();
                break;
        }

        if( itemCount == 0 ){
            holder.counter.setVisibility(View.GONE);
        }else {
            String counter = String.valueOf(itemCount);

            holder.counter.setText(counter);
            holder.counter.setVisibility(View.VISIBLE);

            // Each badge gets its own mutated background so its color filter does not affect other
            // rows.
            Drawable counterBackground = navigationMenuActivity.getResources().getDrawable(R.drawable.radius_button_no_effect).mutate();
            counterBackground.setColorFilter(StoreTheme.getInstance(navigationMenuActivity).getMibevelTheme().getNavigationBarCartBadgeColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);

            holder.counter.setBackground(counterBackground);
        }
    }

    /**
     * Loads via Glide with disk caching of both source and result; a result is applied only if
     * the row has not been rebound since the load started.
     */
    private void picassoCachedIcon(ImageView imageView, String iconUrl, boolean isSelected){

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        final Object token = new Object();
        imageView.setTag(R.id.nav_item_icon, token);

        Glide.with(navigationMenuActivity)
            .asDrawable()
            .load(iconUrl)
            .apply(options)
            .into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                    // The row was rebound or reused after this load started, so the result belongs
                    // to an old item and is dropped.
                    if( imageView.getTag(R.id.nav_item_icon) != token )
                        return;

                    if( isSelected )
                        resource.setColorFilter(StoreTheme.getInstance(navigationMenuActivity).getMibevelTheme().getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    else
                        resource.setColorFilter(navigationMenuActivity.getResources().getColor(R.color.text_default), PorterDuff.Mode.SRC_IN);

                    imageView.setImageDrawable(resource);

                }
            });
    }

    @Override
    public int getItemCount() {
        return navigationMenuList.size();
    }

    private int getCartItemCount() {
        // Builds a new CartManager on every bind of the cart row to read the current count.
        return new CartManager(navigationMenuActivity).getCount();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView counter;

        public Holder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.nav_item_icon);
            this.title = itemView.findViewById(R.id.nav_item_title);
            this.counter = itemView.findViewById(R.id.nav_item_counter);
        }
    }
}
