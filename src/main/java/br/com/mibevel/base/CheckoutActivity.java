/*
 * Hosts a numbered checkout flow in one fragment container and shows the fragment for the current
 * step. Step logic comes from a CheckoutInterface: the object the custom checkout module creates
 * through Controller is used when it implements that interface, and CheckoutController is used
 * otherwise. mStep holds the current step, and each move goes through updateStep, whether a tap on
 * the step bar, next, previous or a jump to the first incomplete step. updateStep refreshes the
 * step controller, the title and the fragment. A visible toast notification is dismissed on a
 * toolbar tap or a menu selection before anything else.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.checkout.CheckoutController;
import br.com.mibevel.base.interfaces.CheckoutInterface;
import br.com.mibevel.base.widget.MibevelCheckoutController;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.controller.Controller;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.MibevelBaseActivity;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

public class CheckoutActivity extends MibevelBaseActivity implements MibevelCheckoutController.Listener{

    public static final String CREDIT_CARD = "CREDIT_CARD";
    public static final String TRANSPARENT_CREDIT_CARD = "TRANSPARENT_CREDIT_CARD";


    /**
     * Steps with titles are 1 to 3; previousStep can lower this to 0, whose title is empty.
     */
    private int mStep = 0;

    private MibevelToastNotification toast;

    private MibevelCheckoutController controller;
    private CheckoutInterface checkoutInterface;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        toast = MibevelToastNotification.getInstance(this);
        createToolbar();



        Object checkout = Controller.createObjectJava(this, ModuleName.CUSTOM_CHECKOUT, CheckoutInterface.Companion.getCREATE_INSTANCE(), null);
        if (checkout != null && checkout instanceof CheckoutInterface) {
            this.checkoutInterface = (CheckoutInterface) checkout;
        }

        // Without a usable custom module, the built-in CheckoutController drives the steps.
        if (this.checkoutInterface == null ){
            this.checkoutInterface = new CheckoutController(this);
        }

        controller = (MibevelCheckoutController) findViewById(R.id.checkout_controller);
        controller.setListener(this);
        controller.setInterface(checkoutInterface);
        updateStep(1);
        // Replaces the step-1 title that updateStep has just set with a fixed label.
        setTitle("Endereço");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including up, first only closes a visible toast and consumes the
        // selection.
        if (toast.isShow()){
            toast.cancel();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The toolbar is colored again each time the window regains focus, not only in
        // createToolbar.
        if (hasFocus) {
            int textColor = StoreTheme.getInstance(CheckoutActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor();
            ToolbarColorizeHelper.colorizeToolbar(toolbar, textColor, CheckoutActivity.this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setClickStep(int number) {
        updateStep(number);
    }

    @Override
    public void updateSteps() {
        controller.updateSteps();
    }

    @Override
    public void nextStep() {
        // The pre-increment stores the new step before updateStep sets it again.
        updateStep(++mStep);
    }

    @Override
    public void lastStepPossible() {

        Cart cart = new CartManager(this).getCart();

        // Jumps to the first step, starting from index 0, that the current cart has not completed.
        // If all steps are complete, the current step stays. Math.max keeps the shown step at 1 or
        // above, since steps are numbered from 1.
        for (int i = 0; i < checkoutInterface.totalSteps(); i++ ) {
            if (! checkoutInterface.isStepComplete( i , cart ) ) {
                updateStep( Math.max(1, i ) );
                break;
            }
        }
    }

    @Override
    public void previousStep() {
        // previousStep stops at 0; from step 1 it goes to step 0, which has an empty title.
        mStep = Math.max(mStep-1, 0);
        updateStep(mStep);
    }


    private void createToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        int textColor = StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor();
        ToolbarColorizeHelper.colorizeToolbar(toolbar, textColor, this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast.isShow()) {
                    toast.cancel();
                }
            }
        } );
    }

    private void updateStep(int number) {
        mStep = number;
        controller.updateSteps();
        setTitle(getStepTitle(mStep));
        // The fragment is replaced on every call, even when number equals the current step.
        setFragment(checkoutInterface.getStepFragment(number));
    }

    private void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Without addToBackStack, the back key does not step through earlier steps' fragments.
        transaction.replace(R.id.checkout_container, fragment);

        // Set animations
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Apply
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment currently in the checkout container.
        getSupportFragmentManager().findFragmentById(R.id.checkout_container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // A null or empty title hides the header text view, as happens for step 0.
        if (title != null && !title.toString().isEmpty()) {
            headerTexttv.setVisibility(View.VISIBLE);
            headerTexttv.setText(title);
        } else {
            headerTexttv.setVisibility(View.GONE);
        }
    }


    /**
     * Steps 1, 2 and 3 map to the address, payment and resume labels, and any other number gives
     * an empty string.
     */
    protected String getStepTitle(int step) {
        switch (step) {
            case 1:
                return getString(R.string.action_checkout_address);
            case 2:
                return getString(R.string.action_checkout_payment);
            case 3:
                return getString(R.string.action_checkout_resume);
        }

        // Default
        return "";
    }
}
