/*
 * Base activity that shows pending cart messages as a toast when it resumes, then clears them from
 * the stored cart so each batch is shown once. The static overload lets code holding a plain
 * Activity trigger the same step.
 */
package br.com.mibevel.base.utils;

import android.app.Activity;
import android.util.Log;

import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import java.util.ArrayList;

/**
 * Estende a MibevelBaseActivity para exibir as mensagens do carrinho ao retomar
 * a Activity.
 */
public abstract class ToolbarActivityHelper extends MibevelBaseActivity {
    private static final String LOG_TAG = ToolbarActivityHelper.class.getSimpleName();
    /**
     * Subclasses set this to true to skip the automatic consume in onResume and call
     * consumeCartMessages themselves.
     */
    protected boolean preventAutomaticCartMessagesConsume = false;


    @Override
    protected void onResume() {
        super.onResume();
        if (!preventAutomaticCartMessagesConsume && toolbar != null) {
            // Posting to the toolbar defers the toast until the toolbar's queued work runs; with
            // no toolbar, nothing is consumed automatically.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    consumeCartMessages();
                }
            });
        }
    }

    protected void consumeCartMessages() {
        Cart cart = new CartManager(this).getCart();
        if (cart == null || cart.getMessages() == null || cart.getMessages().size() == 0) return;

        showToast(cart.getMessages());
        cart.setMessages(new ArrayList<>());
        new CartManager(this).saveCart(cart);
    }

    public static void consumeCartMessages(Activity activity) {
        if (activity instanceof ToolbarActivityHelper) {
            ((ToolbarActivityHelper) activity).consumeCartMessages();
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a ToolbarActivityHelper");
            new Exception().printStackTrace();
        }
    }
}
