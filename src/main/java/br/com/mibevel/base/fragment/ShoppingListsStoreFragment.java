/*
 * Fetches the store's shopping lists when the view is built and shows them in a vertical
 * RecyclerView, or hides the list when nothing comes back. onCreateView shows a loading dialog and
 * starts the request, and getStoreShoppingListsReturn dismisses the dialog and then either
 * installs a fresh adapter or shows a toast chosen by the error code. deleteShoppingListReturn
 * rebuilds the list the same way from a later result. Tapping a row hands that list, as JSON, to
 * ShoppingListStoreActivity. ExternalApis is initialized on resume and closed on pause, so it is
 * active only while the fragment is in the foreground.
 */
package br.com.mibevel.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.ShoppingListStoreActivity;
import br.com.mibevel.base.adapter.ShoppingListsStoreAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.shoppinglistpresenter.ShoppingListCallback;
import br.com.mibevel.shoppinglistpresenter.ShoppingListService;

import com.google.gson.Gson;

import java.util.List;

public class ShoppingListsStoreFragment extends Fragment implements ShoppingListsStoreAdapter.ShoppingListsStoreListener {

    private static final String SHOPPING_LIST = "shoppingLists";
    Context context;
    private RecyclerView shopping_lists_rv;
    private ShoppingListsStoreAdapter adapter;

    /**
     * Serializes the lists to JSON under the "shoppingLists" key; because they travel in the
     * arguments bundle, the framework keeps them when it recreates the fragment.
     */
    public static ShoppingListsStoreFragment newInstance(List<ShoppingList> shoppingLists) {
        Bundle args = new Bundle();
        args.putString(SHOPPING_LIST, new Gson().toJson(shoppingLists));

        ShoppingListsStoreFragment fragment = new ShoppingListsStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // onCreateView later passes this cached activity to ShoppingListService, so it must be set
        // here, and onCreate always runs before onCreateView.
        context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the close call in onPause, so each resume and pause cycle opens and releases
        // ExternalApis once.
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
        View view = inflater.inflate(R.layout.fragment_shopping_list_store_lists, container, false);
        shopping_lists_rv = view.findViewById(R.id.shopping_lists_store_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        shopping_lists_rv.setLayoutManager(linearLayoutManager);

        // Page 0 asks the service for the first page of results.
        GenericParameters params = new GenericParameters();
        params.setPage(0);
        // The dialog stays up until one of the two callbacks below dismisses it, so each outcome
        // must call dismissLoadingDialog.
        Methods.showLoadingDialog(getActivity());
        ShoppingListService.getInstance(context).getStoreShoppingLists(params, getStoreShoppingListsReturn);
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu removes items added by the host activity while this fragment is shown.
        // setHasOptionsMenu(true) in onCreate is what makes the framework call this method.
        menu.clear();
    }

    /**
     * The field is built with the fragment and reaches outer state through
     * ShoppingListsStoreFragment.this. The result arrives after onCreateView has returned, so
     * shopping_lists_rv is already assigned.
     */
    ShoppingListCallback.ShoppingListResultReturn getStoreShoppingListsReturn = new ShoppingListCallback.ShoppingListResultReturn() {
        @Override
        public void returnSuccess(ShoppingListResult result) {
            Methods.dismissLoadingDialog();
            // A null result, a null list and an empty list all take the else branch and hide the
            // RecyclerView. Only a non-empty list replaces the adapter.
            if( result != null && result.getResult() != null && result.getResult().size() > 0 ){
                ShoppingListsStoreFragment.this.adapter = new ShoppingListsStoreAdapter(getContext(), ShoppingListsStoreFragment.this, result.getResult());
                ShoppingListsStoreFragment.this.shopping_lists_rv.setAdapter(adapter);
                ShoppingListsStoreFragment.this.shopping_lists_rv.setVisibility(View.VISIBLE);
            } else {
                ShoppingListsStoreFragment.this.shopping_lists_rv.setVisibility(View.GONE);
            }
        }

        @Override
        public void returnError(MibevelError e) {
            Methods.dismissLoadingDialog();
            // Codes -3, -2 and -1 each map to a fixed long toast. Any other code shows the server
            // message as a short toast, or nothing when the message is null or empty, since
            // TextUtils.isEmpty covers both cases.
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
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Follows the same visible/gone rule as returnSuccess, replacing the adapter with one built
     * from the new result. It also dismisses the loading dialog, so it pairs with a request
     * started after Methods.showLoadingDialog.
     */
    public void deleteShoppingListReturn(ShoppingListResult result) {
        Methods.dismissLoadingDialog();
        if( result != null && result.getResult() != null && result.getResult().size() > 0 ){
            adapter = new ShoppingListsStoreAdapter(getContext(), ShoppingListsStoreFragment.this, result.getResult());
            shopping_lists_rv.setAdapter(adapter);
            shopping_lists_rv.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            shopping_lists_rv.setVisibility(View.GONE);
        }
    }

    @Override
    public void clickItem(ShoppingList shoppingList) {
        String shoppingListString = new Gson().toJson(shoppingList);
        Intent intent = new Intent(getActivity(), ShoppingListStoreActivity.class);
        // The extra key "SHOPPING_LIST" differs from the "shoppingLists" argument key;
        // ShoppingListStoreActivity has to read this exact key to get the JSON back.
        intent.putExtra("SHOPPING_LIST", shoppingListString);
        startActivity(intent);
    }
}
