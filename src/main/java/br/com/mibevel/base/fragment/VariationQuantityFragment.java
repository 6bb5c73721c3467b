/*
 * Shows a quantity stepper whose minus and plus buttons change a numeric label between 1 and 100,
 * with both button backgrounds tinted from the store theme. setProduct stores only the listener as
 * a Parceler-wrapped argument. onCreateView looks up the views, unwraps the listener, applies the
 * tint and then wires the click handlers. The count lives only in the label's text, which each
 * click parses and rewrites.
 */
package br.com.mibevel.base.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.MibevelProductVariation;
import br.com.mibevel.provider.singleton.StoreTheme;

import org.parceler.Parcels;

public class VariationQuantityFragment extends Fragment {

    private static String PRODUCT_VARIATION = "produto";
    private static String PRODUCT_VARIATION_LISTENER = "listener";
    private ImageView product_reduce_quantity;
    private ImageView product_increase_quantity;
    private TextView product_quantity_label;
    private MibevelProductVariation.Listener mListener;

    public VariationQuantityFragment() {
    }

    public static VariationQuantityFragment setProduct(MibevelProductVariation.Listener listener) {

        VariationQuantityFragment fragment = new VariationQuantityFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(PRODUCT_VARIATION_LISTENER, Parcels.wrap(listener));
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_variation_quantity, container, false);

        this.product_reduce_quantity = (ImageView) view.findViewById(R.id.product_reduce_quantity);
        this.product_increase_quantity = (ImageView) view.findViewById(R.id.product_increase_quantity);
        this.product_quantity_label = (TextView) view.findViewById(R.id.product_quantity_label);

        // A missing argument bundle or a failed unwrap is printed, and mListener stays null.
        try {
            if (getArguments().getParcelable(PRODUCT_VARIATION_LISTENER) != null) {
                this.mListener = Parcels.unwrap(getArguments().getParcelable(PRODUCT_VARIATION_LISTENER));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pinta cores conforme theme
        this.tintSelectorQuantity();

        // The label must hold integer text, since parseInt throws NumberFormatException otherwise.
        this.product_reduce_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound 1: from 2 the label becomes 1, and at 1 a short toast is shown while
                // the text stays the same.
                if (Integer.parseInt(product_quantity_label.getText().toString()) > 1) {
                    String quantity = String.valueOf(Integer.parseInt(product_quantity_label.getText().toString()) - 1);
                    product_quantity_label.setText(quantity);
                } else {
                    Toast.makeText(getContext(), "Não é possível diminuir a quantidade!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.product_increase_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound 100: from 99 the label becomes 100, and at 100 a toast is shown
                // instead.
                if (Integer.parseInt(product_quantity_label.getText().toString()) < 100) {
                    String quantity = String.valueOf(Integer.parseInt(product_quantity_label.getText().toString()) + 1);
                    product_quantity_label.setText(quantity);
                } else {
                    Toast.makeText(getContext(), "Não é possível aumentar a quantidade!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Pinta o fundo dos botões de quantidade com a cor secundária do tema
     */
    private void tintSelectorQuantity() {
        // Needs the fragment attached, since getContext supplies both the drawable and the theme.
        Drawable backgroundDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.radius_button);
        // mutate gives this drawable its own state, so the filter does not recolor other uses of
        // radius_button; SRC_IN keeps the shape and replaces its color.
        backgroundDrawable.mutate().setColorFilter(StoreTheme.getInstance(this.getContext()).getMibevelTheme().getButtonSecondaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        // setBackground exists from API 16, and older versions use setBackgroundDrawable; both
        // buttons share this one drawable instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            product_reduce_quantity.setBackground(backgroundDrawable);
            product_increase_quantity.setBackground(backgroundDrawable);
        } else {
            product_reduce_quantity.setBackgroundDrawable(backgroundDrawable);
            product_increase_quantity.setBackgroundDrawable(backgroundDrawable);
        }
    }
}
