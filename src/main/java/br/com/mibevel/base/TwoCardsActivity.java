/*
 * Drives a checkout screen that splits the cart payment across two credit cards. The two chosen
 * cards come from the CardController singleton, and the cart and its selected payment methods come
 * from CartManager. Each card panel can be filled by opening MyCardsActivity, by typing an amount
 * for one card, or by picking an installment in a dialog. Every change builds a two-entry
 * AddPayment list, with card 1 first and card 2 second, and sends it through
 * CartService.setPayment. The shared setPaymentReturn callback saves the returned cart and redraws
 * both panels and the total. The next button closes the screen only once both cards are set and
 * the first selected method is a credit card.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.base.widget.PrefixEditText;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AddPayment;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CreditCard;
import br.com.mibevel.provider.model.Installment;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Payment;
import br.com.mibevel.provider.model.PaymentMethod;
import br.com.mibevel.provider.model.PaymentRequest;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity que manipula a tela de ver pagamento com dois cartões
 */
public class TwoCardsActivity extends AppCompatActivity {

    /**
     * Both card pickers use this one request code, so onActivityResult cannot tell which slot
     * changed; it redraws both panels and resubmits an even split.
     */
    public final static int REQUEST_CARD = 1213;

    /**
     * Holds the two chosen cards, which this screen only reads. A null card means that slot is
     * still empty, and each request builder here returns early without sending anything while
     * either card is null.
     */
    private CardController cardController;
    /**
     * Supplies the locally stored cart and its id. Each successful setPayment response is saved
     * through it before redrawing, so later reads see the split the server returned.
     */
    private CartManager cartManager;

    private Button next;

    private CardView cardView1;
    private CardView cardView2;

    private TextView flagCard1, flagCard2;
    private TextView numberCard1, numberCard2;
    private TextView validateCard1, validateCard2;
    private TextView nameCard1, nameCard2;
    private TextView totalPrice;
    private TextView installmentCard1, installmentCard2;

    /**
     * Editable amount fields. The done action on either one sends that card's amount and gives the
     * rest of the cart total to the other card through setValue.
     */
    private PrefixEditText valueCard1, valueCard2;

    /**
     * Prompts to add a card, shown only while the matching card in cardController is null.
     */
    private LinearLayout selectCard1, selectCard2;
    /**
     * Installment rows, which open a selection dialog when tapped. Only checkInstallments changes
     * their visibility, and it only ever hides them.
     */
    private LinearLayout installmentLayout1, installmentLayout2;
    /**
     * Both showCard methods set these two layouts together, so whichever runs last decides their
     * visibility.
     */
    private LinearLayout informationLayout1, informationLayout2;

    private ImageView  imageFlagCard1, imageFlagCard2;

    private Toolbar                    toolbar;
    /**
     * Themed notification used for cart messages and for errors outside the three fixed codes. A
     * toolbar tap or any menu item cancels it.
     */
    private MibevelToastNotification toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before createToolbar and all findViewById lookups below, or they
        // would find no views.
        setContentView(R.layout.activity_two_cards);

        toast = MibevelToastNotification.getInstance(this);
        createToolbar();

        // Both are created before showCard1, showCard2 and updateTotal run at the end of onCreate,
        // since all three read from them.
        cartManager    = new CartManager(this);
        cardController = CardController.getInstance();

        cardView1 = (CardView) findViewById(R.id.two_cards_card_1);
        cardView2 = (CardView) findViewById(R.id.two_cards_card_2);

        flagCard1 = (TextView) findViewById(R.id.two_cads_1_flag_label);
        numberCard1 = (TextView) findViewById(R.id.two_cads_1_number_label);
        validateCard1 = (TextView) findViewById(R.id.two_cads_1_validate_label);
        nameCard1 = (TextView) findViewById(R.id.two_cads_1_name_label);
        installmentCard1 = (TextView) findViewById(R.id.two_cads_1_installment_description);

        flagCard2 = (TextView) findViewById(R.id.two_cads_2_flag_label);
        numberCard2 = (TextView) findViewById(R.id.two_cads_2_number_label);
        validateCard2 = (TextView) findViewById(R.id.two_cads_2_validate_label);
        nameCard2 = (TextView) findViewById(R.id.two_cads_2_name_label);
        installmentCard2 = (TextView) findViewById(R.id.two_cads_2_installment_description);

