/*
 * Collects a company's registration details (company name, email, CNPJ, state registration, phone)
 * and moves on to the address step of the sales-channel sign-up. CNPJ and phone inputs get input
 * masks from string resources as the user types. Tapping the button runs validateForm, which
 * checks every field is non-empty. On success it serialises a fresh ClientData holding only the
 * email and phone to JSON with Gson, and starts RegisterAddressSalesChannelActivity with it under
 * EXTRA_REGISTER_COMPANY. Analytics tracking through ExternalApis is opened in onResume and closed
 * in onPause, so each visible period is paired.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.helper.Mask;

import com.google.gson.Gson;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterCompanyInformationSalesChannelActivity extends AppCompatActivity {
	private Activity activity;
	
	/**
	 * Intent extra key under which the next activity receives the ClientData JSON.
	 */
	public static final String EXTRA_REGISTER_COMPANY = "company_information";
	public EditText company_name;
	public EditText email;
	public EditText cnpj;
	public EditText state_inscription;
	public EditText phone;
	CartManager cartManager;
	ClientData clientData;
	public Button saveChanges;
	private Toolbar toolbar;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context with Calligraphy lets its custom fonts apply to every view
		// this activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_company_information_sales_channel);
		
		activity = this;

		toolbar = findViewById(R.id.toolbar);

		// The toolbar is tinted with the store theme's navigation-bar item colour before it
		// becomes the support action bar.
		ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(),this);

		setSupportActionBar(toolbar);
		setTitle("Cadastro");

		final ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		clientData = ClientUtil.getClient(this);
		cartManager = new CartManager(this);

		company_name = findViewById(R.id.company_name);
		email = findViewById(R.id.email);
		cnpj = findViewById(R.id.cnpj);
		state_inscription = findViewById(R.id.state_inscription);
		phone = findViewById(R.id.phone_number);


		// The mask pattern comes from a string resource. Each TextWatcher is tied to its own
		// EditText, so the CNPJ and phone masks stay separate.
		TextWatcher cnpjMask = Mask.insert(getResources().getString(R.string.mask_cnpj),cnpj);
		cnpj.addTextChangedListener(cnpjMask);

		TextWatcher phoneMask = Mask.insert(getResources().getString(R.string.mask_phone),phone);
		phone.addTextChangedListener(phoneMask);

		saveChanges = findViewById(R.id.btn_next);

		saveChanges.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

		saveChanges.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(validateForm()){

					// A new ClientData is built here, not the one loaded from ClientUtil. The JSON
					// therefore carries only the two fields set below.
					ClientData clienData = new ClientData();


					clienData.setEmail(email.getText().toString());
					clienData.setPhone(phone.getText().toString());

					String json = new Gson().toJson(clienData);

					Intent intent = new Intent(RegisterCompanyInformationSalesChannelActivity.this,RegisterAddressSalesChannelActivity.class);
					intent.putExtra(EXTRA_REGISTER_COMPANY,json);
					// The form activity stays on the back stack, so returning from the address
					// step shows the entered values again.
					activity.startActivity(intent);

				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow, enabled in onCreate, closes this screen. Returning true
			// marks the event as consumed.
			case android.R.id.home: {
				finish();
				break;
			}
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Tracking is re-initialised on every resume because onPause closes it. This call must
		// come before sendScreen.
		ExternalApis.getInstance().initialize(getApplication(), this);
		ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_sales_channel_create_company_info));
	}

	@Override
	protected void onPause() {
		super.onPause();

		ExternalApis.getInstance().close(this);
	}

	/**
	 * Returns true only if all five fields hold text. Each field is checked on its own, so every
	 * empty field shows its error at once. Filled fields have earlier errors cleared with
	 * setError(null). Only emptiness is checked, so a partly typed CNPJ passes.
	 */
	private boolean validateForm() {

		company_name = findViewById(R.id.company_name);
		email = findViewById(R.id.email);
		cnpj = findViewById(R.id.cnpj);
		state_inscription = findViewById(R.id.state_inscription);
		phone = findViewById(R.id.phone_number);
		
		String sCompany_name = company_name.getText().toString();
		String sEmail = email.getText().toString();
		String sCnpj = cnpj.getText().toString();
		String sState_inscription = state_inscription.getText().toString();
		String sPhone = phone.getText().toString();

		boolean valid = true;

		if (TextUtils.isEmpty(sCompany_name)) {
			company_name.setError("Por favor, informe o nome");
			valid = false;
		} else {
			company_name.setError(null);
		}

		if (TextUtils.isEmpty(sEmail)) {
			email.setError(getString(R.string.error_email_not_informed));
			valid = false;
		} else {
			email.setError(null);
		}

		if (TextUtils.isEmpty(sCnpj)) {
			cnpj.setError("Por favor, informe o CNPJ");
			valid = false;
		} else {
			cnpj.setError(null);
		}

		if (TextUtils.isEmpty(sState_inscription)) {
			state_inscription.setError("Por favor, informe a Inscrição Estadual");
			valid = false;
		} else {
			state_inscription.setError(null);
		}

		if (TextUtils.isEmpty(sPhone)) {
			phone.setError(getString(R.string.error_phone_not_informed));
			valid = false;
		} else {
			phone.setError(null);
		}

		return valid;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){
			// The toolbar is tinted again whenever the window regains focus, reapplying the theme
			// colour to the toolbar items.
			ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(RegisterCompanyInformationSalesChannelActivity.this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(),RegisterCompanyInformationSalesChannelActivity.this);
		}
		super.onWindowFocusChanged(hasFocus);

	}
}
