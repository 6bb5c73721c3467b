/*
 * Binds a list of products into product cards for a RecyclerView, either as fixed-width cells for
 * a horizontal strip or with the layout's own width, and forwards taps on the card, the
 * add-to-list button and the add-to-cart button to a GridProductListener. On each bind the adapter
 * picks one SKU and one seller for the product. That seller's price and list price drive the price
 * text, the strikethrough list price, the discount percentage and whether the cart button is
 * enabled. Store configuration and theme singletons are read on every bind for button text,
 * favorite support, complement visibility and colors. The list passed to the constructor is the
 * adapter's own backing list, so the add, insert, remove, clear and addAll helpers change the
 * caller's list and then notify the RecyclerView.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.controller.CompatShoppingListController;
import br.com.mibevel.base.utils.FavoriteCheckboxHelper;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelDiscountLayout;
import br.com.mibevel.base.widget.ResizableImageView;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.DisplayEnum;
import br.com.mibevel.provider.model.CollectionFlag;
import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Seller;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.helper.LocaleHelper;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * This Adapter shows Products in Cell ListView like Grid View Layout
 * Default style of Listing/Grid
 */
public class GridProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Left at the int default of 0, so a widgetType of 0 selects the fixed-width horizontal cell
     * and any other value keeps the layout's own width.
     */
    public static int TYPE_WIDGET_HORIZONTAL;
    public static int TYPE_WIDGET_VERTICAL = 1;
    /**
     * Compared against TYPE_WIDGET_HORIZONTAL in onCreateViewHolder; the constructor always
     * overwrites this default of 1.
     */
    int widgetType = 1;
    private boolean isSetSizeCell = true;
    private Context context;
    private List<Product> products;
    private GridProductListener listener;
    /**
     * Layout mode; only DisplayEnum.List changes binding, by moving the name down and clearing the
     * list price when it equals the price.
     */
    DisplayEnum type;
    /**
     * Read once in the constructor, so enabling or disabling the shopping list later does not
     * affect an existing adapter.
     */
    private final boolean showShoppingList;

    public GridProductAdapter(Context context, GridProductListener listener, List<Product> products,
                              DisplayEnum type, int widgetType) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        this.type = type;
        this.widgetType = widgetType;
        showShoppingList = CompatShoppingListController.getAddProductInterface(context).isEnabled();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_grid_product, parent, false);

        // applyDimension multiplies 150 dp by the screen density, so a horizontal cell is 300 px
        // wide at density 2.0 and 450 px at 3.0.
        if (widgetType == TYPE_WIDGET_HORIZONTAL) {
            final ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
            layoutParams.width = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics()));
            rowView.setLayoutParams(layoutParams);
        }
        return new Holder(rowView);
    }

    /**
     * This method is called when an View in the screen will show any Information
     * <br/><br/>
     * That methos preperare the viewholder to show any Information
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates Holder instances.
        showHolder(position, (Holder) holder);
    }

    /**
     * Fills one card from the product at position; most texts and the image flags are set or
     * cleared on every path, because RecyclerView reuses holders that still show a previous
     * product. Subclasses can override it to change how a card is filled.
     */
    protected void showHolder(final int position, final Holder holder) {
        final Product product = products.get(position);
        holder.name.setText(product.getName());

        // The button is only ever hidden here; since showShoppingList is fixed for the adapter,
        // every holder gets the same result.
        if (!showShoppingList) {
            holder.addList.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the adapter needs a non-null
                // listener once cards can be tapped.
                listener.clickItem(product);
            }
        });

        holder.addList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external API is notified first, with a null second argument, and the
                // listener after it.
                ExternalApis.getInstance().sendAddProductToList(product, null);
                listener.clickAddList(product);
            }
        });

        // The configured buy button text replaces the layout's label only when it is non-empty;
        // otherwise the label stays as inflated.
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(
                ConfigurationEnum.buyButtonText)))
            holder.addCart.setText(StoreConfig.getInstance(context).getConfigurationString(
                    ConfigurationEnum.buyButtonText));

        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickAddCart(product);
            }
        });

        // When favorites are enabled this also marks the holder non-recyclable, so it is not
        // reused for another position.
        configFavorite(holder, product);

        // The seller comes from the chosen SKU, so when getSkuAvailability found a SKU with a
        // positive price, getSellerAvailability returns that priced seller; otherwise it returns a
        // new Seller with price 0, which leads to the out-of-stock branch below.
        final Sku sku = getSkuAvailability(product);
        Seller seller = getSellerAvailability(sku);

        // Only the first image of the chosen SKU is loaded, so a SKU with an empty image list
        // loads no image. The loading overlay is hidden only on success, so after a failed load it
        // stays visible.
        Picasso.with(context).load(sku.images.isEmpty() ? null : sku.images.get(0).imageUrl).fit().centerInside().into(holder.image, new
                Callback() {
                    @Override
                    public void onSuccess() {
                        holder.loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });

        // The text flag starts hidden and the image flags are cleared on every bind, so a recycled
        // view does not keep the flags of a previous product.
        holder.flagText.setVisibility(View.GONE);
        Picasso.with(context).load((String) null).into(holder.flagLeft);
        Picasso.with(context).load((String) null).into(holder.flagRight);
        Picasso.with(context).load((String) null).into(holder.flagBottomRight);
        Picasso.with(context).load((String) null).into(holder.flagBottomLeft);
        Picasso.with(context).load((String) null).into(holder.flagMiddleRight);
        Picasso.with(context).load((String) null).into(holder.flagMiddleLeft);

        // Flags are placed by their position code: 0 top left, 1 top right, 2 bottom right, 3
        // bottom left, 4 the text flag, 5 middle right, 6 middle left. Other codes are ignored,
        // and a later flag with the same code replaces an earlier one.
        if (product.collection != null) {
            for (int i = 0; i < product.collection.size(); i++) {
                CollectionFlag collectionFlag = product.collection.get(i);
                switch (collectionFlag.getPosition()) {
                    case 0:
                        Picasso.with(context).load(product.collection.get(i).getImage()).fit().centerInside().into
                                (holder.flagLeft);
                        break;
                    case 1:
                        Picasso.with(context).load(product.collection.get(i).getImage()).fit().centerInside().into
                                (holder.flagRight);
                        break;
                    case 2:
                        Picasso.with(context).load(product.collection.get(i).getImage()).fit().centerInside().into
                                (holder.flagBottomRight);
                        break;
                    case 3:
                        Picasso.with(context).load(product.collection.get(i).getImage()).fit().centerInside().into
                                (holder.flagBottomLeft);
                        break;
                    case 4:
                        // Text flag: uses the flag's colors, falling back to the theme's discount flag colors
                        MibevelColor textColor = collectionFlag.getTextColor();
                        MibevelColor backgroundColor = collectionFlag.getBackgroundColor();

                        // Both theme defaults are read even when the flag supplies its own colors.
                        int defaultTextColor
                                = StoreTheme.getInstance(context).getMibevelTheme().getDiscountFlagTextColor()
                                .getFormattedColor();

                        int defaultBackgroundColor
                                = StoreTheme.getInstance(context).getMibevelTheme().getDiscountFlagColor()
                                .getFormattedColor();

                        holder.flagText.setTextColor((textColor != null) ? textColor
                                .getFormattedColor() : defaultTextColor);
                        holder.flagText.setBackgroundColor((backgroundColor != null) ? backgroundColor
                                .getFormattedColor() : defaultBackgroundColor);
                        holder.flagText.setText(collectionFlag.getText());
                        holder.flagText.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        Picasso.with(context).load(product.collection.get(i).getImage()).fit().centerInside().into
                                (holder.flagMiddleRight);
                        break;
                    case 6:
                        Picasso.with(context).load(product.collection.get(i).getImage()).fit().centerInside().into
                                (holder.flagMiddleLeft);
                        break;
                }
            }
        }
        // The complement is shown or hidden by store configuration alone; its text is set either
        // way, and is empty when the SKU has no complement name.
        if (StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.hasShowProductComplementName)) {
            holder.complement.setVisibility(View.VISIBLE);
        } else {
            holder.complement.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(sku.getComplementName())) {
            holder.complement.setText("");
        } else {
            holder.complement.setText(sku.getComplementName());
        }


        // Price and installment share the theme's price label color.
        holder.price.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getPriceLabelColor()
                .getFormattedColor());
        holder.installment.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getPriceLabelColor()
                .getFormattedColor());

        // Percentage off from the float prices, rounded to the nearest int: price 79.9 with
        // listPrice 100 gives 100 - 79.9 = 20.1, shown as 20. A price above listPrice gives a
        // negative value.
        int discount = Math.round(100 - ((seller.price / seller.listPrice) * 100));
        holder.discountLayout.setDiscount(discount);

        // The 70 is passed straight to setMargins, so it is in pixels, not dp; these params are
        // only changed in List mode.
        if (type == DisplayEnum.List) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
            params.setMargins(0, 70, 0, 0);

            holder.name.setLayoutParams(params);

            if (seller.listPrice == seller.price)
                holder.discount.setText("");
        }

        // A product that is unavailable, or whose chosen seller is priced 0, shows no list price.
        // Hidden-price products keep the cart button enabled with the hidden-price text; the
        // others show out of stock and disable it.
        if (!product.available || seller.price == 0) {
            holder.discount.setText("");
            if (product.isPriceHidden()) {
                holder.price.setText(R.string.price_hidden);
                holder.addCart.setEnabled(true);
            } else {
                holder.price.setText(R.string.error_product_out_of_stock);
                holder.addCart.setEnabled(false);
            }
        } else {
            // The strikethrough list price is shown only when price is strictly below listPrice.
            // The texts use the seller picked above.
            if (seller.price == seller.listPrice || seller.price > seller.listPrice) {
                holder.discount.setText("");
                holder.price.setText(Methods.floatToStringCurrency(context, seller.price));
            } else {
                holder.discount.setText(Methods.floatToStringCurrency(context, seller.listPrice));
                // The strikethrough flag is OR-ed onto the current paint flags so the other flags
                // stay set.
                holder.discount.setPaintFlags(holder.discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                holder.price.setText(Methods.floatToStringCurrency(context, seller.price));
            }

        }

        // The installment comes from the product as a ready-made string and is cleared when empty
        // so a reused card shows none.
        if (!TextUtils.isEmpty(product.getBestInstallment())) {
            holder.installment.setText(product.getBestInstallment());
        } else {
            holder.installment.setText("");
        }

    }

    /**
     * Returns the first SKU that has a seller priced above zero, otherwise the first SKU. An empty
     * SKU list throws, and a SKU whose seller list is null is skipped.
     */
    private Sku getSkuAvailability(Product product) {

        Sku skuDefault = product.getSkus().get(0);
        // For SKUs A, whose sellers are all priced 0, and B, with a seller at 10, B is returned;
        // if neither had a positive price, A would be.
        for (Sku sku : product.getSkus()) {
            if (sku.getSellers() == null) {
                continue;
            }
            for (Seller seller : sku.getSellers()) {
                if (seller.price > 0) {
                    return sku;
                }
            }
        }

        return skuDefault;
    }

    /**
     * Returns the first seller of the SKU priced above zero. When the SKU has no such seller or a
     * null seller list, it returns a new Seller with price 0, which showHolder treats as not
     * purchasable.
     */
    private Seller getSellerAvailability(Sku sku) {

        Seller sellerDefault = new Seller();
        sellerDefault.price = 0f;

        if (sku.getSellers() == null) {
            return sellerDefault;
        }
        for (Seller seller : sku.getSellers()) {
            if (seller.price > 0) {
                return seller;
            }
        }
        return sellerDefault;
    }

    /**
     * Shows the favorite checkbox and lets FavoriteCheckboxHelper bind it to the product when the
     * store enables favorites, and hides it otherwise.
     */
    private void configFavorite(Holder holder, Product product) {
        if (StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.hasFavorite)) {
            // Marking the holder non-recyclable keeps the checkbox tied to one product.
            holder.setIsRecyclable(false);
            holder.favorite.setVisibility(View.VISIBLE);
            FavoriteCheckboxHelper.init(context, holder.favorite, product);
        } else {
            holder.favorite.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * The region is expected to look like "pt_BR". Characters 0-1 give the language and 3-4 give
     * the country; a language alone gives no country. Without a region, the default is pt/BR.
     */
    private String getInstallment(Seller seller) {
        String currentLanguage = "pt";
        String currentCountry = "BR";

        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            // substring(0, 2) needs a region of at least two characters and throws otherwise.
            currentLanguage = StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region)
                    .substring(0, 2);
            // The country is taken from LocaleHelper's locale for the context; the region string
            // supplies only the language.
            currentCountry = LocaleHelper.get(context).getCountry();
        }

        // Needs a non-null bestInstallment on the seller; its value is formatted as currency for
        // the chosen language and country.
        String currency = NumberFormat
                .getCurrencyInstance(new Locale(currentLanguage, currentCountry))
                .format(seller.bestInstallment.getValue());

        // For Brazil, written as BR or br, a space is added after each '$', so a result like
        // 'R$10,00' becomes 'R$ 10,00'.
        if (TextUtils.equals(currentCountry, "BR") || TextUtils.equals(currentCountry, "br")) {
            currency = currency.replace("$", "$ ");
        }

        return currency;
    }


    /**
     * Returns the backing list itself; changing it directly skips the RecyclerView notifications.
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     * Swaps the backing list without notifying, so the caller must notify the RecyclerView
     * afterwards.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void add(Product product) {
        // Appends by inserting at the current size, one index past the last item.
        insert(product, products.size());
    }

    /**
     * index must be between 0 and size inclusive, or List.add throws; the backing list must also
     * accept additions.
     */
    public void insert(Product product, int index) {
        products.add(index, product);
        notifyItemInserted(index);
    }

    public void remove(int position) {
        products.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        // The size is read before clearing so the removal range covers every item that was shown.
        int size = products.size();
        products.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void addAll(List<Product> products) {
        int size = this.products.size();
        // Items are appended to the end, but the whole list is refreshed rather than only the
        // inserted range.
        this.products.addAll(size, products);
        notifyDataSetChanged();
    }


    /**
     * The Holder will save the reference of the components in the Memory and
     * reuse it when the app need the Components
     * <br/><br/>
     * This action is saving the fps on the app
     */
    public class Holder extends RecyclerView.ViewHolder {
        /**
         * Receives the rounded discount percentage on each bind.
         */
        private MibevelDiscountLayout discountLayout;

        /**
         * Favorite CheckBox for Add this product to whislist
         */
        private CheckBox favorite;

        /**
         * Representation of the Product
         */
        private ResizableImageView image;

        /**
         * Bottom Left Corner of the Image
         */
        private ImageView flagBottomLeft;

        /**
         * Middle Left of the Image
         */
        private ImageView flagMiddleLeft;

        /**
         * Bottom Right Corner of the Image
         */
        private ImageView flagBottomRight;

        /**
         * Middle Right of the Image
         */
        private ImageView flagMiddleRight;

        /**
         * Top Left Corner of the Image
         */
        private ImageView flagLeft;

        /**
         * Top Right Corner of the Image
         */
        private ImageView flagRight;

        /**
         * Name of the product
         */
        private TextView name;

        /**
         * Complement NAme
         */
        private TextView complement;

        /**
         * Previous Price od Discount Label
         */
        private TextView discount;

        /**
         * Current Price
         */
        private TextView price;

        /**
         * Best Installment Payment
         */
        private TextView installment;

        /**
         * Text flag
         */
        private TextView flagText;

        private LinearLayout moreButtons;

        /**
         * Button that add the product to List
         */
        private MibevelButton addList;

        /**
         * Button that add the product to Cart
         */
        private MibevelButton addCart;

        /**
         * Progress Wheel or the "loading" component
         */
        private RelativeLayout loading;


        /**
         * Create a reference of each component in the Activity or in the Layout
         *
         * @param view
         */
        public Holder(View view) {
            super(view);
            discountLayout = (MibevelDiscountLayout) view.findViewById(R.id
                    .adapter_grid_product_discount_layout);
            favorite = (CheckBox) view.findViewById(R.id.adapter_grid_product_favorite);
            image = (ResizableImageView) view.findViewById(R.id.adapter_grid_product_image);
            flagBottomLeft = (ImageView) view.findViewById(R.id.adapter_grid_product_flag_bottom_left);
            flagMiddleLeft = (ImageView) view.findViewById(R.id.adapter_grid_product_flag_middle_left);
            flagBottomRight = (ImageView) view.findViewById(R.id.adapter_grid_product_flag_bottom_right);
            flagMiddleRight = (ImageView) view.findViewById(R.id.adapter_grid_product_flag_middle_right);
            flagLeft = (ImageView) view.findViewById(R.id.adapter_grid_product_flag_left);
            flagRight = (ImageView) view.findViewById(R.id.adapter_grid_product_flag_right);
            name = (TextView) view.findViewById(R.id.adapter_grid_product_name);
            complement = (TextView) view.findViewById(R.id.adapter_grid_product_complement);
            discount = (TextView) view.findViewById(R.id.adapter_grid_product_discount);
            price = (TextView) view.findViewById(R.id.adapter_grid_product_price);
            installment = (TextView) view.findViewById(R.id.adapter_grid_product_installment);
            flagText = (TextView) view.findViewById(R.id.adapter_grid_product_flag_text);
            moreButtons = (LinearLayout) view.findViewById(R.id.adapter_grid_product_more_buttons);
            addList = (MibevelButton) view.findViewById(R.id.adapter_grid_product_add_list);
            addCart = (MibevelButton) view.findViewById(R.id.adapter_grid_product_add_cart);
            loading = (RelativeLayout) view.findViewById(R.id.loading);

        }
    }

    /**
     * All three callbacks receive the bound product; clickAddList runs after the external
     * add-to-list call.
     */
    public interface GridProductListener {
        void clickItem(Product product);

        void clickAddList(Product product);

        void clickAddCart(Product product);
    }
}
