/*
 * Loads the coupons of one order and lists its items in a dialog; tapping an item opens
 * CouponsItemsEntryFragment for that item's coupons. The request starts in onCreate and its answer
 * arrives in couponsOrderListReturn. The success branch fills the list view that onCreateView
 * looks up. On error the dialog closes and OrderActivity is started with the order as JSON.
 */
package br.com.mibevel.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.mibevel.base.OrderActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.CouponsOrderList;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;

import com.google.gson.Gson;

public class CouponsItemsFragment extends DialogFragment {

    private ListView listViewCouponsItemsFragment;
    Context context;
    Order clientPurchase;

    /**
     * The order and context are kept in plain fields; onCreate needs both to start the coupons
     * request.
     */
    public static CouponsItemsFragment newInstance(Context context, Order clientPurchase) {

        CouponsItemsFragment fragment = new CouponsItemsFragment();
        fragment.clientPurchase = clientPurchase;
        fragment.context = context;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A loading dialog is shown before the request, and both callback branches dismiss it.
        Methods.showLoadingDialog(this.context, getString(R.string.default_loading_message));
        CartService.getInstance(this.context).getCoupons(this.clientPurchase.getOrderId(), this.couponsOrderListReturn);
    }

    CartCallback.CouponsOrderListReturn couponsOrderListReturn = new CartCallback.CouponsOrderListReturn() {
        @Override
        public void returnSuccess(final CouponsOrderList couponsLists) {
            Methods.dismissLoadingDialog();
            // ArrayAdapter with simple_list_item_1 shows each item through its toString(). Row
            // index equals the index in getItems(), which is the position passed on to the entry
            // dialog.
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, couponsLists.getCouponsResponse().getItems());
            listViewCouponsItemsFragment.setAdapter(adapter);

            listViewCouponsItemsFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // The whole list goes along with the position, so the entry dialog reads that
                    // item's coupons from the same response without another request.
                    CouponsItemsEntryFragment alertDialog = CouponsItemsEntryFragment.newInstance(context, couponsLists, position);

                    fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(android.R.id.content, alertDialog).addToBackStack(null).commit();

                }
            });
        }

        @Override
        public void returnError(MibevelError error) {
            Methods.dismissLoadingDialog();
            // On failure this dialog closes and OrderActivity opens with the order serialized by
            // Gson under the "order" extra.
            CouponsItemsFragment.this.dismiss();
            Intent intent = new Intent(CouponsItemsFragment.this.getContext(), OrderActivity.class);
            intent.putExtra("order", new Gson().toJson(clientPurchase));
            CouponsItemsFragment.this.startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the same layout as CouponsItemsEntryFragment, with a dismiss button and
        // listViewCouponsItemsList.
        View root = inflater.inflate(R.layout.fragment_order_items_list, container, false);

        ImageView dismiss = (ImageView) root.findViewById(R.id.dismiss_button);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listViewCouponsItemsFragment = (ListView) root.findViewById(R.id.listViewCouponsItemsList);

        return root;
    }

}
