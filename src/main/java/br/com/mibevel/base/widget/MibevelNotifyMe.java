/*
 * Shows a "notify me" button for a sold-out product, with an optional separator above it. Clicking
 * the button serializes the product to JSON and opens NotifyMeActivity with that JSON as an extra.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import br.com.mibevel.base.NotifyMeActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Product;

import com.google.gson.Gson;

/**
 * This class shows a NotifyMe Button for "Sold out" products.
 * <p/>
 * This class must be only used in lists.
 */
public class MibevelNotifyMe extends RelativeLayout {

    private Context context;
    private Product product;

    /**
     * The hide flag reaches init as its separator parameter: true hides the product separator,
     * false shows it.
     */
    public MibevelNotifyMe(Context context, Product product, boolean hide) {
        super(context);
        this.context = context;
        this.product = product;
        init(hide);
    }

    private void init(boolean separator) {

        View view = inflate(context, R.layout.widget_notify_me, this);
        if (separator) {
            view.findViewById(R.id.product_separator).setVisibility(GONE);
        } else {
            view.findViewById(R.id.product_separator).setVisibility(VISIBLE);
        }
        Button mButton = (Button) view.findViewById(R.id.notify_me_button);

        //set color filter drawable
        Drawable buttonDrawable = ContextCompat.getDrawable(context, R.drawable.border_radius_button);
        // mutate() gives this drawable its own state, so the light_text color filter does not
        // spread to other users of border_radius_button.
        buttonDrawable.mutate().setColorFilter(context.getResources().getColor(R.color.light_text), PorterDuff.Mode.SRC_IN);
        // setBackground exists only from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mButton.setBackground(buttonDrawable);
        } else {
            mButton.setBackgroundDrawable(buttonDrawable);
        }

        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startNotifyMeActivity();
            }
        });
    }

    private void startNotifyMeActivity() {
        Gson mGson = new Gson();
        // The whole Product is sent as a JSON string under the "Product" key; the receiving screen
        // must read it back with that same key.
        String productJson = mGson.toJson(product);
        Intent it = new Intent(context, NotifyMeActivity.class).putExtra("Product", productJson);
        // The activity is started from the context given to the constructor.
        context.startActivity(it);
    }

}
