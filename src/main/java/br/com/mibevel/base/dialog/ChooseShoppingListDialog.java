/*
 * Lets the user pick one or more shopping lists and add a product to them, with a choice of two
 * service flows made by StoreConfig. In the Organomix flow it loads all store lists at once, adds
 * productInCart to each checked list and sends the whole lists back. In the other flow it loads
 * lists page by page as the user scrolls and sends list ids with the product. Both flows let the
 * user create a list from the adapter, report errors through showError, and close the dialog after
 * a successful add. Context, product and productInCart come from setters, so they must be set
 * before the view is created.
 */
package br.com.mibevel.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.ChooseShoppingListAdapter;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.provider.enumeration.ShoppingListEnum;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ProductInCart;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.provider.model.StoreShoplist;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.shoppinglistpresenter.ShoppingListCallback;
import br.com.mibevel.shoppinglistpresenter.ShoppingListCallbackV1;
import br.com.mibevel.shoppinglistpresenter.ShoppingListService;
import br.com.mibevel.shoppinglistpresenter.ShoppingListServiceV1;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog to choose shopping lists.
 */
public class ChooseShoppingListDialog extends DialogFragment implements ChooseShoppingListAdapter.ChooseShoppingListAdapterListener, OnMoreListener {

    /**
     * Shared instance from getInstance, created on the first call and then reused, so values set
     * through the setters stay on it between showings.
     */
    private static ChooseShoppingListDialog dialog = null;
    private MibevelButton addProduct;
    private RelativeLayout loading;
    private ProgressBar loadMore;

    /**
     * Read only in the Organomix flow; product is its counterpart in the page-based flow.
     */
    private ProductInCart productInCart;
    private Product product;
    private Context context;
    private ChooseShoppingListAdapter adapter;
    private SuperRecyclerView recyclerView;
    /**
     * Last page result from the page-based service; onMoreAsked reads its current and total page
     * to decide whether to fetch more.
     */
    private ShoppingListResult shoppingListResult;

    /**
     * setContext has to run before the view is created, because onCreateView passes the context
     * field to StoreConfig and the services.
     */
    public static ChooseShoppingListDialog getInstance() {
        if (dialog == null) {
            dialog = new ChooseShoppingListDialog();
        }

        return dialog;
    }

