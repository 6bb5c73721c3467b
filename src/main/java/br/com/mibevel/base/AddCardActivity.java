/*
 * Collects credit-card details, typed or scanned with card.io, validates them and hands them back
 * to the calling activity as JSON. onCreate finds the views, tints both buttons, installs input
 * masks and builds the toolbar. The reader button starts the scanner, and its result returns
 * through onActivityResult into showCreditCard, which fills the fields. The save button runs
 * showError first, and only when that finds nothing does saveCreditCard build a CreditCard, match
 * its payment method by regex against the cart's card methods, and finish with RESULT_OK.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.provider.model.CreditCard;
import br.com.mibevel.provider.model.Payment;
import br.com.mibevel.provider.model.PaymentMethod;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.helper.Mask;

import com.google.gson.Gson;

import io.card.payment.CardIOActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AddCardActivity
 * Tela para adição de um cartão de crédito; os dados validados são devolvidos em Json
 * para a Activity que a chamou.
 */
public class AddCardActivity extends AppCompatActivity {
	/**
	 * CARD_IO_REQUEST
	 * ID para chamada da função presente na lib cardio
	 */
	private static final int CARD_IO_REQUEST = 6837;

	/**
	 * save
	 * Botão para salvar os dados do cartão
	 */
	private Button save;

	/**
	 * reader
	 * Botão para iniciar a função da leitura de Cartão
	 */
	private Button reader;

	/**
	 * name
	 * Campo para recepção do nome do titular, conforme cartão
	 */
	private MibevelEditText name;

	/**
	 * number
	 * Campo para recepção do número do cartão
	 */
	private MibevelEditText number;

	/**
	 * validate
	 * Campo para recepção da data de validade do cartão
	 */
	private MibevelEditText validate;

	/**
	 * cvv
	 * Campo para recepção do código cvv
	 */
	private MibevelEditText cvv;

	/**
	 * toolbar
	 * Barra de título
	 */
	private Toolbar toolbar;

	/**
	 * cartManager
	 * Acesso ao carrinho, usado para obter os meios de pagamento disponíveis
	 */
	private CartManager cartManager;

	/**
	 * isTwoCards
	 * Flag recebida pela intent; define o texto do botão de salvar.
	 */
	private boolean isTwoCards = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		cartManager = new CartManager(this);
		// When the IS_TWO_CARDS extra is missing, the false default keeps the plain save label.
		if(getIntent() != null)
			if(getIntent().getBooleanExtra("IS_TWO_CARDS", false))
				isTwoCards = true;

		number = (MibevelEditText) findViewById(R.id.add_card_number_edit);
		name = (MibevelEditText) findViewById(R.id.add_card_name_edit);
		validate = (MibevelEditText) findViewById(R.id.add_card_validate_edit);
		cvv = (MibevelEditText) findViewById(R.id.add_card_cvv_edit);
		save = (Button) findViewById(R.id.add_card_save);
		reader = (Button) findViewById(R.id.add_card_reader_btn);

