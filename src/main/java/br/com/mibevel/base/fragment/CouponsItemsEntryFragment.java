/*
 * Shows, in a dialog, the coupons of one item taken from a coupons order list, one numbered row
 * per coupon. Tapping a row opens a CouponItemView dialog for that coupon's URL. newInstance
 * stores the context, the list and the item position in fields, and onCreateView reads them to
 * build the rows, so the fragment must be built through that factory.
 */
package br.com.mibevel.base.fragment;

import android.content.Context;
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

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.CouponsOrderList;

import java.util.ArrayList;

public class CouponsItemsEntryFragment extends DialogFragment {

    private ListView listViewCouponsItemsEntryFragment;
    int FirstPosition = 0;
    Context context;
    CouponsOrderList couponsLists;

    /**
     * position selects the entry of getItems() whose coupons are listed; every later lookup in
     * this fragment uses the same FirstPosition.
     */
    public static CouponsItemsEntryFragment newInstance(Context context, CouponsOrderList couponsLists, int position) {

        CouponsItemsEntryFragment fragment = new CouponsItemsEntryFragment();

        fragment.FirstPosition = position;
        fragment.context = context;
        fragment.couponsLists = couponsLists;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_order_items_list, container, false);

        ImageView dismiss = (ImageView) root.findViewById(R.id.dismiss_button);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listViewCouponsItemsEntryFragment = (ListView) root.findViewById(R.id.listViewCouponsItemsList);
        ArrayList<String> list = new ArrayList<>();
        int counter = 1;

        // Adds one label per coupon: with 3 coupons counter takes 1, 2 and 3 and stops at 4,
        // giving "Cupón 1" to "Cupón 3"; with no coupons the list stays empty.
        while (couponsLists.getCouponsResponse().getItems().get(FirstPosition).getCupones().size() >= counter) {
            list.add("Cupón " + counter);
            ++counter;
        }

        // Row n holds the label for coupon n, so the click position indexes getCupones() directly.
        ArrayAdapter adapter = new ArrayAdapter(this.context, android.R.layout.simple_list_item_1, list);
        listViewCouponsItemsEntryFragment.setAdapter(adapter);

        listViewCouponsItemsEntryFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                CouponItemView alertDialog = CouponItemView.newInstance(context, couponsLists.getCouponsResponse().getItems().get(FirstPosition).getCupones().get(position).getUrl());

                // The coupon view is added over android.R.id.content and pushed on the back stack,
                // so Back removes it and returns to this list.
                fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(android.R.id.content, alertDialog).addToBackStack(null).commit();

            }
        });

        return root;
    }

}
