package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.mibevel.base.R;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.interfaces.CheckoutInterface;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.singleton.StoreTheme;

import java.util.ArrayList;

/**
 * This class create a widget to be added in the checkout process in the bottom of the activity.
 * It shows one icon per step, separated by divisors.
 * <p/>
 * It is important to set an interface here that define the total steps and the selected in this moment.
 */
public class MibevelCheckoutController extends LinearLayout {

    public static final float ALPHA_ENABLE = 1f;
    public static final float ALPHA_DISABLE = 0.5f;
    /**
     * Resolved in every constructor before init, which reads it.
     */
    private final MibevelTheme theme;

    /**
     * A listener to distinguish the events in this widget.
     */
    public interface Listener {
        /**
         * This event is sent sending a next event.
         */
        void nextStep();

        /**
         * This event is sent sending a previous event.
         */
        void previousStep();

        /**
         * This event is sent when updating the steps.
         */
        void updateSteps();

        /**
         * This event is sent when the role pass the last step complete.
         */
        void lastStepPossible();

        void setClickStep(int i);
    }

    private Listener mListener;

    private LinearLayout mParent;
    private ArrayList<ImageView> mIcons = new ArrayList<>();
    private ArrayList<View> mDivisors = new ArrayList<>();
    private CheckoutInterface mInterface;

    public MibevelCheckoutController(Context context) {
        super(context);
        // In edit mode a mocked theme lets the layout preview render without the store singleton.
        theme = isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance(getContext()).getMibevelTheme();
        init();
    }

    public MibevelCheckoutController(Context context, AttributeSet attrs) {
        super(context, attrs);
        theme = isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance(getContext()).getMibevelTheme();
        init();
    }

    public MibevelCheckoutController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        theme = isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance(getContext()).getMibevelTheme();
        init();
    }

    /**
     * Init the form and get the references to the buttons.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.widget_checkout_controller, this);
        mParent = (LinearLayout) view.findViewById(R.id.widget_checkout_layout);

        // Set the primary color here.
        mParent.setBackgroundColor(theme.getNavigationBarColor().getFormattedColor());
    }

    /**
     * Set this control listener.
     *
     * @param listener A listener to distinguish the events in this widget.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Set the view interface to set the steps.
     *
     * @param inter The checkout view interface.
     */
    public void setInterface(CheckoutInterface inter) {
        mInterface = inter;

        // Each call appends icons; nothing already added is removed first.
        createIcons();
    }

    /**
     * This method applies the the steps and divisors.
     */
    private void createIcons() {
        if (mInterface == null) {
            return;
        }

        // Icons are created for steps 1 to totalSteps - 1.
        for (int i = 1; i < mInterface.totalSteps(); i++) {
            createIcon(i, mInterface.totalSteps());
        }

        mParent.invalidate();
    }

    /**
     * Create each step
     *
     * @param step  The step index.
     * @param total The total number of steps.
     */
    private void createIcon(final int step, int total) {

        // Inflated with attachToRoot false so it is added to mParent explicitly below.
        ImageView v = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.widget_checkout_controller_icon, mParent, false);

        Drawable d = mInterface.getStepDrawable(step);

        if ( d != null ){
            d.setColorFilter(theme.getNavigationBarItensColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        }

        v.setImageDrawable(d);

        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // setListener must have been called before an enabled icon is clicked.
                mListener.setClickStep(step);
            }
        });

        // All icons start disabled and dimmed; updateSteps is what enables them.
        v.setClickable(false);

        v.setEnabled(false);
        v.setSelected(false);
        v.setAlpha(ALPHA_DISABLE);

        mIcons.add(v);
        mParent.addView(v);

        // Divisors go only between icons, so divisor i follows icon i; e.g. total 4 gives icons
        // for steps 1 to 3 and two divisors.
        if ( (step + 1) < total) {
            View divisor = LayoutInflater.from(getContext()).inflate(R.layout.widget_checkout_controller_divisor, mParent, false);
            divisor.setBackgroundColor(theme.getNavigationBarItensColor().getFormattedColor());
            divisor.setAlpha(ALPHA_DISABLE);
            mDivisors.add(divisor);
            mParent.addView(divisor);
        }
    }

    /**
     * This methods update the graphic state for every step.
     * It is important to call this method in every step change event.
     */
    public void updateSteps() {
        if (mInterface == null) {
            return;
        }

        // The cart is read again on every update so completion reflects its current state.
        Cart cart = new CartManager(getContext()).getCart();

        // The first icon is always enabled, even when no step is complete.
        if (mIcons.size() >= 1) {
            mIcons.get(0).setEnabled(true);
            mIcons.get(0).setClickable(true);
            mIcons.get(0).setAlpha(ALPHA_ENABLE);
        }

        // A step is selected only while all previous steps are complete; the next icon follows it.
        boolean selected = true;
        int i = 0;
        while (i < mIcons.size()) {
            ImageView v = mIcons.get(i);
            // isStepComplete receives the list index i, starting at 0, not the step number used in
            // createIcon.
            boolean selected2 = selected && mInterface.isStepComplete(i, cart);
            v.setSelected(selected2);
            selected = v.isSelected();

            if (i + 1 < mIcons.size()) {
                View d = mDivisors.get(i);
                // Divisor i and icon i + 1 light up only while icon i and all before it are
                // complete.
                d.setAlpha(selected ? ALPHA_ENABLE : ALPHA_DISABLE);
                mIcons.get(i + 1).setEnabled(selected);
                mIcons.get(i + 1).setClickable(selected);
                mIcons.get(i + 1).setAlpha(selected ? ALPHA_ENABLE : ALPHA_DISABLE);
            }
            i++;
        }

        // The first icon stays enabled but can be clicked only once it is selected.
        if ( mIcons.size() >= 1 && !mIcons.get(0).isSelected() ) {
            mIcons.get(0).setClickable(false);
        }
    }

}