		// Wrapping lets setTint work on older platform versions. The wrapped drawable must be set
		// back as the background, because wrap can return a different object than the one passed
		// in.
		Drawable wrappedDrawable = DrawableCompat.wrap(reader.getBackground());
		DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.light_text));
		// setBackground exists only from API 16, so older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			reader.setBackground(wrappedDrawable);
		} else{
			//noinspection deprecation
			reader.setBackgroundDrawable(wrappedDrawable);
		}

		wrappedDrawable = DrawableCompat.wrap(save.getBackground());
		DrawableCompat.setTint(wrappedDrawable, StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			save.setBackground(wrappedDrawable);
		} else{
			//noinspection deprecation
			save.setBackgroundDrawable(wrappedDrawable);
		}

		if(isTwoCards)
			save.setText(getString(R.string.label_checkout_my_cards_next));
		else
			save.setText(getString(R.string.label_save));

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCreditCard();
			}
		});

		reader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readerCard();
			}
		});

		// The expiry mask pattern is five characters long, matching the minimum length that
		// showError accepts for the expiry.
		TextWatcher watcher = Mask.insert("##/##", validate);
		validate.addTextChangedListener(watcher);
		// Later reads of the number strip spaces before checking the length, matching a brand or
		// storing it, so the masked display form never reaches the CreditCard.
		watcher = Mask.insert(getResources().getString(R.string.mask_credit_card_number), number);
		number.addTextChangedListener(watcher);
		// The toolbar is built here so the field is set before onWindowFocusChanged can use it.
		createToolbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ExternalApis.getInstance().initialize(getApplication(), this);
		// The screen is reported after initialize, because the helper is re-initialized on every
		// resume.
		ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_add_card));
	}

	@Override
	protected void onPause() {
		super.onPause();
		ExternalApis.getInstance().close(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only the presence of the scan extra decides. A cancelled scan
		// arrives without it and leaves the fields untouched.
		if(requestCode == CARD_IO_REQUEST && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)){
			showCreditCard(data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus) {
			ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * createToolbar
	 * - Cria toolbar
	 */
	private void createToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// This gives the toolbar its colours at creation; onWindowFocusChanged reapplies them
		// later.
		ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

		setSupportActionBar(toolbar);
		setTitle(getResources().getString(R.string.title_activity_add_card));
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * saveCreditCard
	 * Valida os campos e se tudo estiver OK, cria um objeto CreditCard e retorna o Json para o intent da Activity que está aberta
	 */
	private void saveCreditCard() {
		// Nothing is returned to the caller while any field fails; the errors stay displayed on
		// the fields.
		if(showError()){
			return;
		}

		CreditCard card = new CreditCard();
		card.setHolderName(name.getText().toString());
		// Spaces are removed so the stored number holds only what the user typed, without
		// separators.
		card.setCardNumber(number.getText().toString().replaceAll(" ", ""));
		card.setCVV(cvv.getText().toString());
		card.setDueDate(validate.getText().toString());
		// method is non-null here because showError has already rejected any number that no
		// payment method's regex matched.
		PaymentMethod method = getPaymentMethod(number.getText().toString().replaceAll(" ", ""));
		card.setPaymentSystem(String.valueOf(method.getId()));
		card.setBrand(method.getBrand());
		card.setPaymentSystemName(method.getName());

		Gson gson = new Gson();
		// The caller reads this JSON string under "CREDIT_CARD" when the result is RESULT_OK.
		// Leaving through the up arrow finishes without setResult, so the caller sees
		// RESULT_CANCELED.
		String json = gson.toJson(card);
		Intent intent = new Intent();
		intent.putExtra("CREDIT_CARD", json);
		setResult(RESULT_OK, intent);
		Methods.dismissLoadingDialog();
		finish();
	}

	/**
	 * getPaymentMethod
	 * Pega a bandeira do cartão de crédito conforme que foi digitado
	 *
	 * @param card String - Numero do cartão
	 * @return PaymentMethod
	 */
	private PaymentMethod getPaymentMethod(String card) {
		List<PaymentMethod> methods = cartManager.getCart().getPayment().getAvailablePaymentMethods().get(Payment.PaymentType.toString(Payment.PaymentType.CreditCard));
		// The first method whose regex finds a match wins, so list order decides between
		// overlapping patterns. find() searches for a match anywhere in the number, so a pattern
		// need not cover the whole number.
		for(PaymentMethod method : methods){
			Pattern pattern = Pattern.compile(method.getRegex());
			Matcher matcher = pattern.matcher(card);
			if(matcher.find()){
				return method;
			}
		}

		// A null result means no brand matched, and showError reports that as an invalid number.
		return null;
	}

	/**
	 * readerCard
	 * Através da lib externa 'cardio', chama a Activity de leitura do cartão
	 */
	private void readerCard() {
		Intent scanIntent = new Intent(this, CardIOActivity.class);

		// card.io is asked for expiry, CVV and holder name so the scan can fill all four fields.
		// Postal code is not requested.
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
		scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

		startActivityForResult(scanIntent, CARD_IO_REQUEST);
	}

	/**
	 * showCreditCard
	 * Recebe o objeto CreditCard da lib cardio e separa os valores nos campos correspondentes
	 * @param data - ScanResult Parcelable
	 */
	private void showCreditCard(Intent data) {
		io.card.payment.CreditCard card = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
		number.setText(card.getFormattedCardNumber());
		// The year is cut to its last two digits before formatting with the month; for example,
		// 2027 becomes 27.
		validate.setText(getResources().getString(R.string.format_credit_card_expiration, card.expiryMonth, card.expiryYear % 100));
		cvv.setText(card.cvv);
		name.setText(card.cardholderName);

		Methods.hideKeyboard(this, name);
	}

	/**
	 * showError
	 * Valida todos os campos numero, cvv, cardHolder e validade
	 *
	 * @return boolean - Indica se foi encontrado campo não validado
	 */
	private boolean showError() {
		boolean hasError = false;
		// Errors are cleared first so messages from an earlier attempt don't linger on fields that
		// are now valid.
		clearError();
		if(TextUtils.isEmpty(name.getText())) {
			name.setError(getResources().getString(R.string.error_credit_card_name));
			hasError = true;
		}

		if(TextUtils.isEmpty(number.getText())) {
			number.setError(getString(R.string.error_credit_card_number_empty));
			hasError = true;
		} else if(number.getText().toString().replaceAll(" ", "").length() < 14
				|| getPaymentMethod(number.getText().toString().replaceAll(" ", "")) == null){

			number.setError(getString(R.string.error_credit_card_number_invalid));
			hasError = true;
		}

		if(TextUtils.isEmpty(cvv.getText())) {
			cvv.setError("cvv vazio");
			hasError = true;
		} else if(cvv.getText().toString().length() < 3){
			cvv.setError("cvv inválido");
			hasError = true;
		}

		if(TextUtils.isEmpty(validate.getText())) {
			validate.setError(getResources().getString(R.string.error_credit_card_validate_empty));
			hasError = true;
		} else if(validate.getText().toString().length() < 5) {
			validate.setError(getResources().getString(R.string.error_credit_card_validate_invalid));
			hasError = true;
		}
		// Every field is checked instead of stopping at the first failure, so all errors appear at
		// once.
		return hasError;
	}

	/**
	 * clearError
	 * Limpa os valores de mensagem do setError
	 */
	private void clearError() {
		name.setError(null);
		number.setError(null);
		cvv.setError(null);
		validate.setError(null);
	}
}