    public ChooseShoppingListDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_choose_shopping_list, container);

        loadMore = (ProgressBar) view.findViewById(R.id.dialog_choose_shopping_list_progress);
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.dialog_choose_shopping_list_recycler);
        recyclerView.getRecyclerView().setHasFixedSize(true);
        // Lays the lists out as one horizontal row.
        StaggeredGridLayoutManager staggeredGridLayout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(staggeredGridLayout);
        // Calls onMoreAsked when the user scrolls to within one item of the end.
        recyclerView.setupMoreListener(this, 1);
        recyclerView.hideProgress();


        loading = (RelativeLayout) view.findViewById(R.id.dialog_choose_shopping_list_loading);
        addProduct = (MibevelButton) view.findViewById(R.id.dialog_choose_shopping_list_add);
        addProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is built at the end of onCreateView, and the checked selection lives
                // in it, so there is nothing to send before then.
                if (adapter == null) {
                    return;
                }

                // The Organomix flow sends whole store lists with the product already inside them;
                // the other flow sends list ids plus the product.
                if (StoreConfig.getInstance(ChooseShoppingListDialog.this.context).getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
                    // Changes each checked store list in place before the update goes out; with
                    // nothing checked, an empty list is sent.
                    for (int i = 0; i < adapter.getStoreShoppingListsChecked().size(); i++) {
                        adapter.getStoreShoppingListsChecked().get(i).getProducts().add(productInCart);
                    }

                    ShoppingListServiceV1.getInstance(context).updateMultipleShoplists(ClientUtil.getClient(getContext()).getToken(),
                            adapter.getStoreShoppingListsChecked(),
                            new ShoppingListCallbackV1.StoreShoplistsReturn() {
                                @Override
                                public void returnSuccess(@NotNull List<? extends StoreShoplist> storeShoplists) {
                                    updateMultipleShoplistsReturn((List<StoreShoplist>) storeShoplists);
                                }

                                @Override
                                public void returnError(@NotNull MibevelError mibevelError) {
                                    // The product added locally is taken out again, so a retry adds it once.
                                    for (int i = 0; i < adapter.getStoreShoppingListsChecked().size(); i++) {
                                        adapter.getStoreShoppingListsChecked().get(i).getProducts().remove(productInCart);
                                    }
                                    showError(mibevelError);
                                }
                            }
                    );

                } else {
                    // Stops when no list is checked while a product is set; with a null product
                    // the request still goes out.
                    if (adapter.getShoppingListsChecked().size() == 0 && product != null) {
                        return;
                    }

                    GenericParameters parameters = new GenericParameters();
                    parameters.setClientToken(ClientUtil.getClient(getContext()).getToken());
                    List<String> list = new ArrayList<>();
                    // Two checked lists, for example, give a two-id list, which is sent with a
                    // one-item product list.
                    for (int i = 0; i < adapter.getShoppingListsChecked().size(); i++) {
                        list.add(adapter.getShoppingListsChecked().get(i).getId());
                    }
                    List<Product> products = new ArrayList<>();
                    products.add(product);
                    parameters.setProducts(products);
                    parameters.setIds(list);

                    ShoppingListService.getInstance(context).addProductShoppingList(parameters, addProductShoppingListReturn);
                }
                // Shown after the request is issued; the error path hides it again in showError,
                // while success closes the dialog.
                loading.setVisibility(View.VISIBLE);
            }
        });


        // On the first load the Organomix flow fetches all store lists and replaces the adapter
        // content. The other flow fetches one page, which is appended.
        if (StoreConfig.getInstance(context).getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
            ShoppingListServiceV1.getInstance(context).getClientShoppingList(ClientUtil.getClient(getContext()).getToken(),
                    new ShoppingListCallbackV1.StoreShoplistsReturn() {
                        @Override
                        public void returnSuccess(@NotNull List<? extends StoreShoplist> storeShoplists) {
                            getClientShoppingListReturnV1((List<StoreShoplist>) storeShoplists);
                        }

                        @Override
                        public void returnError(@NotNull MibevelError mibevelError) {
                            showError(mibevelError);
                        }
                    }
            );

        } else {
            GenericParameters parameters = new GenericParameters();
            parameters.setClientToken(ClientUtil.getClient(getContext()).getToken());

            // No page is set for the first request; onMoreAsked sets one for the later pages.
            ShoppingListService.getInstance(context).getClientShoppingLists(parameters, getClientShoppingListsReturn);
        }

        // Created after the load requests are issued; the callbacks read the adapter field when
        // they run, and the add button ignores clicks until it exists.
        adapter = new ChooseShoppingListAdapter(context, this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    public void setProductInCart(ProductInCart product) {
        this.productInCart = product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void createList(String listName) {
        // Called by the adapter through its listener interface with the name for the new list.
        loading.setVisibility(View.VISIBLE);

        // An Organomix list is created from a new StoreShoplist holding only the name; the other
        // flow sends the name in GenericParameters.
        if (StoreConfig.getInstance(context).getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
            final StoreShoplist shopList = new StoreShoplist();
            shopList.setName(listName);

            ShoppingListServiceV1.getInstance(context).newShopList(ClientUtil.getClient(getContext()).getToken(), shopList,
                    new ShoppingListCallbackV1.StoreShoplistReturn() {
                        @Override
                        public void returnSuccess(@NotNull StoreShoplist storeShoplist) {
                            newShopListReturn(storeShoplist);
                        }

                        @Override
                        public void returnError(@NotNull MibevelError mibevelError) {
                            showError(mibevelError);
                        }
                    }
            );
        } else {
            GenericParameters parameters = new GenericParameters();
            parameters.setClientToken(ClientUtil.getClient(getContext()).getToken());
            parameters.setName(listName);

            ShoppingListService.getInstance(context).createShoppingList(parameters, createShoppingListReturn);
        }
    }

    @Override
    public void hideAddButton() {
        addProduct.setEnabled(false);
    }

    @Override
    public void showAddButton() {
        addProduct.setEnabled(true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Used for the first page and every later one: it clears both spinners, keeps the result for
     * paging and appends the items, so pages build up in the adapter.
     */
    ShoppingListCallback.ShoppingListResultReturn getClientShoppingListsReturn = new ShoppingListCallback.ShoppingListResultReturn() {
        @Override
        public void returnSuccess(ShoppingListResult shoppingListResult) {
            loading.setVisibility(View.GONE);
            loadMore.setVisibility(View.GONE);
            ChooseShoppingListDialog.this.shoppingListResult = shoppingListResult;
            adapter.addShoplists(shoppingListResult.getResult());
        }

        @Override
        public void returnError(MibevelError error) {
            showError(error);
        }
    };

    /**
     * Replaces the adapter's store lists with the full set; runs after the first load and after a
     * list is created.
     */
    public void getClientShoppingListReturnV1(List<StoreShoplist> storeShoplistList) {
        loading.setVisibility(View.GONE);
        adapter.setStoreShoplists(storeShoplistList);
    }

    public void updateMultipleShoplistsReturn(List<StoreShoplist> storeShoplists) {
        Toast.makeText(context, context.getString(R.string.message_success_product_add_shoplist), Toast.LENGTH_SHORT).show();
        dismiss();
    }

    /**
     * Marks the new list as checked in the adapter, then fetches the full set again so the row
     * shows it with the others.
     */
    public void newShopListReturn(StoreShoplist storeShoplist) {
        loading.setVisibility(View.GONE);
        adapter.addCheckedStoreList(storeShoplist);

        ShoppingListServiceV1.getInstance(context).getClientShoppingList(ClientUtil.getClient(context).getToken(),
                new ShoppingListCallbackV1.StoreShoplistsReturn() {
                    @Override
                    public void returnSuccess(@NotNull List<? extends StoreShoplist> storeShoplists) {
                        getClientShoppingListReturnV1((List<StoreShoplist>) storeShoplists);
                    }

                    @Override
                    public void returnError(@NotNull MibevelError mibevelError) {
                        showError(mibevelError);
                    }
                }
        );
    }


    /**
     * Reached for error code 401: hides the overlay, logs the client out and shows the server
     * message.
     */
    public void handleNotAuthorizedError(String message) {
        loading.setVisibility(View.GONE);
        ClientUtil.logoutClient(context);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the library's own footer spinner; loadMore serves as the progress indicator and as
        // the guard against a second request.
        recyclerView.hideMoreProgress();

        // Before any page has arrived, a fresh result stands in so the page check below has values
        // to compare.
        if (shoppingListResult == null) {
            shoppingListResult = new ShoppingListResult();
        }

        // With currentPage 0 and totalPages 3, nextPage is 1 and a request goes out; at
        // currentPage 2, nextPage is 3, which reaches totalPages and ends paging.
        int nextPage = shoppingListResult.getCurrentPage() + 1;

        // A visible loadMore means a page request is still pending, so another scroll event does
        // not ask for the same page again.
        if (nextPage >= shoppingListResult.getTotalPages() || loadMore.getVisibility() == View.VISIBLE) {
            return;
        }

        GenericParameters parameters = new GenericParameters();
        parameters.setClientToken(ClientUtil.getClient(getContext()).getToken());
        parameters.setPage(nextPage);

        ShoppingListService.getInstance(context).getClientShoppingLists(parameters, getClientShoppingListsReturn);
        // Marked after the request is issued; getClientShoppingListsReturn hides it on success.
        loadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Page-based creation callback: adds the new list to the adapter directly, without reloading.
     */
    ShoppingListCallback.ShoppingListReturn createShoppingListReturn = new ShoppingListCallback.ShoppingListReturn() {
        @Override
        public void returnSuccess(ShoppingList shoppingList) {
            loading.setVisibility(View.GONE);
            loadMore.setVisibility(View.GONE);
            adapter.addCreateShoplist(shoppingList);
        }

        @Override
        public void returnError(MibevelError error) {
            showError(error);
        }
    };

    /**
     * On success shows a toast and closes the dialog; the returned lists are not read.
     */
    ShoppingListCallback.ShoppingListsReturn addProductShoppingListReturn = new ShoppingListCallback.ShoppingListsReturn() {
        @Override
        public void returnSuccess(List<? extends ShoppingList> shoppingList) {
            Toast.makeText(context, context.getString(R.string.message_success_product_add_shoplist), Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void returnError(MibevelError error) {
            showError(error);
        }
    };

    /**
     * Shared by every error callback: hides the overlay, then chooses the message by code, and for
     * codes it does not list it shows the server message only when it is not empty.
     */
    private void showError(MibevelError error) {
        loading.setVisibility(View.GONE);
        switch (error.getCode()) {
            case -1:
                Toast.makeText(context, context.getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(context, "Sem internet!", Toast.LENGTH_LONG).show();
                break;
            case -3:
                Toast.makeText(context, context.getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                break;
            case 401:
                handleNotAuthorizedError(error.getMessage());
                break;
            default:
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
        }
    }
}
