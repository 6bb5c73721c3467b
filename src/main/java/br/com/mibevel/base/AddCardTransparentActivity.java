/*
 * Collects credit card details for a transparent card payment, either typed or scanned with
 * card.io, and returns them to the caller as JSON in the result intent. On creation it prefills
 * fields from the CreditCard singleton and immediately requests installment options. Saving
 * validates the fields and then shows an installment picker. If the installments have not arrived
 * yet, it shows a loading dialog and sets a flag so the installment callback opens the picker
 * instead. Picking an installment writes the card into the singleton, selects the cart's
 * transparent payment method and finishes.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.CCUtils;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.CreditCard;
import br.com.mibevel.provider.model.Installment;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Payment;
import br.com.mibevel.provider.model.PaymentMethod;
import br.com.mibevel.provider.model.TransparentCreditCardRequest;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.helper.Mask;

import com.google.gson.Gson;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddCardTransparentActivity extends ToolbarActivityHelper {
  /**
   * Request code passed to startActivityForResult for the card.io scanner; onActivityResult only
   * reads scan results carrying this code.
   */
  private static final int CARD_IO_REQUEST = 6837;

  private MibevelEditText number;
  private MibevelEditText name;
  private MibevelEditText validate;
  private MibevelEditText cvv;

  private Button save;
  private Button reader;

  private CartManager cartManager;
  private Context context;
  private Activity activity;
  /**
   * Nothing shown sets this false, so a save before the installments load always takes the
   * loading-dialog path.
   */
  private boolean getInstallments = true;
  private boolean isTwoCards = false;

  /**
   * Filled only by a non-empty installment response. Indexes into this list become radio tags in
   * the picker, so it must not change while the picker is open.
   */
  List<Installment> installments = new ArrayList<>();
  private boolean gettingInstallments = false;
  /**
   * Set when the user saves before installments arrive. The success callback opens the picker and
   * clears it. An empty response leaves it set.
   */
  private boolean openDialogInstallmentsOnFinish = false;
  private Toolbar toolbar;
  /**
   * Callback for the installment request started by callInstallments; it runs after onCreate has
   * set activity and context.
   */
  CartCallback.InstallmentsReturn installmentsReturn = new CartCallback.InstallmentsReturn() {
    @Override public void returnSuccess(@NonNull List<? extends Installment> data) {
      dissmissLoadingDialog(activity);
      // An empty list keeps the previous installments. The loading dialog is still dismissed
      // above.
      gettingInstallments = false;
      if (data.size() > 0) {
        installments = (List<Installment>) data;
        if (openDialogInstallmentsOnFinish) {
          openInstallmentDialog();
          dissmissLoadingDialog(activity);
          openDialogInstallmentsOnFinish = false;
        }
      }
    }

    @Override public void returnError(@NonNull MibevelError mibevelError) {
      dissmissLoadingDialog(activity);
      Toast.makeText(context, MibevelErrorMessage.getMessage(context, mibevelError), Toast.LENGTH_SHORT).show();
      // Any error re-requests immediately, so failures keep retrying for as long as the service
      // keeps failing.
      callInstallments();
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_card_transparent);
    cartManager = new CartManager(this);

    context = this;
    activity = this;

    number = (MibevelEditText) findViewById(R.id.add_card_number_edit);
    name = (MibevelEditText) findViewById(R.id.add_card_name_edit);
    validate = (MibevelEditText) findViewById(R.id.add_card_validate_edit);
    cvv = (MibevelEditText) findViewById(R.id.add_card_cvv_edit);
    save = (Button) findViewById(R.id.add_card_save);
    reader = (Button) findViewById(R.id.add_card_reader_btn);

    // Wraps the background so tinting works on older API levels. setBackground needs Jelly Bean;
    // earlier versions use the deprecated setBackgroundDrawable.
    Drawable drawable = DrawableCompat.wrap(reader.getBackground());
    DrawableCompat.setTint(drawable, getResources().getColor(R.color.light_text));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      reader.setBackground(drawable);
    } else {
      reader.setBackgroundDrawable(drawable);
    }

    Drawable drawableSave = DrawableCompat.wrap(save.getBackground());
    DrawableCompat.setTint(drawableSave, StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      save.setBackground(drawableSave);
    } else {
      save.setBackgroundDrawable(drawableSave);
    }

    // button name
    if (isTwoCards) {
      save.setText(getString(R.string.label_checkout_my_cards_next));
    } else {
      save.setText(getString(R.string.label_save));
    }

    // Starts fetching installments before any card is typed, so they are usually ready by the time
    // the user saves.
    callInstallments();

    save.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // An empty number gets a toast here. The other empty or short fields are flagged inline by
        // showError.
        if (TextUtils.isEmpty(number.getEditableText().toString())){
          Toast.makeText(context, "Digite o número do cartão de crédito", Toast.LENGTH_SHORT).show();
          return;
        }
        if (showError()) {
          return;
        }
        // When installments are already loaded, the picker opens at once. Otherwise the click is
        // deferred to the installment callback through openDialogInstallmentsOnFinish.
        if (installments != null && installments.size() > 0) {
          openInstallmentDialog();
        } else {
          if (getInstallments) {
            showLoadingDialog(activity);
            openDialogInstallmentsOnFinish = true;
            if (!gettingInstallments) {
              callInstallments();
            }
          } else {
            openInstallmentDialog();
          }
        }

      }
    });

    reader.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        readerCard();
      }
    });

    // The expiry mask gives MM/YY text, which is why showError requires at least five characters.
    String date_pattern = "##/##";
    TextWatcher validadeMask = Mask.insert(date_pattern, validate);
    validate.addTextChangedListener(validadeMask);
    String card_number_pattern = getResources().getString(R.string.mask_credit_card_number);
    TextWatcher numberMask = Mask.insert(card_number_pattern, number);
    number.addTextChangedListener(numberMask);

    LinearLayout installmentLayout = (LinearLayout) findViewById(R.id.my_cards_installment_layout);

    populate();
    createToolbar();
  }

  private void callInstallments() {
    gettingInstallments = true;
    TransparentCreditCardRequest request = new TransparentCreditCardRequest();
    // Uses a fixed card number rather than the user's input, because this runs in onCreate before
    // any card is entered. The shipping code comes from the cart's selected freight, which must
    // already exist.
    request.setCardNumber("1111111111111111");
    request.setShippingCode(cartManager.getCart().getShipping().getSelectedFreight().getCode());

    CartService.getInstance(context).getTransparentInstallments(request, installmentsReturn);
  }

  /**
   * Restores number, expiry and holder from the singleton, skipping empty values. The CVV is never
   * prefilled, so the user re-enters it each time.
   */
  private void populate() {
    if (!TextUtils.isEmpty(CreditCard.getInstance().getCardNumber())) {
      number.setText(CreditCard.getInstance().getCardNumber());
    }

    if (!TextUtils.isEmpty(CreditCard.getInstance().getDueDate())) {
      validate.setText(CreditCard.getInstance().getDueDate());
    }

    if (!TextUtils.isEmpty(CreditCard.getInstance().getHolderName())) {
      name.setText(CreditCard.getInstance().getHolderName());
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Initialized on every resume and closed in onPause, so the screen is reported each time it
    // becomes visible.
    ExternalApis.getInstance().initialize(getApplication(), this);
    ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_add_card));
  }

  @Override protected void onPause() {
    super.onPause();
    ExternalApis.getInstance().close(this);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // A cancelled scan can return a null intent or no scan extra; both are ignored.
    if (requestCode == CARD_IO_REQUEST && intent != null) {
      if (intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
        showCreditCard(intent);
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    if(hasFocus){
      // Recolors the toolbar whenever the window regains focus, reapplying the theme color set in
      // createToolbar.
      ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
    }
    super.onWindowFocusChanged(hasFocus);
  }

  private void createToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);

    ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

    setSupportActionBar(toolbar);

    setTitle(getResources().getString(R.string.title_activity_add_card));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Builds one radio button per installment, each labelled with the count and the formatted value.
   */
  private void openInstallmentDialog() {

    LayoutInflater inflater = LayoutInflater.from(this);
    View dialogView = inflater.inflate(R.layout.dialog_my_cards_select_installment, null);

    final RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_my_cards_radio_group);
    final MibevelButton cancel = (MibevelButton) dialogView.findViewById(R.id.dialog_my_cards_cancel_btn);
    final MibevelButton ok = (MibevelButton) dialogView.findViewById(R.id.dialog_my_cards_ok_btn);

    final RadioButton[] rdbtn = new RadioButton[installments.size()];

    for (int i = 0; i < installments.size(); i++) {
      rdbtn[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.adapter_ordenation_radio, radioGroup, false);
      radioGroup.addView(rdbtn[i]);
      rdbtn[i].setText(getString(R.string.label_product_installments, installments.get(i).getCount(),  Methods.floatToStringCurrency(this, installments.get(i).getValue())));
      // IDs are offset by 100, so the first installment gets ID 100 and the last one ID 99 plus
      // the list size. The tag keeps the zero-based list index used by the OK handler.
      rdbtn[i].setId(i + 100);
      rdbtn[i].setTag(i);
    }

    final Dialog dialog = new Dialog(this);
    dialog.addContentView(dialogView, layoutParameters);
    dialog.show();

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    ok.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        radioGroup.getCheckedRadioButtonId();
        RadioButton radio = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        // With nothing selected, the checked ID is -1 and OK returns without dismissing, so the
        // dialog stays open.
        if (radioGroup.getCheckedRadioButtonId() == -1) {
          return;
        }
        if (radio.getTag() != null) {
          // The tag is parsed back into a list index. For example, tag 2 selects the third
          // installment, and its count is stored on the card.
          CreditCard.getInstance().setInstallments(installments.get(Integer.parseInt(radio.getTag().toString())).getCount());
          // saveCreditCard repeats validation; if that fails it returns, and the dialog is still
          // dismissed below.
          saveCreditCard();
        }
        dialog.dismiss();
      }
    });

  }

  /**
   * Copies the fields into the shared CreditCard singleton, so later screens see the same values
   * as the JSON result.
   */
  private void saveCreditCard() {
    if (showError()) {
      return;
    }

    CreditCard creditCard = CreditCard.getInstance();
    creditCard.setHolderName(name.getText().toString());
    // Spaces are removed so the stored number and the brand lookup see digits only, for example
    // "4111 1111" becomes "41111111".
    creditCard.setCardNumber(number.getText().toString().replaceAll(" ", ""));
    creditCard.setCVV(cvv.getText().toString());
    creditCard.setDueDate(validate.getText().toString());
    creditCard.setTransparentCreditCard(true);

    int brand = CCUtils.getCardID(number.getText().toString().replaceAll(" ", ""));
    String brandName = CCUtils.getCardName(brand);

    creditCard.setBrand(brand);
    creditCard.setPaymentSystemName(brandName);

    String json = new Gson().toJson(creditCard);

    Intent intent = new Intent();
    intent.putExtra("CREDIT_CARD", json);
    intent.putExtra("TRANSPARENT_CREDIT_CARD", true);

    PaymentMethod selectPayment = new PaymentMethod();
    selectPayment.setBrand(brand);
    cartManager.getCart().getPayment().setSelectedPaymentMethod(cartManager.getCart().getPayment().getAvailablePaymentMethods().get(Payment.PaymentType.toString(Payment.PaymentType.TransparentCreditCard)).get(0));

    // The caller reads the CREDIT_CARD JSON and the TRANSPARENT_CREDIT_CARD flag from this result.
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Returns the first credit card method whose regex finds a match anywhere in the number. find()
   * is used rather than matches(), so a partial match counts. It returns null when none match.
   */
  private PaymentMethod getPaymentMethod(String number) {
    for (PaymentMethod method : cartManager.getCart().getPayment().getAvailablePaymentMethods().get(Payment.PaymentType.toString(Payment.PaymentType.CreditCard))) {
      Pattern pattern = Pattern.compile(method.getRegex());
      Matcher matcher = pattern.matcher(number);
      if (matcher.find()) {
        return method;
      }
    }
    return null;
  }

  private void readerCard() {

    Intent scanIntent = new Intent(this, io.card.payment.CardIOActivity.class);
    // Asks card.io to require expiry, CVV and holder name but not a postal code, so every field
    // showCreditCard fills is requested.
    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
    scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);

    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

    startActivityForResult(scanIntent, CARD_IO_REQUEST);
  }

  private void showCreditCard(Intent intent) {
    io.card.payment.CreditCard card = (io.card.payment.CreditCard) intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
    number.setText(card.getFormattedCardNumber());
    // Two-digit year, for example expiryYear 2027 gives 27; the month is formatted through the
    // string resource.
    validate.setText(getResources().getString(R.string.format_credit_card_expiration, card.expiryMonth, card.expiryYear % 100));
    cvv.setText(card.cvv);
    name.setText(card.cardholderName);
    Methods.hideKeyboard(this, name);
  }

  /**
   * Returns true if any field fails, marking each failing field inline, so all problems show at
   * once instead of only the first.
   */
  private boolean showError() {
    boolean showError = false;

    // Clears errors first so fields fixed since the last attempt lose their old marks.
    clearError();

    if (TextUtils.isEmpty(name.getText())) {
      name.setError(getResources().getString(R.string.error_credit_card_name));
      showError = true;
    }
    if (TextUtils.isEmpty(number.getText())) {
      number.setError(getString(R.string.error_credit_card_number_empty));
      showError = true;
    }
    if (TextUtils.isEmpty(cvv.getText())) {
      cvv.setError("cvv vazio");
      showError = true;
    } else if (cvv.getText().toString().length() < 3) {
      cvv.setError("cvv inválido");
      showError = true;
    }
    if (TextUtils.isEmpty(validate.getText())) {
      validate.setError(getResources().getString(R.string.error_credit_card_validate_empty));
      showError = true;
    } else if (validate.getText().toString().length() < 5) {
      validate.setError(getResources().getString(R.string.error_credit_card_validate_invalid));
      showError = true;
    }

    return showError;
  }

  private void clearError() {
    name.setError(null);
    number.setError(null);
    cvv.setError(null);
    validate.setError(null);
  }
}
