/*
 * Shows a signed-in client's shopping lists, with paged loading, creation and deletion; a client
 * without a token sees a login prompt instead. onCreateView checks the token and requests page 0.
 * getShoppingList marks a request as running and shows a progress indicator, and
 * getClientShoppingListsReturn either replaces the adapter or appends a page. A scroll listener
 * asks for the next page when the list stops at its end. Successful create and delete both reload
 * from page 0. ExternalApis is initialized in onResume and closed in onPause.
 */
package br.com.mibevel.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.ShoppingListClientActivity;
import br.com.mibevel.base.ShoppingListsActivity;
import br.com.mibevel.base.adapter.ShoppingListsAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.shoppinglistpresenter.ShoppingListCallback;
import br.com.mibevel.shoppinglistpresenter.ShoppingListService;

import com.google.gson.Gson;

import java.util.List;

public class ShoppingListsClientFragment extends Fragment implements ShoppingListsAdapter.ShoppingListsListener {

    /**
     * Bundle key under which newInstance stores the lists as JSON.
     */
    private static final String SHOPPING_LIST = "shoppingLists";
    private ShoppingListsAdapter adapter;
    private ListView shopping_lists_lv;
    /**
     * The last values reported by onScroll; onScrollStateChanged compares them to tell whether the
     * last row is visible.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    /**
     * True from the start of a page request until either callback runs, which blocks further page
     * requests meanwhile.
     */
    boolean isLoading = false;
    /**
     * Loading row added under the list for pages after 0; it is removed when that page arrives or
     * on error.
     */
    private View footer;

    EditText shopping_list_add_list_text;
    LinearLayout container_login;
    ImageView login_img_top;
    Context context;
    Button shopping_list_login_btn;
    Button shopping_list_create_btn;
    LinearLayout container_empty;
    /**
     * The last non-empty page result; its current page and total pages decide whether another page
     * can be requested.
     */
    ShoppingListResult localShoppingListsResult;
    LinearLayout listview_item;
    TextView text_no_content_shoppinglist;
    LinearLayout container_no_content;
    ImageView icon_mensagem_listas_prontas;

