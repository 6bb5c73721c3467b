package br.com.mibevel.base.bus;

import android.content.Context;

/**
 * Posted when a product was added to the cart; the context, when given, is the screen that asked.
 */
public class ProductEvent {

    private Context context;

    public ProductEvent() {
    }

    public ProductEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
