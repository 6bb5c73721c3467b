/*
 * Quantity picker for a product variation: minus and plus buttons step the number in an editable
 * field within 1 to 100, and typed text is checked when the field loses focus. Every path that
 * changes the field also writes selected_quantity, which is the value getSelected reads. Pressing
 * the keyboard's Done key clears focus, and that runs the same check. Touching any non-text view
 * inside the layout hides the keyboard. The list, type and preselection methods of the variation
 * interface do nothing here.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.ProductVariationTree;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.provider.singleton.StoreTheme;

public class MibevelProductVariationQuantity extends RelativeLayout implements MibevelProductVariation {


    private ImageView  product_reduce_quantity;
    private ImageView  product_increase_quantity;
    private EditText product_quantity_label;
    private TextView product_title_label;
    private MibevelProductVariation.Listener mListener;
    private View view;
    /**
     * Last accepted quantity as digits. It starts at "1" and is written only by the button and
     * focus handlers, so Integer.parseInt in getSelected always gets a number.
     */
    private String selected_quantity;
    private Context context;

    public MibevelProductVariationQuantity(Context context, MibevelProductVariation.Listener mListener) {
        super(context);

        this.context = context;
        this.mListener = mListener;
        this.selected_quantity = "1";

        // Inicializando o componente
        init();
    }

    private void init() {

        this.view = inflate(context, R.layout.fragment_variation_quantity, this);
        this.product_reduce_quantity = (ImageView) view.findViewById(R.id.product_reduce_quantity);
        this.product_increase_quantity = (ImageView) view.findViewById(R.id.product_increase_quantity);
        this.product_quantity_label = (EditText) view.findViewById(R.id.product_quantity_label);
        this.product_title_label = (TextView) view.findViewById(R.id.product_title_label);

        tintSelectorQuantity();

        this.product_reduce_quantity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInteger falls back to 1 on empty or non-numeric text, so this click then
                // shows the message.
                if (Methods.parseInteger(product_quantity_label.getText().toString(), 1) > 1) {
                    // Example: a field holding "5" becomes "4", and selected_quantity follows it.
                    String quantidade = String.valueOf(Methods.parseInteger(product_quantity_label.getText().toString(), 1) - 1);
                    product_quantity_label.setText(quantidade);
                    selected_quantity = quantidade;
                } else {
                    // Reached when the field holds 1 or less, or empty or non-numeric text.
                    Toast.makeText(getContext(), "Não é possível diminuir a quantidade!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.product_quantity_label.setOnEditorActionListener(new EditText.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Losing focus runs the focus listener below, which checks the typed number.
                    // Returning false lets the editor's default Done handling go on.
                    product_quantity_label.clearFocus();
                }
                return false;
            }
        });

        // Walks the whole inflated tree under ll_layout, so taps outside the field hide the
        // keyboard.
        setupUI(findViewById(R.id.ll_layout));

        this.product_quantity_label.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus) {
                    Methods.hideKeyboard(context, getRootView());

                    // parseInteger falls back to 0, so empty or unparsable text takes the else branch.
                    // Zero and negative values go to the else branch and reset to "1".
                    if (Methods.parseInteger(product_quantity_label.getText().toString(), 0) >= 1) {
                        // parseInt runs again here on the same text, which is known to be numeric
                        // once this branch is reached.
                        int quantidade = Integer.parseInt(product_quantity_label.getText().toString());
                        // Example: typing "150" replaces the text with "99", while "100" is kept
                        // as typed.
                        if (quantidade > 100) {
                            product_quantity_label.setText("99", TextView.BufferType.EDITABLE);
                            selected_quantity = "99";
                        } else {
                            selected_quantity = String.valueOf(quantidade);
                        }
                    } else {
                        product_quantity_label.setText("1", TextView.BufferType.EDITABLE);
                        selected_quantity = "1";
                    }
                }

            }

        });

        this.product_increase_quantity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is "below 100", so the largest value the plus button can produce is
                // 100. An unreadable field counts as 1 and becomes "2".
                if (Methods.parseInteger(product_quantity_label.getText().toString(), 1) < 100) {
                    String quantidade = String.valueOf(Methods.parseInteger(product_quantity_label.getText().toString(), 1) + 1);
                    product_quantity_label.setText(quantidade);
                    selected_quantity = quantidade;
                } else {
                    Toast.makeText(getContext(), "Não é possível aumentar a quantidade!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean updateList(ProductVariationTree[] variations, boolean showEnable, boolean removeVariation) {
        // Quantity is not built from variation tree data, so this returns false for every input.
        return false;
    }

    @Override
    public void setSelected(String value) {

    }

    @Override
    public String getSelected() {
        Methods.hideKeyboard(context, getRootView());
        // Clearing focus runs the focus listener right away when the field was focused, so a typed
        // value is checked into selected_quantity before it is read.
        product_quantity_label.clearFocus();
        // Only values from 2 to 100 return the field text. Anything else, including 1,
        // returns "1".
        return (Integer.parseInt(selected_quantity) > 1 && Integer.parseInt(selected_quantity) <= 100 ? product_quantity_label.getText().toString() : "1");
    }

    /**
     * Tints the radius_button drawable with the store theme's secondary button color and sets it
     * as the background of both buttons. mutate() gives the drawable its own state, so the color
     * filter does not change other drawables loaded from the same resource. Both buttons share
     * this one instance.
     */
    private void tintSelectorQuantity() {
        Drawable originalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.radius_button);
        Drawable newDrawable = originalDrawable;
        newDrawable.mutate().setColorFilter(StoreTheme.getInstance(getContext()).getMibevelTheme().getButtonSecondaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);

        // setBackground needs API 16; older releases use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            product_reduce_quantity.setBackground(newDrawable);
            product_increase_quantity.setBackground(newDrawable);
        } else {
            product_reduce_quantity.setBackgroundDrawable(newDrawable);
            product_increase_quantity.setBackgroundDrawable(newDrawable);
        }

    }

    /**
     * Recursive, depth first: every view that is not an EditText gets a touch listener that hides
     * the keyboard, then each child of a ViewGroup is visited the same way.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Methods.hideKeyboard(context, v);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view.
                    return false;
                }
            });
        }


        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Nullable
    @Override
    public OrderVariation getType() {
        // Quantity has no OrderVariation, so the type is always null.
        return null;
    }
}