    /**
     * The lists are serialized with Gson into the arguments bundle under SHOPPING_LIST.
     */
    public static ShoppingListsClientFragment newInstance(List<ShoppingList> shoppingLists) {
        Bundle args = new Bundle();
        args.putString(SHOPPING_LIST, new Gson().toJson(shoppingLists));
        ShoppingListsClientFragment fragment = new ShoppingListsClientFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The host activity is kept as context; the login button later casts it to
        // ShoppingListsActivity.
        this.context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the close in onPause, so ExternalApis is initialized only while the fragment
        // is resumed.
        ExternalApis.getInstance().initialize(getActivity().getApplication(), getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shopping_lists_client, container, false);

        this.shopping_lists_lv = (ListView) view.findViewById(R.id.shopping_lists_lv);
        this.listview_item = (LinearLayout) view.findViewById(R.id.listview_item);
        this.container_login = (LinearLayout) view.findViewById(R.id.container_login);
        this.text_no_content_shoppinglist = (TextView) view.findViewById(R.id.text_no_content_shoppinglist);
        this.container_no_content = (LinearLayout) view.findViewById(R.id.container_no_content);
        this.login_img_top = (ImageView) view.findViewById(R.id.login_img_top);
        this.icon_mensagem_listas_prontas = (ImageView) view.findViewById(R.id.icon_mensagem_listas_prontas);
        this.shopping_list_login_btn = (Button) view.findViewById(R.id.shopping_list_login_btn);
        this.shopping_list_create_btn = (Button) view.findViewById(R.id.shopping_list_create_btn);

        // A non-empty token means a signed-in client: the list shows and page 0 loads. Otherwise
        // the login container shows, with its image tinted in the theme's navigation bar item
        // color.
        if (!TextUtils.isEmpty(ClientUtil.getClient(getActivity()).getToken())) {
            listview_item.setVisibility(View.VISIBLE);
            this.container_login.setVisibility(View.GONE);
            this.getShoppingList(0);
        } else {
            this.container_login.setVisibility(View.VISIBLE);
            listview_item.setVisibility(View.GONE);
            login_img_top.setColorFilter(StoreTheme.getInstance(getActivity()).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
        }

        this.shopping_lists_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ShoppingListsClientFragment.this.firstVisibleItem = firstVisibleItem;
                ShoppingListsClientFragment.this.visibleItemCount = visibleItemCount;
                ShoppingListsClientFragment.this.totalItemCount = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list settles at its end
                if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
                    // Pages count from 0: with 3 total pages, a current page of 0 or 1 requests
                    // the next one, and at page 2 the check 2 < 2 fails and nothing more is asked
                    // for.
                    if (!isLoading && localShoppingListsResult.getCurrentPage() < localShoppingListsResult.getTotalPages() - 1) {
                        getShoppingList(localShoppingListsResult.getCurrentPage() + 1);
                    }
                }
            }
        });

        this.shopping_list_create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddListDialog();
            }
        });

        this.shopping_list_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShoppingListsActivity) ShoppingListsClientFragment.this.context).showLoginDialog();
            }
        });

        return view;
    }

    /**
     * Page 0 uses the blocking loading dialog. Later pages add a footer spinner instead, so rows
     * already loaded stay visible. The answer goes to getClientShoppingListsReturn.
     */
    private void getShoppingList(int page) {

        this.isLoading = true;

        GenericParameters params = new GenericParameters();
        params.setClientToken(ClientUtil.getClient(getActivity()).getToken());
        params.setPage(page);

        if (page == 0) {
            Methods.showLoadingDialog(getActivity());
        } else {
            footer = getActivity().getLayoutInflater().inflate(R.layout.mibevel_loading, shopping_lists_lv, false);
            shopping_lists_lv.addFooterView(footer);
            // Moves to the last loaded row so the footer spinner comes into view; with 20 rows
            // loaded this selects row 19.
            shopping_lists_lv.setSelection(this.adapter.getCount() - 1);
        }

        ShoppingListService.getInstance(context).getClientShoppingLists(params, getClientShoppingListsReturn);
    }

    ShoppingListCallback.ShoppingListResultReturn getClientShoppingListsReturn = new ShoppingListCallback.ShoppingListResultReturn() {
        @Override
        public void returnSuccess(ShoppingListResult shoppingListsResult) {

            // isLoading is cleared on success and on error, so scrolling to the end can ask for a
            // page again.
            ShoppingListsClientFragment.this.isLoading = false;
            Methods.dismissLoadingDialog();
            container_no_content.setVisibility(View.GONE);
            shopping_lists_lv.setVisibility(View.VISIBLE);

            // A non-empty page 0 replaces the adapter, so a reload after create or delete starts
            // from fresh rows. Later pages are appended and their footer removed. Any null or
            // empty result, on any page, hides the list and shows the tinted no-content message.
            if (shoppingListsResult != null && shoppingListsResult.getResult() != null && shoppingListsResult.getResult().size() > 0) {
                // Stored only for non-empty results, so paging continues from the last page that
                // had rows.
                localShoppingListsResult = shoppingListsResult;

                if (shoppingListsResult.getCurrentPage() == 0) {
                    adapter = new ShoppingListsAdapter(getContext(), ShoppingListsClientFragment.this, shoppingListsResult.getResult());
                    shopping_lists_lv.setAdapter(adapter);
                } else {
                    adapter.addAll(shoppingListsResult.getResult());
                    adapter.notifyDataSetChanged();
                    shopping_lists_lv.removeFooterView(footer);
                }
            } else {
                container_no_content.setVisibility(View.VISIBLE);
                shopping_lists_lv.setVisibility(View.GONE);
                text_no_content_shoppinglist.setTextColor(StoreTheme.getInstance(getActivity()).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
                icon_mensagem_listas_prontas.setColorFilter(StoreTheme.getInstance(getActivity()).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
            }
        }

        @Override
        public void returnError(MibevelError error) {
            ShoppingListsClientFragment.this.isLoading = false;
            // Removes the footer spinner that a failed later page may have added; showError then
            // dismisses the loading dialog.
            shopping_lists_lv.removeFooterView(footer);
            showError(error);
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Without a token the menu is cleared, so no add-list action is offered.
        if (TextUtils.isEmpty(ClientUtil.getClient(getActivity()).getToken())) {
            menu.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_add_list) {
            // The add dialog opens only for a signed-in client, matching the cleared menu for
            // everyone else.
            if (!TextUtils.isEmpty(ClientUtil.getClient(getActivity()).getToken())) {
                openAddListDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain Dialog from shopping_list_add_list_dialog. Cancel just closes it. Create
     * sends the typed name with the client token, shows the loading dialog and closes the input
     * dialog at once; the outcome arrives in createShoppingListReturn.
     */
    private void openAddListDialog() {

        LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = myInflater.inflate(R.layout.shopping_list_add_list_dialog, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        MibevelButton shopping_lists_cancel_btn = (MibevelButton) dialogView.findViewById(R.id.shopping_lists_cancel_btn);
        MibevelButton shopping_lists_create_btn = (MibevelButton) dialogView.findViewById(R.id.shopping_lists_create_btn);
        this.shopping_list_add_list_text = (EditText) dialogView.findViewById(R.id.shopping_list_add_list_text);

        final Dialog dialog = new Dialog(getActivity());
        dialog.addContentView(dialogView, layoutParams);

        dialog.show();

        shopping_lists_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        shopping_lists_create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GenericParameters params = new GenericParameters();
                params.setClientToken(ClientUtil.getClient(getActivity()).getToken());
                // The name is sent exactly as typed.
                params.setName(shopping_list_add_list_text.getEditableText().toString());

                Methods.showLoadingDialog(getActivity());

                ShoppingListService.getInstance(context).createShoppingList(params, createShoppingListReturn);

                dialog.dismiss();
            }
        });
    }

    /**
     * On success the lists reload from page 0, and that load's callback dismisses the loading
     * dialog. On error showError dismisses it.
     */
    ShoppingListCallback.ShoppingListReturn createShoppingListReturn = new ShoppingListCallback.ShoppingListReturn() {
        @Override
        public void returnSuccess(ShoppingList shoppingList) {
            getShoppingList(0);
        }

        @Override
        public void returnError(MibevelError error) {
            showError(error);
        }
    };

    /**
     * Dismisses the loading dialog, then maps the error code to a toast: -3 shows a generic
     * try-again message, -2 a no-internet text, -1 an unexpected-error message. Any other code
     * shows the server message, or nothing when it is empty.
     */
    private void showError(MibevelError e) {
        Methods.dismissLoadingDialog();
        switch (e.getCode()) {
            case -3:
                Toast.makeText(getActivity(), getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(getActivity(), "Sem internet!", Toast.LENGTH_LONG).show();
                break;
            case -1:
                Toast.makeText(getActivity(), getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                break;
            default:
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    public void clickItem(ShoppingList shoppingList) {
        String typeShoppingList = new Gson().toJson(shoppingList);
        Intent intent = new Intent(getActivity(), ShoppingListClientActivity.class);
        intent.putExtra("SHOPPING_LIST", typeShoppingList);
        startActivity(intent);
    }

    @Override
    public void deleteItem(ShoppingList shoppingList) {
        Methods.showLoadingDialog(getActivity());

        GenericParameters params = new GenericParameters();
        params.setClientToken(ClientUtil.getClient(getActivity()).getToken());
        params.setId(shoppingList.getId());

        ShoppingListService.getInstance(context).deleteShoppingList(params, deleteShoppingListReturn);
    }

    /**
     * A successful delete reloads from page 0, which rebuilds the adapter so the removed list no
     * longer shows.
     */
    ShoppingListCallback.ShoppingListResultReturn deleteShoppingListReturn = new ShoppingListCallback.ShoppingListResultReturn() {
        @Override
        public void returnSuccess(ShoppingListResult result) {

            getShoppingList(0);
        }

        @Override
        public void returnError(MibevelError error) {
            showError(error);
        }
    };
}
