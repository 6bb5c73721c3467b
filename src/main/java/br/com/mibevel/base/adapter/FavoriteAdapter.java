/*
 * Lists favorite products followed by one extra footer row that shows a loader while more can be
 * loaded. Incoming products are first normalized so that their image list holds one sized image,
 * taken from the product or, failing that, from its SKUs. Each row shows the price of the first
 * SKU seller with stock, a struck-through list price when it is higher, a buy button and a checked
 * favorite toggle. Unchecking the toggle removes the product and tells the Listener, and tapping a
 * row opens ProductActivity with the product as JSON.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.mibevel.base.ProductActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Image;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Seller;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types; the footer always sits at the position right after the last product.
     */
    private final static int ITEM = 0;
    private final static int FOOTER = 1;
    private Context context;
    private Listener listener;
    private List<Product> products;

    public FavoriteAdapter(Context context, Listener listener, List<Product> products) {
        this.context = context;
        this.listener = listener;
        this.products = products;
    }
    /**
     * Takes the first image with a non-empty ImageTag, fills its width and height placeholders
     * with 1050, and makes that the product's only image. It returns right after the clear, which
     * matters when images is the product's own list, because the loop never advances over the list
     * it just changed. Returns false, leaving the images untouched, when no entry has a usable
     * tag.
     */
    private boolean setDefaultImage(Product product, List<Image> images) {
        for (Image image : images) {
            if (image == null || image.ImageTag == null || image.ImageTag.isEmpty()) {
                continue;
            }
            Image img = new Image();
            img.imageUrl = image.ImageTag.replaceFirst("#width#", "1050").replaceFirst("#height#", "1050");
            product.getImages().clear();
            product.getImages().add(img);
            return true;
        }
        return false;
    }
    /**
     * Replaces the whole list. The product's own images are tried first, and a null image list
     * becomes an empty one. Only if no image is set that way are the SKUs tried in order, stopping
     * at the first that yields an image. Every product stays in the list, even one for which no
     * image was found.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
        for (Product product : this.products) {
            if (product.getImages() == null) {
                product.setImages(new ArrayList<Image>());
            } else if (setDefaultImage(product, product.getImages())) {
                continue;
            }
            if (product.getSkus() == null) {
                continue;
            }
            for (Sku sku : product.getSkus()) {
                if (sku.getImages() == null) {
                    continue;
                }
                if(setDefaultImage(product, sku.getImages()))
                    break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setProducts, this appends to the current list and adds a product only when a default
     * image was found for it, from its own images or from one of its SKUs. Products without one
     * are dropped.
     */
    public void addMore(List<Product> products) {
        for (Product product : products) {
            if (product.getImages() == null) {
                product.setImages(new ArrayList<Image>());
            } else if (setDefaultImage(product, product.getImages())) {
                this.products.add(product); continue;
            }
            if (product.getSkus() == null) {
                continue;
            }
            for (Sku sku : product.getSkus()) {
                if (sku.getImages() == null) {
                    continue;
                }
                if(setDefaultImage(product, sku.getImages())) {
                    this.products.add(product);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    private void removeProduct(Product product) {
        // The index is taken before removal so the removal animation targets the old position, and
        // the listener is told before the list changes.
        int index = products.indexOf(product);
        listener.removeProduct(product);
        products.remove(product);
        notifyItemRemoved(index);
    }

    /**
     * Removes the first product whose real id equals id, without calling the listener. Returns
     * false when no product matches.
     */
    public boolean removeIfExists(String id) {
        int i = 0;
        while (i < products.size() && id.compareTo(products.get(i).getRealId()) != 0) {
            i++;
        }
        if (i >= products.size()) {
            return false;
        }
        products.remove(i);
        notifyItemRemoved(i);
        return true;
    }

    /**
     * Scans SKUs and their sellers in order and returns the first seller with stock. It returns a
     * zeroed seller when there are no SKUs or none has stock, and that zero quantity makes the row
     * show out-of-stock.
     */
    private Seller getSellerAvailability(Product product) {
        if (product.getSkus() == null) {
            Seller seller = new Seller();
            seller.quantity = 0;
            seller.price = 0;
            seller.listPrice = 0;
            return seller;
        }

        for (Sku sku : product.getSkus()) {
            if (sku.getSellers() == null)
                continue;
            for (Seller seller : sku.getSellers()) {
                if (seller.quantity > 0)
                    return seller;
            }
        }

        Seller seller = new Seller();
        seller.quantity = 0;
        seller.price = 0;
        seller.listPrice = 0;
        return seller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            return new Footer(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_favorite_product_footer, parent, false));
        }
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_favorite_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Footer) {
            // Binding the footer asks the listener to load more, and the loader is shown only
            // while that call returns true.
            if (listener != null && listener.onLoadMore()) {
                ((Footer) holder).loading.setVisibility(View.VISIBLE);
            } else {
                ((Footer) holder).loading.setVisibility(View.GONE);
            }
        } else {
            onBindViewProduct((Holder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the product count is the footer, one past the last product.
        if (products != null && position == products.size()) {
            return FOOTER;
        }
        return ITEM;
    }

    private void onBindViewProduct(final Holder holder, int position) {
        final Product product = products.get(position);

        holder.name.setText(product.getName());
        // This runs before the new listener is attached. A listener left over from a recycled row
        // acts only on unchecking, so this call removes nothing.
        holder.favorite.setChecked(true);
        // mutate lets the color filter apply to this instance only, not to other users of the
        // shared drawable.
        Drawable buttonDrawable = context.getResources().getDrawable(R.drawable.circle).mutate();
        buttonDrawable.setColorFilter(StoreTheme.getInstance(context).getMibevelTheme().getFavoriteButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        holder.favorite.setBackground(buttonDrawable);

        holder.price.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getPriceLabelColor().getFormattedColor());

        Seller availability = getSellerAvailability(product);
        // INVISIBLE hides the buy button but still reserves its space in the row.
        if (!product.isAvailable() || availability.quantity == 0) {
            holder.price.setText(R.string.error_product_out_of_stock);
            holder.buy.setVisibility(View.INVISIBLE);
        } else {
            holder.price.setText(Methods.floatToStringCurrency(context, availability.price));
            holder.buy.setVisibility(View.VISIBLE);
        }
        // For example, a list price of 120 with a price of 99 shows 120 struck through; when the
        // list price is equal or lower, the text is cleared.
        if (availability.listPrice > availability.price) {
            holder.listPrice.setText(Methods.floatToStringCurrency(context, availability.listPrice));
            holder.listPrice.setPaintFlags(holder.listPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.listPrice.setText("");
        }

        // An empty image list, left when no image was found, shows only the placeholder.
        Picasso.with(context)
                .load(product.getImages().isEmpty() ? null : product.getImages().get(0).imageUrl)
                .placeholder(R.drawable.placeholder)
                .into(holder.image);

        // The configured text replaces the layout's label only when it is present and non-empty.
        if (StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.buyButtonText) != null && !StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.buyButtonText).isEmpty()) {
            holder.buy.setText(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.buyButtonText));
        }

        holder.favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    removeProduct(product);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductActivity.class);
                // ProductActivity receives the product as JSON under the "Product" key.
                intent.putExtra("Product", new Gson().toJson(product));
                context.startActivity(intent);
            }
        });

        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addToCart(product);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer; with a null list there is no footer either.
        return products == null ? 0 : products.size()+1;
    }

    private class Footer extends RecyclerView.ViewHolder {
        private ProgressBar loading;

        private Footer(View itemView) {
            super(itemView);
            loading = (ProgressBar) itemView.findViewById(R.id.favorite_product_footer_loader);
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView name, price, listPrice;
        private ImageView image;
        private CheckBox favorite;
        private Button buy;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.favorite_product_name);
            price = (TextView) itemView.findViewById(R.id.favorite_product_price);
            listPrice = (TextView) itemView.findViewById(R.id.favorite_product_list_price);
            image = (ImageView) itemView.findViewById(R.id.favorite_product_image);
            favorite = (CheckBox) itemView.findViewById(R.id.favorite_product_icon);
            buy = (Button) itemView.findViewById(R.id.favorite_product_buy);
        }
    }

    public interface Listener {
        void addToCart(Product product);
        void removeProduct(Product product);
        boolean onLoadMore();
    }
}