        totalPrice = (TextView) findViewById(R.id.two_cards_price_label);

        valueCard1 = (PrefixEditText) findViewById(R.id.two_cads_1_value);
        valueCard2 = (PrefixEditText) findViewById(R.id.two_cads_2_value);

        selectCard1 = (LinearLayout) findViewById(R.id.two_cads_1_add_cart);
        installmentLayout1 = (LinearLayout) findViewById(R.id.two_cads_1_installment_layout);
        informationLayout1 = (LinearLayout) findViewById(R.id.two_cads_1_information_layout);

        selectCard2 = (LinearLayout) findViewById(R.id.two_cads_2_add_cart);
        installmentLayout2 = (LinearLayout) findViewById(R.id.two_cads_2_installment_layout);
        informationLayout2 = (LinearLayout) findViewById(R.id.two_cads_2_information_layout);

        imageFlagCard1 = (ImageView) findViewById(R.id.two_cads_1_image_flag);
        imageFlagCard2 = (ImageView) findViewById(R.id.two_cads_2_image_flag);

        next = (Button) findViewById(R.id.two_cards_next);


        // Colors the total label and tints the next button with colors from the store theme.
        totalPrice.setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getPriceLabelColor().getFormattedColor());

        // Wraps the button background so DrawableCompat tinting also works on older API levels;
        // the wrapped drawable is then set back as the background.
        Drawable backgroundButton = DrawableCompat.wrap(next.getBackground());

        DrawableCompat.setTint(backgroundButton, StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());

        // setBackground only exists from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            next.setBackground(backgroundButton);
        } else {
            next.setBackgroundDrawable(backgroundButton);
        }

        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard1Click();
            }
        });

        // When the store asks to hide installments, a row whose card has at most one option is
        // hidden from the start; showCard2 repeats this check after each redraw.
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldHideInstallmentsInCheckout)) {
            checkInstallments();
        }

        installmentLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installmentLayout1Click();
            }
        });

        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard2Click();
            }
        });

        installmentLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installmentLayout2Click();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClick();
            }
        });

        valueCard1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field is ignored. Any other text is parsed after turning a decimal
                    // comma into a point, so "12,50" becomes 12.5. Text that is not a number
                    // is ignored. Returning false lets the editor go on with its
                    // default handling of the done action.
                    if (TextUtils.isEmpty(valueCard1.getText().toString())) {
                        return false;
                    }

                    try {
                        setValue(1, Float.valueOf(valueCard1.getText().toString().replace(",", ".")));
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                return false;
            }
        });

        // Same handling as the card 1 field, but it calls setValue with index 2, so the typed
        // amount goes to card 2 and card 1 gets the remainder.
        valueCard2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(valueCard2.getText().toString())) {
                        return false;
                    }

                    try {
                        setValue(2, Float.valueOf(valueCard2.getText().toString().replace(",", ".")));
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                return false;
            }
        });

        // Draws both panels and the total from the stored cart. showCard1 must run before
        // showCard2 because showCard2's choice for the shared information layouts is applied last.
        showCard1();
        showCard2();
        updateTotal();

        // When both cards are already chosen but the cart holds fewer than two selected methods
        // (for example, a size of 1), an even split is sent at once. A null method list skips this
        // step.
        if (cardController.getCreditCard1() != null && cardController.getCreditCard2() != null) {
            if (cartManager.getCart().getPayment().getSelectedPaymentMethods() != null && cartManager.getCart().getPayment().getSelectedPaymentMethods().size() < 2) {
                selectedPayment();
            }
        }
    }

    /**
     * With a card set, the three leading number fields of card 1 show the protect text and the
     * trailing digits go in numberCard1; with no card, they show the placeholder.
     */
    private void setCardOneFilled(boolean filled){
        if(filled){
            ((TextView) findViewById(R.id.two_cads_1_number_field_1)).setText(R.string.label_credit_card_number_protect);
            ((TextView) findViewById(R.id.two_cads_1_number_field_2)).setText(R.string.label_credit_card_number_protect);
            ((TextView) findViewById(R.id.two_cads_1_number_field_3)).setText(R.string.label_credit_card_number_protect);
        } else {
            ((TextView) findViewById(R.id.two_cads_1_number_field_1)).setText(R.string.label_credit_card_number_placeholder);
            ((TextView) findViewById(R.id.two_cads_1_number_field_2)).setText(R.string.label_credit_card_number_placeholder);
            ((TextView) findViewById(R.id.two_cads_1_number_field_3)).setText(R.string.label_credit_card_number_placeholder);
        }
    }

    /**
     * Mirrors setCardOneFilled for the number fields of card 2.
     */
    private void setCardTwoFilled(boolean filled){
        if(filled){
            ((TextView) findViewById(R.id.two_cads_2_number_field_1)).setText(R.string.label_credit_card_number_protect);
            ((TextView) findViewById(R.id.two_cads_2_number_field_2)).setText(R.string.label_credit_card_number_protect);
            ((TextView) findViewById(R.id.two_cads_2_number_field_3)).setText(R.string.label_credit_card_number_protect);
        } else {
            ((TextView) findViewById(R.id.two_cads_2_number_field_1)).setText(R.string.label_credit_card_number_placeholder);
            ((TextView) findViewById(R.id.two_cads_2_number_field_2)).setText(R.string.label_credit_card_number_placeholder);
            ((TextView) findViewById(R.id.two_cads_2_number_field_3)).setText(R.string.label_credit_card_number_placeholder);
        }
    }


    /**
     * Check installments of each payment and hide the installment layout when there is at most one ( 1x )
     */
    private void checkInstallments() {
        // The flag is checked again here, so the method does nothing when called while the store
        // setting is off.
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldHideInstallmentsInCheckout)) {
            // Index 0 of the selected methods is treated as card 1 and index 1 as card 2, matching
            // the order in which every request here adds its payments.
            if (cartManager.getCart().getPayment().getSelectedPaymentMethods() != null && cartManager.getCart().getPayment().getSelectedPaymentMethods().size() > 0) {
                List<Installment> installments = cartManager.getCart().getPayment().getSelectedPaymentMethods().get(0).getAvailableInstallments();

                if (installments != null) {
                    // For example, a list holding only a 1x option has size 1, so the row is
                    // hidden. An empty list hides it too, and nothing in this class makes it
                    // visible again.
                    if (installments.size() <= 1) {
                        installmentLayout1.setVisibility(View.GONE);
                    }
                }
            }

            if (cartManager.getCart().getPayment().getSelectedPaymentMethods() != null && cartManager.getCart().getPayment().getSelectedPaymentMethods().size() > 1) {
                List<Installment> installments = cartManager.getCart().getPayment().getSelectedPaymentMethods().get(1).getAvailableInstallments();

                if (installments != null) {
                    if (installments.size() <= 1) {
                        installmentLayout2.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Called when the activity resumes.
     * <p/>
     * <ul>
     * <li>Initialize analytics</li>
     * <li>Send screen view to analytics</li>
     * </ul>
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Initializes the external APIs on every resume, paired with close in onPause, and then
        // records this screen's view.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_two_cards));
    }

    /**
     * Called when the activity is on pause or dismiss,
     */
    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    /**
     * Shared result handler for selectedPayment, setValue and setInstallment. Each of those shows
     * the loading dialog before sending, and both branches here dismiss it first.
     */
    CartCallback.CartReturn setPaymentReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart cart) {
            Methods.dismissLoadingDialog();

            // A null cart leaves the stored cart and every view unchanged.
            if (cart == null)
                return;

            // The cart is saved before redrawing because showCard1, showCard2 and updateTotal all
            // read through cartManager rather than from this parameter.
            cartManager.saveCart(cart);

            // The notification appears only when the first message has text, and the whole message
            // list is then passed on.
            if (cart.getMessages() != null && cart.getMessages().size() > 0) {
                if (cart.getMessages().get(0).getMessage() != null) {
                    toast.setMessages(cart.getMessages());
                    toast.show();
                }
            }

            showCard1();
            showCard2();
            updateTotal();
        }

        @Override
        public void returnError(MibevelError error) {
            Methods.dismissLoadingDialog();
            // Three negative codes each get a fixed short toast; the middle one uses literal text
            // instead of a string resource. Any other code shows the themed notification only when
            // the error has a non-empty message, and otherwise nothing is shown.
            switch (error.getCode()){
                case -3:
                    Toast.makeText(TwoCardsActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(TwoCardsActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(TwoCardsActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        toast.setMessage(error);
                        toast.show();
                    }
                    break;
            }
        }
    };

    /**
     * Update the total value showed in screen
     */
    private void updateTotal() {
        // The total is read from the stored cart and formatted with the currency symbol.
        totalPrice.setText(Methods.floatToStringCurrency(this, cartManager.getCart().getTotal()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CARD) {
            // A cancelled picker leaves the screen as it was. On success, both panels are redrawn
            // and the split is reset to half each at 1x, which replaces any typed amounts or
            // chosen installments.
            if (resultCode == Activity.RESULT_OK) {
                showCard1();
                showCard2();

                selectedPayment();
            }
        }
    }

    /**
     * Send both cards as payments, splitting the total in half
     * <ul>
     * <li>Set information</li>
     * <li>Call Api</li>
     * <li>Return new cart</li>
     * <li>Save cart in local</li>
     * </ul>
     */
    private void selectedPayment() {
        // With either card missing, no request is sent and no loading dialog appears.
        if (cardController.getCreditCard1() == null || cardController.getCreditCard2() == null) {
            return;
        }

        Methods.showLoadingDialog(this);

        List<AddPayment> payments = new ArrayList<>();

        AddPayment mAddPayment1 = new AddPayment();

        // The account id is sent only when the card has a non-empty one; otherwise it is left
        // unset on the payment.
        if (!TextUtils.isEmpty(cardController.getCreditCard1().getAccountId())) {
            mAddPayment1.setAccountId(cardController.getCreditCard1().getAccountId());
        }

        // Each card pays half the cart total in a single installment. For example, a total of
        // 150.00 sends 75.00 to each card.
        mAddPayment1.setMethodId(cardController.getCreditCard1().getPaymentSystem());
        mAddPayment1.setInstallment(1);
        mAddPayment1.setValue(cartManager.getCart().getTotal() / 2.0F);

        AddPayment mAddPayment2 = new AddPayment();

        if (!TextUtils.isEmpty(cardController.getCreditCard2().getAccountId())) {
            mAddPayment2.setAccountId(cardController.getCreditCard2().getAccountId());
        }

        mAddPayment2.setMethodId(cardController.getCreditCard2().getPaymentSystem());
        mAddPayment2.setInstallment(1);
        mAddPayment2.setValue(cartManager.getCart().getTotal() / 2.0F);

        payments.add(mAddPayment1);
        payments.add(mAddPayment2);

        PaymentRequest request = new PaymentRequest();
        request.setCartId(cartManager.getCartId());
        request.setPayments(payments);
        // The gift cards on the current cart are copied into every request built in this class.
        request.setGiftCards(cartManager.getCart().getPayment().getGiftCards());

        // Call api for new cart
        CartService.getInstance(this).setPayment(request, setPaymentReturn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any visible notification is dismissed before the item is handled, including the home
        // item, which closes the screen.
        if (toast.isShow()) {
            toast.cancel();
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Show the card 1
     */
    private void showCard1() {
        // When card 1 is set, this fills its panel, hides the add prompt and resets the text
        // colors; otherwise it shows the prompt and the placeholder number fields.
        if (cardController.getCreditCard1() != null) {

            setCardOneFilled(true);

            // cards
            flagCard1.setText(cardController.getCreditCard1().getPaymentSystemName());

            // Shows the card number from index 12 onward; for a 16-digit number, that is the last
            // four digits.
            numberCard1.setText((cardController.getCreditCard1().getCardNumber()).substring(12));
            validateCard1.setText(cardController.getCreditCard1().getDueDate());
            nameCard1.setText(cardController.getCreditCard1().getHolderName());
            imageFlagCard1.setImageResource(getImageCard(cardController.getCreditCard1()));

            selectCard1.setVisibility(View.GONE);

            numberCard1.setTextColor(getResources().getColor(R.color.text_default));
            nameCard1.setTextColor(getResources().getColor(R.color.text_default));
            validateCard1.setTextColor(getResources().getColor(R.color.text_default));

            // The amount and installment information appear only when card 2 is also set and the
            // cart has at least one selected method, whose selected installment gives card 1's
            // numbers.
            if (cardController.getCreditCard2() != null
                    && cartManager.getCart().getPayment().getSelectedPaymentMethods() != null
                    && cartManager.getCart().getPayment().getSelectedPaymentMethods().size() > 0) {
                informationLayout1.setVisibility(View.VISIBLE);
                informationLayout2.setVisibility(View.VISIBLE);

                Installment selectedInstallment = cartManager.getCart().getPayment().getSelectedPaymentMethods().get(0).getSelectedInstallment();

                // The amount field gets the installment total without a currency symbol. The
                // description combines the installment count with the formatted per-installment
                // value.
                valueCard1.setText(Methods.floatToStringWithoutCurrency(this, selectedInstallment.getTotal()));
                installmentCard1.setText(getString(R.string.label_product_installments, selectedInstallment.getCount(), Methods.floatToStringCurrency(this, selectedInstallment.getValue())));
            } else {
                informationLayout1.setVisibility(View.GONE);
                informationLayout2.setVisibility(View.GONE);
            }
        } else {
            selectCard1.setVisibility(View.VISIBLE);

            setCardOneFilled(false);
        }
    }

    /**
     * Show the card 2
     */
    private void showCard2() {
        if (cardController.getCreditCard2() != null) {

            setCardTwoFilled(true);

            // cards
            flagCard2.setText(cardController.getCreditCard2().getPaymentSystemName());

            numberCard2.setText((cardController.getCreditCard2().getCardNumber()).substring(12));
            validateCard2.setText(cardController.getCreditCard2().getDueDate());
            nameCard2.setText(cardController.getCreditCard2().getHolderName());
            imageFlagCard2.setImageResource(getImageCard(cardController.getCreditCard2()));

            selectCard2.setVisibility(View.GONE);


            numberCard2.setTextColor(getResources().getColor(R.color.text_default));
            nameCard2.setTextColor(getResources().getColor(R.color.text_default));
            validateCard2.setTextColor(getResources().getColor(R.color.text_default));


            // This check needs more than one selected method so that index 1 exists. Because
            // showCard2 always runs after showCard1, hiding the layouts here wins even when
            // showCard1 showed them.
            if (cardController.getCreditCard1() != null
                    && cartManager.getCart().getPayment().getSelectedPaymentMethods() != null
                    && cartManager.getCart().getPayment().getSelectedPaymentMethods().size() > 1) {
                informationLayout1.setVisibility(View.VISIBLE);
                informationLayout2.setVisibility(View.VISIBLE);

                Installment selectedInstallment = cartManager.getCart().getPayment().getSelectedPaymentMethods().get(1).getSelectedInstallment();

                valueCard2.setText(Methods.floatToStringWithoutCurrency(this, selectedInstallment.getTotal()));
                installmentCard2.setText(getString(R.string.label_product_installments, selectedInstallment.getCount(), Methods.floatToStringCurrency(this, selectedInstallment.getValue())));
            } else {
                informationLayout1.setVisibility(View.GONE);
                informationLayout2.setVisibility(View.GONE);
            }

            // Installment rows are re-checked after every redraw, but only when card 2 is set.
            if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldHideInstallmentsInCheckout)) {
                checkInstallments();
            }
        } else {
            selectCard2.setVisibility(View.VISIBLE);

            setCardTwoFilled(false);
        }
    }

    /**
     * Click on the content of card 1
     */
    private void selectCard1Click() {
        // The extras tell MyCardsActivity that it runs in two-card mode and which slot is being
        // filled; the result comes back through onActivityResult with REQUEST_CARD.
        Intent intent = new Intent(TwoCardsActivity.this, MyCardsActivity.class);
        intent.putExtra("IS_TWO_CARDS", true);
        intent.putExtra("CARD_NUMBER", 1);
        startActivityForResult(intent, REQUEST_CARD);
    }

    /**
     * Click on the content of installment of card 1
     */
    private void installmentLayout1Click() {
        // Inflate view layout
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_my_cards_select_installment, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_my_cards_radio_group);
        final MibevelButton cancelButton = (MibevelButton) dialogView.findViewById(R.id.dialog_my_cards_cancel_btn);
        final MibevelButton okButton = (MibevelButton) dialogView.findViewById(R.id.dialog_my_cards_ok_btn);
        // Reads card 1's options from the first selected method, so the cart must already hold at
        // least one selected payment method.
        final List<Installment> installmentsLocal = cartManager.getCart().getPayment().getSelectedPaymentMethods().get(0).getAvailableInstallments();

        if (installmentsLocal == null || installmentsLocal.size() == 0) {
            Installment installment = new Installment();
            installment.setCount(1);
            installment.setValue(cartManager.getCart().getTotal());

            // Both installment dialogs, this one and the one for card 2, are built from the list
            // held by the cart's selected payment method. When that list is empty, this block
            // appends a single 1x installment for the full cart total into that same list and
            // returns without opening a dialog, so the user only gets the dialog on the next tap.
            // With a null list nothing is appended.
            if (installmentsLocal != null) {
                installmentsLocal.add(installment);
            }
            return;
        }

        // Builds one radio button per installment option, inflated into the dialog's radio group.
        RadioButton[] radioButtonList = new RadioButton[installmentsLocal.size()];

        for (int i = 0; i < installmentsLocal.size(); i++) {
            radioButtonList[i] = (RadioButton) LayoutInflater.from(TwoCardsActivity.this).inflate(R.layout.adapter_ordenation_radio, radioGroup, false);
            radioGroup.addView(radioButtonList[i]);

            radioButtonList[i].setText(getString(R.string.label_product_installments, installmentsLocal.get(i).getCount(), Methods.floatToStringCurrency(this, installmentsLocal.get(i).getValue())));
            // Each button gets id 100+i and tag i, and the ok handler maps the tag back to the
            // list. For example, the third option has id 102 and tag 2, which selects
            // installmentsLocal.get(2).
            radioButtonList[i].setId(100 + i);
            radioButtonList[i].setTag(i);
        }


        // Generate dialog
        final Dialog dialog = new Dialog(this);
        // The inflated view is attached with wrap-content size, and the dialog is shown before the
        // button listeners are attached.
        dialog.addContentView(dialogView, layoutParams);
        dialog.show();

        // cancelar tela
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // ok: aplica a parcela selecionada
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedId = radioGroup.getCheckedRadioButtonId();

                // With nothing checked, the dialog stays open so the user can still pick an
                // option.
                if (checkedId == -1) {
                    return;
                }

                if (radioButton.getTag() != null) {
                    // Passes list position 0, which setInstallment uses to change the first
                    // AddPayment, the one for card 1.
                    setInstallment(0, installmentsLocal.get(Integer.parseInt(radioButton.getTag().toString())));
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Click on the content of card 2
     */
    private void selectCard2Click() {
        // Same picker launch as for card 1, with slot number 2.
        Intent intent = new Intent(TwoCardsActivity.this, MyCardsActivity.class);
        intent.putExtra("IS_TWO_CARDS", true);
        intent.putExtra("CARD_NUMBER", 2);
        startActivityForResult(intent, REQUEST_CARD);
    }

    /**
     * Click on the content of installment of card 2
     */
    private void installmentLayout2Click() {
        // Inflate view layout
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_my_cards_select_installment, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_my_cards_radio_group);
        final MibevelButton cancelButton = (MibevelButton) dialogView.findViewById(R.id.dialog_my_cards_cancel_btn);
        final MibevelButton okButton = (MibevelButton) dialogView.findViewById(R.id.dialog_my_cards_ok_btn);
        // Reads card 2's options from index 1, so the cart must hold at least two selected
        // methods.
        final List<Installment> installmentsLocal = cartManager.getCart().getPayment().getSelectedPaymentMethods().get(1).getAvailableInstallments();


        if (installmentsLocal == null || installmentsLocal.size() == 0) {
            Installment installment = new Installment();
            installment.setCount(1);
            installment.setValue(cartManager.getCart().getTotal());

            if (installmentsLocal != null) {
                installmentsLocal.add(installment);
            }
            return;
        }

        RadioButton[] radioButtonList = new RadioButton[installmentsLocal.size()];

        for (int i = 0; i < installmentsLocal.size(); i++) {
            radioButtonList[i] = (RadioButton) LayoutInflater.from(TwoCardsActivity.this).inflate(R.layout.adapter_ordenation_radio, radioGroup, false);
            radioGroup.addView(radioButtonList[i]);

            radioButtonList[i].setText(getString(R.string.label_product_installments, installmentsLocal.get(i).getCount(), Methods.floatToStringCurrency(this, installmentsLocal.get(i).getValue())));
            radioButtonList[i].setId(100 + i);
            radioButtonList[i].setTag(i);
        }

        // Generate dialog
        final Dialog dialog = new Dialog(this);
        dialog.addContentView(dialogView, layoutParams);
        dialog.show();

        // cancelar tela
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // ok: aplica a parcela selecionada
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedId = radioGroup.getCheckedRadioButtonId();

                if (checkedId == -1) {
                    return;
                }

                if (radioButton.getTag() != null) {
                    // Passes list position 1, so setInstallment changes the second AddPayment, the
                    // one for card 2.
                    setInstallment(1, installmentsLocal.get(Integer.parseInt(radioButton.getTag().toString())));
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Click on the content of next button
     */
    private void nextClick() {
        // When the cart, its payment or its selected methods are missing or empty, the tap does
        // nothing.
        if (cartManager.getCart() == null || cartManager.getCart().getPayment() == null || cartManager.getCart().getPayment().getSelectedPaymentMethods() == null || cartManager.getCart().getPayment().getSelectedPaymentMethods().size() == 0) {
            return;
        }

        PaymentMethod paymentMethod = cartManager.getCart().getPayment().getSelectedPaymentMethods().get(0);

        if (paymentMethod != null) {
            // The screen closes only when the first selected method is a credit card and both
            // cards have non-empty numbers; otherwise it stays open with no message.
            if (paymentMethod.getType() == Payment.PaymentType.CreditCard && cardController.getCreditCard1() != null && !TextUtils.isEmpty(cardController.getCreditCard1().getCardNumber()) && cardController.getCreditCard2() != null && !TextUtils.isEmpty(cardController.getCreditCard2().getCardNumber())) {
                finish();
            }
        }
    }

    /**
     * Set value on card
     *
     * @param index Selected card
     * @param value Value of cart
     */
    private void setValue(int index, float value) {
        // index is 1 for card 1 and 2 for card 2, unlike the list position used by setInstallment.
        // Both cards must be set.
        if (cardController.getCreditCard1() == null || cardController.getCreditCard2() == null) {
            return;
        }

        Methods.showLoadingDialog(this);

        List<AddPayment> payments = new ArrayList<>();

        AddPayment mAddPayment1 = new AddPayment();

        if (!TextUtils.isEmpty(cardController.getCreditCard1().getAccountId())) {
            mAddPayment1.setAccountId(cardController.getCreditCard1().getAccountId());
        }

        mAddPayment1.setMethodId(cardController.getCreditCard1().getPaymentSystem());
        // Both payments keep their cart's current installment counts, so only the amounts change
        // in this request.
        mAddPayment1.setInstallment(cartManager.getCart().getPayment().getSelectedPaymentMethods().get(0).getSelectedInstallment().getCount());


        AddPayment mAddPayment2 = new AddPayment();

        if (!TextUtils.isEmpty(cardController.getCreditCard2().getAccountId())) {
            mAddPayment2.setAccountId(cardController.getCreditCard2().getAccountId());
        }

        mAddPayment2.setMethodId(cardController.getCreditCard2().getPaymentSystem());
        mAddPayment2.setInstallment(cartManager.getCart().getPayment().getSelectedPaymentMethods().get(1).getSelectedInstallment().getCount());


        // The typed card gets the typed value, and the other card gets the rest of the total. For
        // example, with a total of 100 and index 2 with a value of 30, card 1 gets 70 and card 2
        // gets 30.
        if (index == 1) {
            mAddPayment1.setValue(value);
            mAddPayment2.setValue(cartManager.getCart().getTotal() - value);
        } else {
            mAddPayment1.setValue(cartManager.getCart().getTotal() - value);
            mAddPayment2.setValue(value);
        }

        payments.add(mAddPayment1);
        payments.add(mAddPayment2);

        PaymentRequest request = new PaymentRequest();
        request.setCartId(cartManager.getCartId());
        request.setPayments(payments);
        request.setGiftCards(cartManager.getCart().getPayment().getGiftCards());

        CartService.getInstance(this).setPayment(request, setPaymentReturn);
    }

    /**
     * Set installment on card
     *
     * @param index       Selected card
     * @param installment The value of installments
     */
    private void setInstallment(int index, Installment installment) {
        // index here is the list position, 0 or 1, of the payment whose installment count changes.
        if (cardController.getCreditCard1() == null || cardController.getCreditCard2() == null) {
            return;
        }

        Methods.showLoadingDialog(this);

        List<AddPayment> payments = new ArrayList<>();

        AddPayment mAddPayment1 = new AddPayment();

        if (!TextUtils.isEmpty(cardController.getCreditCard1().getAccountId())) {
            mAddPayment1.setAccountId(cardController.getCreditCard1().getAccountId());
        }

        mAddPayment1.setMethodId(cardController.getCreditCard1().getPaymentSystem());
        // Both payments start from the cart's current count and total for each card, so the
        // untouched card is resent unchanged.
        mAddPayment1.setInstallment(cartManager.getCart().getPayment().getSelectedPaymentMethods().get(0).getSelectedInstallment().getCount());
        mAddPayment1.setValue(cartManager.getCart().getPayment().getSelectedPaymentMethods().get(0).getSelectedInstallment().getTotal());


        AddPayment mAddPayment2 = new AddPayment();

        if (!TextUtils.isEmpty(cardController.getCreditCard2().getAccountId())) {
            mAddPayment2.setAccountId(cardController.getCreditCard2().getAccountId());
        }

        mAddPayment2.setMethodId(cardController.getCreditCard2().getPaymentSystem());
        mAddPayment2.setInstallment(cartManager.getCart().getPayment().getSelectedPaymentMethods().get(1).getSelectedInstallment().getCount());
        mAddPayment2.setValue(cartManager.getCart().getPayment().getSelectedPaymentMethods().get(1).getSelectedInstallment().getTotal());


        payments.add(mAddPayment1);
        payments.add(mAddPayment2);

        // Only the chosen card's count is replaced, and its amount stays at the previous
        // installment total. For example, card 1 at 3x with a total of 60, switched to 6x, sends
        // count 6 and value 60.
        payments.get(index).setInstallment(installment.getCount());

        PaymentRequest request = new PaymentRequest();
        request.setCartId(cartManager.getCartId());
        request.setPayments(payments);
        request.setGiftCards(cartManager.getCart().getPayment().getGiftCards());

        CartService.getInstance(this).setPayment(request, setPaymentReturn);
    }

    /**
     * Maps the card's brand code to a drawable. Two pairs of codes each share one drawable, and
     * any unlisted code falls back to the placeholder image.
     */
    private int getImageCard(CreditCard card) {
        switch (card.getBrand()) {
            case 2:
                return R.drawable.mastercard;
            case 3:
            case 4:
                return R.drawable.visa;
            case 5:
                return R.drawable.amex;
            case 6:
                return R.drawable.diners;
            case 7:
                return R.drawable.elo;
            case 8:
            case 9:
                return R.drawable.hipercard;
            default:
                return R.drawable.place_cartao;
        }
    }

    /**
     * Called whenever the window gets or loses focus.
     * This is where we colorize Toolbar's navigation icon and icon
     *
     * @param hasFocus whether the window now has focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The toolbar is recolored every time the window gains focus, in addition to the coloring
        // done once in createToolbar.
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Create the Toolbar of the Activity screen.
     * <p/>
     * This method will also color the icon and title of Toolbar.
     */
    private void createToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Colors the toolbar before it is installed as the support action bar and before the title
        // is set.
        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.title_activity_two_cards));

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Enables the up arrow, whose android.R.id.home item finishes the activity in
            // onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Tapping anywhere on the toolbar dismisses a visible notification.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast.isShow()) {
                    toast.cancel();
                }
            }
        });
    }
}
