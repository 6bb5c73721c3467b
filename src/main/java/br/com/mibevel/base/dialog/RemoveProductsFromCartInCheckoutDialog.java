/*
 * Builds a full-width dialog that lists the given cart items through a ResumeProductAdapter with a
 * compact row layout, then lets the caller set the title and the handlers of its remove and back
 * buttons. The constructor must run first because it inflates the layout that the setters look up.
 * The dialog never dismisses itself, so the listeners the caller passes decide when it closes.
 */
package br.com.mibevel.base.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.ResumeProductAdapter;
import br.com.mibevel.provider.model.CartItem;

import java.util.List;

public class RemoveProductsFromCartInCheckoutDialog extends AppCompatDialog {

    public RemoveProductsFromCartInCheckoutDialog(Context context, List<CartItem> cartItemList) {
        super(context);
        setContentView(R.layout.dialog_remove_products_from_cart_in_checkout);
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        ResumeProductAdapter resumeProductAdapter = new ResumeProductAdapter(context, cartItemList, false);
        resumeProductAdapter.setLayoutToInflate(R.layout.adapter_checkout_product_row_mini);

        RecyclerView dialog_product_list = (RecyclerView) findViewById(R.id.dialog_product_list);
        // Vertical scrolling is switched off, so the user cannot scroll the list itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        dialog_product_list.setLayoutManager(linearLayoutManager);
        dialog_product_list.setAdapter(resumeProductAdapter);
    }

    /**
     * Writes into the layout's own title TextView rather than the window title.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
    }

    /**
     * The listener replaces any earlier one, and clicking does not close the dialog unless the
     * listener does so.
     */
    public void setRemoveButtonClickListener(View.OnClickListener listener){
        findViewById(R.id.dialog_remove_products).setOnClickListener(listener);
    }

    public void setBackButtonClickListener(View.OnClickListener listener){
        findViewById(R.id.dialog_back_to_edit).setOnClickListener(listener);
    }

}
