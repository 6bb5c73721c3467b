/*
 * Builds the checkout payment list: one row per payment type the cart offers, then one footer
 * where a gift card code is entered or removed. setPayment must run first, because it stores the
 * cart and payment and builds keysPayments, the row order that getItemCount and every bind read.
 * setPaymentSelected then decides which row carries the check mark. Rows read the card singleton
 * and PaymentInfo to describe the current choice, and every row click or gift card action goes
 * back through CheckoutPaymentListener. The static getImage and getText turn a list of methods
 * into an icon and a label, and getImage also decides which types get a row at all.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.GiftCard;
import br.com.mibevel.provider.model.Payment;
import br.com.mibevel.provider.model.PaymentInfo;
import br.com.mibevel.provider.model.PaymentMethod;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckoutPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type constants: FOOTER is the single last position, and every other position uses
     * OTHER.
     */
    protected final static int FOOTER = 0;
    private static final int OTHER = 1;
    private Context context;
    /**
     * Keys of the available-method map that get a row, in display order. It is null until
     * setPayment runs, and while it is null the list shows nothing.
     */
    private List<String> keysPayments;
    private CheckoutPaymentListener listener;
    /**
     * The method the user picked, matched by type to decide which row shows the check mark and
     * description; null leaves every row unchecked.
     */
    private PaymentMethod paymentSelected;
    private Payment payment;
    private Cart cart;
    /**
     * Shared card singleton: whether the first and second card numbers are filled decides whether
     * the one-card row or the two-card row is marked.
     */
    private CardController cardController;

    public CheckoutPaymentAdapter(Context context, CheckoutPaymentListener listener) {
        this.context = context;
        this.listener = listener;
        this.cardController = CardController.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType == FOOTER){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_checkout_payment_footer, parent, false);
            return new Footer(v);
        }else if(viewType == OTHER){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_checkout_payment, parent, false);
            return new Holder(v);
        }
        throw new RuntimeException("Could not inflate layout");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof Holder){
            showHolder((Holder) holder, position);
        }else if(holder instanceof Footer){
            showFooter((Footer) holder);
        }
    }

    private void showHolder(final Holder holder, int position){
        // The row key gives the PaymentType constant and also looks up this row's list of methods.
        final int type = Payment.PaymentType.fromString(keysPayments.get(position));
        final List<PaymentMethod> item = payment.getAvailablePaymentMethods().get(keysPayments.get(position));

        // The two-card row has no methods of its own, so it only gets an icon, a fixed label, a
        // click and its check mark, and it stops here before any code touches item.
        if(type == Payment.PaymentType.TwoCreditCard){
            holder.image.setImageResource(getImage(Payment.PaymentType.TwoCreditCard));
            holder.text.setText(context.getString(R.string.label_payment_type_two_credit_card));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.clickItem(type);
                }
            });
            // Hidden first so that a recycled row drops an earlier check whenever the two-card
            // condition fails.
            holder.check.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            // Checked only when a credit card is selected and both card numbers are filled.
            // substring(12) keeps what follows the twelfth character, which is the last four
            // digits of a 16-digit number, so each number must be at least 12 characters long.
            if(paymentSelected != null && paymentSelected.getType() == Payment.PaymentType.CreditCard && cardController.getCreditCard1() != null && !TextUtils.isEmpty(cardController.getCreditCard1().getCardNumber()) && cardController.getCreditCard2() != null && !TextUtils.isEmpty(cardController.getCreditCard2().getCardNumber())) {
                holder.check.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(this.context.getString(R.string.checkout_two_creditcard_selected, cardController.getCreditCard1().getCardNumber().substring(12), cardController.getCreditCard2().getCardNumber().substring(12)));
            }
            return;
        }

        // A gift card key keeps its position but its row is hidden; applying and removing gift
        // cards goes through the footer.
        if(type == Payment.PaymentType.GiftCard) {
            // Escondemos item
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        // When the first gift card's balance covers the cart total, the row is disabled and the
        // overlay shown: a balance of 100 against a total of 80 disables it, and a balance of 50
        // leaves it enabled. Both branches set the state because a recycled row may carry the
        // other one, and cart must already be set by setPayment.
        if(payment != null && payment.getGiftCards() != null && payment.getGiftCards().size() > 0 && payment.getGiftCards().get(0) != null && payment.getGiftCards().get(0).getBalance() >= cart.getTotal()) {
            holder.itemView.setEnabled(false);
            holder.disableView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setEnabled(true);
            holder.disableView.setVisibility(View.GONE);
        }

        // The icon comes from the first method's type, and the label from the list's size and
        // names; for CreditControl the label is replaced further down.
        holder.image.setImageResource(getImage(item));
        holder.text.setText(CheckoutPaymentAdapter.getText(context, item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the change to ExternalApis with the row label before the listener gets
                // the type constant.
                ExternalApis.getInstance().sendChangePaymentMethod(getText(context, item));
                listener.clickItem(type);
            }
        });

        // Check and description start hidden on each bind so a recycled row doesn't keep an
        // earlier selection.
        holder.check.setVisibility(View.GONE);
        holder.description.setVisibility(View.GONE);
        if (this.paymentSelected != null && this.paymentSelected.getType() == type) {
            // The one-card row is checked only when the first card is filled and the second is
            // absent or empty. The two-card row needs a filled second card, so the two rows are
            // never checked together.
            if (type == Payment.PaymentType.CreditCard && cardController.getCreditCard1() != null && !TextUtils.isEmpty(cardController.getCreditCard1().getCardNumber()) && (cardController.getCreditCard2() == null || TextUtils.isEmpty(cardController.getCreditCard2().getCardNumber()))) {
                holder.check.setVisibility(View.VISIBLE);
                holder.description.setText(this.context.getString(R.string.checkout_creditcard_selected, cardController.getCreditCard1().getCardNumber().substring(12)));
                holder.description.setVisibility(View.VISIBLE);
            } else if (type != Payment.PaymentType.CreditCard) {
                holder.check.setVisibility(View.VISIBLE);
                // Home payment shows the selected method's name, but a non-empty delivery type
                // from PaymentInfo replaces it.
                if (type == Payment.PaymentType.HomePayment && payment.getAvailablePaymentMethods().get(Payment.PaymentType.toString(type)).size() > 1) {
                    holder.description.setText(this.context.getString(R.string.checkout_homepayment_selected, this.paymentSelected.getName()));
                    if (!TextUtils.isEmpty(PaymentInfo.getInstance().getPaymentDeliveryType())){
                        holder.description.setText(this.context.getString(R.string.checkout_homepayment_selected, PaymentInfo.getInstance().getPaymentDeliveryType()));
                    }
                    holder.description.setVisibility(View.VISIBLE);
                }

                // Bank invoice and webview show the chosen method's name when several exist. &&
                // binds tighter than ||, so each size test pairs with its own type.
                if (type == Payment.PaymentType.BankInvoice && payment.getAvailablePaymentMethods().get(Payment.PaymentType.toString(type)).size() > 1 ||
                        type == Payment.PaymentType.Webview && payment.getAvailablePaymentMethods().get(Payment.PaymentType.toString(type)).size() > 1) {
                    holder.description.setText(this.paymentSelected.getName());
                    holder.description.setVisibility(View.VISIBLE);

                }
            }
        } else if(type == Payment.PaymentType.TwoCreditCard && paymentSelected != null && paymentSelected.getType() == Payment.PaymentType.CreditCard && cardController.getCreditCard1() != null && !TextUtils.isEmpty(cardController.getCreditCard1().getCardNumber()) && cardController.getCreditCard2() != null && !TextUtils.isEmpty(cardController.getCreditCard2().getCardNumber())) {
            holder.check.setVisibility(View.VISIBLE);
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(this.context.getString(R.string.checkout_two_creditcard_selected, cardController.getCreditCard1().getCardNumber().substring(12), cardController.getCreditCard2().getCardNumber().substring(12)));
        }

        // Posting defers reading the row's height until after layout, because before that
        // getHeight may not yet hold the row's final size. The overlay then gets the full row
        // width and that height.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int height = holder.itemView.getHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                holder.disableView.setLayoutParams(layoutParams);
            }
        });

        // This runs after getText so the fixed label replaces the earlier one, which would
        // otherwise be the single method's name or an empty string.
        if(type == Payment.PaymentType.CreditControl) {
            holder.text.setText(R.string.label_payment_type_creditcontrol);
        }
    }

    /**
     * Fills the footer with gift card naming from store config, the applied card if there is one,
     * and the listeners for removing or entering a code. The voucher layout is hidden on every
     * bind.
     */
    protected void showFooter(final Footer holder){   holder.voucherLayout.setVisibility(View.GONE);

        // With no configured gift card name, the layout's own title, hint and button text stay as
        // they are.
        if(!TextUtils.isEmpty(StoreConfig.getInstance(context)
                .getConfigurationString(ConfigurationEnum.giftCardName))) {
            holder.voucherTitle.setText(StoreConfig.getInstance(context)
                    .getConfigurationString(ConfigurationEnum.giftCardName));
            holder.adapter_payment_footer_voucher_input_layout
                    .setHint(context.getString(R.string.hint_voucher,
                                    StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.giftCardName)));
            holder.remove_giftcard_button_title.setText(context
                    .getString(R.string.remove_giftcard_button_title, StoreConfig.getInstance(context)
                    .getConfigurationString(ConfigurationEnum.giftCardName)));
        }

        holder.price.setTextColor(StoreTheme.getInstance(this.context).getMibevelTheme().getPriceLabelColor().getFormattedColor());

        // Only the first gift card is shown. With none, the code field is cleared and the price
        // and remove button are hidden.
        if(payment.getGiftCards() != null && payment.getGiftCards().size() > 0) {
            GiftCard giftCard = payment.getGiftCards().get(0);

            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.voucher.setText(giftCard.getRedemptionCode());
            // setText above runs while the previous bind's watcher is still attached, and that
            // watcher resets success, so setSuccess(true) has to come after setText.
            holder.voucher.setSuccess(true);
            holder.price.setText(Methods.floatToStringCurrency(context, giftCard.getBalance()));
            holder.remove_giftcard_button_container.setVisibility(View.VISIBLE);
        }
        else {
            holder.priceLayout.setVisibility(View.GONE);
            holder.voucher.setSuccess(false);
            holder.remove_giftcard_button_container.setVisibility(View.GONE);
            holder.voucher.setText("");
        }

        holder.remove_giftcard_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalApis.getInstance().sendRemoveGiftCard();
                // An empty code tells the listener to remove the applied gift card.
                listener.applyGiftCard("");
            }
        });

        // The watcher from the previous bind is removed before a new one is added, so a recycled
        // footer keeps a single watcher. Any edit clears the success state.
        if (holder.voucherWatcher != null) {
            holder.voucher.removeTextChangedListener(holder.voucherWatcher);
        }
        holder.voucherWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                holder.voucher.setSuccess(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.voucher.addTextChangedListener(holder.voucherWatcher);

        // Applies the typed code when the keyboard action is Done. Returning false lets the
        // default handling of the action go on.
        holder.voucher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    ExternalApis.getInstance().sendAddGiftCard();
                    listener.applyGiftCard(v.getText().toString());
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The footer adds one row after the payments: 3 keys give 4 items with the footer at
        // position 3. With no keys nothing shows, not even the footer.
        return keysPayments ==null || keysPayments.size()<=0?0:keysPayments.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position))
            return FOOTER;
        return OTHER;
    }

    /**
     * Footer views plus the watcher currently attached to voucher, kept so that the next bind can
     * detach it.
     */
    public static class Footer extends RecyclerView.ViewHolder{
        private MibevelEditText voucher;
        private LinearLayout voucherLayout;
        private RelativeLayout priceLayout;
        private TextView price;
        private TextView voucherTitle;
        private TextInputLayout adapter_payment_footer_voucher_input_layout;
        private TextView remove_giftcard_button_title;
        private LinearLayout remove_giftcard_button;
        private LinearLayout remove_giftcard_button_container;
        private TextWatcher voucherWatcher;

        public Footer(View itemView) {
            super(itemView);
            voucher = (MibevelEditText) itemView.findViewById(R.id.adapter_payment_footer_voucher);
            voucherLayout = (LinearLayout) itemView.findViewById(R.id.adapter_payment_footer_voucher_layout);
            priceLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_payment_footer_price_layout);
            price = (TextView) itemView.findViewById(R.id.adapter_payment_footer_price);
            voucherTitle = (TextView) itemView.findViewById(R.id.voucher_title);
            adapter_payment_footer_voucher_input_layout = (TextInputLayout)itemView
                    .findViewById(R.id.adapter_payment_footer_voucher_input_layout);
            remove_giftcard_button_title = (TextView) itemView.findViewById(R.id.adapter_payment_footer_remove_giftcard_button_title);
            remove_giftcard_button = (LinearLayout) itemView.findViewById(R.id.adapter_payment_footer_remove_giftcard_button);
            remove_giftcard_button_container = (LinearLayout) itemView.findViewById(R.id.adapter_payment_footer_remove_giftcard_button_container);
        }
    }

    /**
     * Payment row views; disableView is the overlay laid over a row that a covering gift card
     * disables.
     */
    public class Holder extends RecyclerView.ViewHolder{
        private ImageView image;
        private ImageView check;
        private TextView text;
        private TextView description;
        private View disableView;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.adapter_checkout_payment_image);
            check = (ImageView) itemView.findViewById(R.id.adapter_checkout_payment_check);
            text = (TextView) itemView.findViewById(R.id.adapter_checkout_payment_text);
            description = (TextView) itemView.findViewById(R.id.adapter_checkout_payment_description);
            disableView = itemView.findViewById(R.id.adapter_checkout_payment_disable);
        }
    }

    /**
     * Rebuilds the rows from the cart and redraws the list. Keys whose first method's type has no
     * icon are dropped. Then, when the store config allows two cards, a two-card key is inserted
     * right after the key matching the credit card type, so [credit card, bank invoice] becomes
     * [credit card, two cards, bank invoice].
     */
    public void setPayment(Cart cart) {
        this.cart = cart;
        this.payment = cart.getPayment();
        // Copied into an ArrayList, because removing through the map's keySet iterator would
        // delete entries from the payment's own map.
        this.keysPayments = new ArrayList<>(payment.getAvailablePaymentMethods().keySet());
        Iterator<String> iterator = keysPayments.iterator();
        while (iterator.hasNext()) {
            int imageCode = getImage(payment.getAvailablePaymentMethods().get(iterator.next()));
            if (imageCode == 0) {
                iterator.remove();
            }
        }

        // Inserting at i + 1 shifts the later keys, and the loop bound re-reads the size, so every
        // original key is still visited.
        for (int i = 0; i < keysPayments.size(); i++) {
            if (this.keysPayments.get(i).equalsIgnoreCase(Payment.PaymentType.toString(Payment.PaymentType.CreditCard))) {
                if (StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.hasTwoCards)) {
                    this.keysPayments.add(i + 1, Payment.PaymentType.toString(Payment.PaymentType.TwoCreditCard));
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Stores the choice and redraws every row, since marking one row may unmark another.
     */
    public void setPaymentSelected(PaymentMethod paymentSelected) {
        this.paymentSelected = paymentSelected;
        notifyDataSetChanged();
    }

    /**
     * The footer sits one past the last payment key.
     */
    private boolean isPositionFooter (int position) {
        return position == keysPayments.size();
    }

    /**
     * Reads only the first method's type, so the list must hold at least one method.
     */
    public static int getImage(List<PaymentMethod> item){
        return getImage(item.get(0).getType());
    }

    /**
     * A type with no case returns 0, and setPayment drops any key whose first method maps to 0.
     * Webview reuses the bank invoice icon, and TransparentCreditCard reuses the one-card icon.
     */
    public static int getImage(int type){
        int id;
        switch (type){
            case Payment.PaymentType.TwoCreditCard:
                id = R.drawable.icon_2_cartao;
                break;
            case Payment.PaymentType.CreditCard:
                id = R.drawable.icon_1_cartao;
                break;
            case Payment.PaymentType.BankInvoice:
                id = R.drawable.icon_boleto;
                break;
            case Payment.PaymentType.MercadoPago:
                id = R.drawable.icon_mercadopago;
                break;
            case Payment.PaymentType.Webview:
                id = R.drawable.icon_boleto;
                break;
            case Payment.PaymentType.Promissoria:
                id = R.drawable.icon_bar_code;
                break;
            case Payment.PaymentType.CreditControl:
                id = R.drawable.icon_credit_card;
                break;
            case Payment.PaymentType.BankDeposit:
                id = R.drawable.ic_bank_deposit;
                break;
            case Payment.PaymentType.HomePayment:
                id = R.drawable.icon_casa;
                break;
            case Payment.PaymentType.TransparentCreditCard:
                id = R.drawable.icon_1_cartao;
                break;
            default:
                id = 0;
                break;
        }
        return id;
    }

    /**
     * A single method with a non-empty name shows that name. Otherwise the label follows the first
     * method's type, and types with no case, such as CreditControl or Promissoria, get an empty
     * string.
     */
    public static String getText(Context context, List<PaymentMethod> item) {
        String text;
        int type = item.get(0).getType();
        if ((item.size() == 1) && !TextUtils.isEmpty(item.get(0).getName())) {
            text = item.get(0).getName();
        } else {
            switch (type){
                case Payment.PaymentType.TwoCreditCard:
                    text = context.getResources().getString(R.string.label_payment_type_two_credit_card);
                    break;
                case Payment.PaymentType.CreditCard:
                    text = context.getResources().getString(R.string.label_payment_type_credit_card);
                    break;
                case Payment.PaymentType.BankInvoice:
                    text = context.getResources().getString(R.string.label_payment_type_credit_bank_invoice);
                    break;
                case Payment.PaymentType.MercadoPago:
                    text = context.getResources().getString(R.string.label_payment_type_mercadopago);
                    break;
                case Payment.PaymentType.Webview:
                    text = context.getResources().getString(R.string.label_payment_type_external);
                    break;
                case Payment.PaymentType.BankDeposit:
                    text = context.getResources().getString(R.string.label_payment_type_bank_deposit);
                    break;
                case Payment.PaymentType.HomePayment:
                    // More than one method uses the home label. A single method reaches this case
                    // only when its name is empty, and then it gets the store label.
                    if(item.size() > 1) {
                        text = context.getResources().getString(R.string.label_payment_type_home);
                    } else {
                        text = context.getResources().getString(R.string.label_payment_type_store);
                    }
                    break;
                default:
                    text = "";
                    break;
            }
        }
        return text;
    }

    /**
     * Callbacks to the screen: clickItem gets the row's payment type constant, and applyGiftCard
     * gets the typed code, or an empty string to remove the card.
     */
    public interface CheckoutPaymentListener{
        void clickItem(int type);
        void applyGiftCard(String code);
    }
}
