/*
 * Lets a tele-sales operator pick or type a seller UTM and log in with it. On create it reads
 * stored tele-sales credentials as JSON from shared preferences, fills an autocomplete with the
 * UTMs saved by MibevelAccountManager, and keeps the drop-down at most three rows tall. The login
 * button first checks that the field is not empty, then sends the stored email and password plus
 * the typed UTM through CartService, and cartReturn handles the reply. On success it saves the
 * UTM, the cart and the updated credentials, then opens HomeActivity. The adapter calls back
 * through removeSeller, setSellerName and getResults to delete entries, fill the field and resize
 * the list.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.TeleSaleUtmSelectAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelAccountManager;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.TeleSalesCredentials;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;

import com.google.gson.Gson;

public class TeleSalesSellerSelect extends AppCompatActivity implements TeleSaleUtmSelectAdapter.TeleSaleUtmSelectListener {

    private Toolbar toolbar;
    Context context;
    private AutoCompleteTextView seller_name;
    private Button telesales_login_btn;
    MibevelAccountManager accountManager;
    private TeleSalesCredentials teleSalesCredentials;
    private TextView store_name;
    private TextView store_address, btn_skip, store_contact, title_response_region_validation_error, subtitle_response_region_validation_error, subtitle_neighborhood_response_region_validation_error;
    private RelativeLayout container_store;

    /**
     * Written by checkSellerName and read right after it by the login click; true only when the
     * field is not empty.
     */
    private boolean canSubmit;
    private LinearLayout response_region_validation_error;

    /**
     * Row height in dp used for the drop-down in onCreate, removeSeller and getResults; with 2
     * saved UTMs the list is 2 × 35 = 70 dp tall. The focus listener uses its own 36 dp per row.
     */
    int autocompleteItemSize = 35;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telesales_seller_select);
        context = this;
        accountManager = new MibevelAccountManager(context);
        seller_name= (AutoCompleteTextView) findViewById(R.id.seller_name);
        telesales_login_btn= (Button) findViewById(R.id.telesales_login_btn);

        // The keyboard is requested both through the input manager and through the window's soft
        // input state, so it is open for typing as the screen appears.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(seller_name, InputMethodManager.SHOW_IMPLICIT);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        // Credentials are stored as JSON under their key; the empty default skips parsing and
        // leaves teleSalesCredentials null.
        SharedPreferences preferences = MibevelConfig.getInstance().getSharedPreferences(context);
        String utmpreference = preferences.getString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, "");

        Gson gson = new Gson();

        if (!TextUtils.isEmpty(utmpreference)) {
            teleSalesCredentials = new TeleSalesCredentials();

            MibevelServiceConfig.getInstance().setTeleSalesCredentials(teleSalesCredentials);

            teleSalesCredentials = gson.fromJson(utmpreference, TeleSalesCredentials.class);
        }

        // Tapping the field opens the full suggestion list unless it is already showing.
        seller_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seller_name.isPopupShowing()) {
                    return;
                }

                seller_name.showDropDown();
            }
        });

        // Suggestions are built once from every saved UTM; removeSeller replaces this adapter when
        // an entry is deleted.
        TeleSaleUtmSelectAdapter teleSaleUtmSelectAdapter = new TeleSaleUtmSelectAdapter(context, R.layout.telesales_autocomplete, accountManager.getAllUtms(), this);
        seller_name.setAdapter(teleSaleUtmSelectAdapter);

        // Runs only when the field gains focus while attached and enabled; it resizes the
        // drop-down to the current matches and opens it.
        seller_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }

                if (!ViewCompat.isAttachedToWindow(seller_name)) {
                    return;
                }

                if (!seller_name.isEnabled()) {
                    return;
                }

                int autoCompleteItem = 0;

                // Setting the same text again makes the view filter on it, and only entries
                // matching that text are counted; for example, 5 matches are capped at 3, giving 3
                // × 36 = 108 dp.
                if (!TextUtils.isEmpty(seller_name.getEditableText().toString())) {
                    seller_name.setText(seller_name.getEditableText().toString());
                    autoCompleteItem = accountManager.getAllUtms(seller_name.getEditableText().toString()).size() > 3 ? 3 : accountManager.getAllUtms(seller_name.getEditableText().toString()).size();
                } else {
                    autoCompleteItem = accountManager.getAllUtms().size() > 3 ? 3 : accountManager.getAllUtms().size();
                }

                // applyDimension converts dp to pixels for this screen, so 108 dp becomes 216 px
                // at density 2.
                final int dropDownHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, autoCompleteItem * 36, getResources().getDisplayMetrics());
                seller_name.setDropDownHeight(dropDownHeight);
                seller_name.refreshDrawableState();
                seller_name.showDropDown();
            }
        });


        // Height before any focus or filtering is min(saved UTMs, 3) rows of 35 dp; with no saved
        // UTMs it is 0.
        int autoCompleteItemSize = accountManager.getAllUtms().size() > 3 ? 3 : accountManager.getAllUtms().size();
        final int dropDownHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.autocompleteItemSize * autoCompleteItemSize, getResources().getDisplayMetrics());
        seller_name.setDropDownHeight(dropDownHeight);

        seller_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion must match the email pattern; only then is the pick reported
                // to ExternalApis and any error cleared, otherwise the field shows the
                // invalid-format error.
                if (Patterns.EMAIL_ADDRESS.matcher(seller_name.getText().toString()).matches()) {
                    ExternalApis.getInstance().sendAutocompleteClickForEmail(seller_name.getText().toString());
                    seller_name.setError(null);
                }else{
                    seller_name.setError(getString(R.string.error_invalid_email_format));
                }
            }
        });

        telesales_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkSellerName must run first, because it sets both canSubmit and the field
                // error.
                checkSellerName();

                if (!canSubmit) {
                    return;
                }

                // The loading dialog stays until cartReturn dismisses it on success or error. The
                // request uses the email and password loaded in onCreate and the UTM exactly as
                // typed.
                Methods.showLoadingDialog(context);
                CartService.getInstance(TeleSalesSellerSelect.this)
                        .setUtmTeleSales(teleSalesCredentials.getEmail(),
                                teleSalesCredentials.getPassword(),
                                seller_name.getEditableText().toString(),
                        cartReturn);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialize here pairs with close in onPause, and the screen view is reported on every
        // resume.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_telesales_login));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter callback for deleting a saved UTM; nothing changes when removeUtm returns false. On
     * success the adapter is rebuilt from the remaining UTMs and the drop-down height is worked
     * out again.
     */
    @Override
    public void removeSeller(String sellerName) {
        if (new MibevelAccountManager(this).removeUtm(sellerName)) {

            TeleSaleUtmSelectAdapter teleSaleUtmSelectAdapter = new TeleSaleUtmSelectAdapter(context, R.layout.telesales_autocomplete, accountManager.getAllUtms(), this);
            seller_name.setAdapter(teleSaleUtmSelectAdapter);

            int autoCompleteItemSize = 0;
            // With typed text, only matching entries are counted; with an empty field, the list is
            // resized and reopened at once so the remaining entries show.
            if (!TextUtils.isEmpty(seller_name.getEditableText().toString())) {
                seller_name.setText(seller_name.getEditableText().toString());
                autoCompleteItemSize = accountManager.getAllUtms(seller_name.getEditableText().toString()).size() > 3 ? 3 : accountManager.getAllUtms(seller_name.getEditableText().toString()).size();
            } else {
                autoCompleteItemSize = accountManager.getAllUtms().size() > 3 ? 3 : accountManager.getAllUtms().size();
                final int dropDownHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, autocompleteItemSize * autoCompleteItemSize, getResources().getDisplayMetrics());
                seller_name.setDropDownHeight(dropDownHeight);
                seller_name.refreshDrawableState();
                seller_name.showDropDown();
            }

            // Applies the height for either branch; for example, 2 remaining matches give 2 × 35 =
            // 70 dp.
            final int dropDownHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, autocompleteItemSize * autoCompleteItemSize, getResources().getDisplayMetrics());
            seller_name.setDropDownHeight(dropDownHeight);

        }
    }

    /**
     * Empty text shows the not-informed error and blocks submit, while any other text clears the
     * error. Text made only of spaces counts as filled, since TextUtils.isEmpty checks only
     * length.
     */
    private void checkSellerName() {
        canSubmit = true;
        if (TextUtils.isEmpty(seller_name.getText().toString())) {
            seller_name.setError(this.getResources().getString(R.string.error_name_not_informed));
            canSubmit = false;
        } else {
            seller_name.setError(null);
        }
    }

    /**
     * Fills the field with the chosen seller and closes the list; empty or null names are ignored.
     */
    @Override
    public void setSellerName(String sellerName) {
        if(!TextUtils.isEmpty(sellerName)) {
            seller_name.setText(sellerName);
            seller_name.dismissDropDown();
        }
    }

    /**
     * Sizes the drop-down to a result count with a cap of three rows: 1 result gives 35 dp, and 7
     * results give 105 dp.
     */
    @Override
    public void getResults(int totalResultados) {
        int autoCompleteItemSize = totalResultados > 3 ? 3 : totalResultados;
        final int dropDownHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.autocompleteItemSize * autoCompleteItemSize, getResources().getDisplayMetrics());
        seller_name.setDropDownHeight(dropDownHeight);
    }

    /**
     * Reply handler passed to setUtmTeleSales; both paths dismiss the loading dialog first. A null
     * cart on success keeps the user on this screen with nothing saved.
     */
    CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart cart) {
            Methods.dismissLoadingDialog();

            if (cart == null) {
                return;
            }

            // The UTM is kept for future suggestions, and the returned cart is stored locally.
            MibevelAccountManager accountManager = new MibevelAccountManager(context);
            accountManager.addUtm(seller_name.getEditableText().toString());

            CartManager cartManager = new CartManager(context);
            cartManager.saveCart(cart);

            teleSalesCredentials.setEmail(teleSalesCredentials.getEmail());

            teleSalesCredentials.setPassword(teleSalesCredentials.getPassword());

            // Only the UTM changes. The credentials are then written back as JSON with apply,
            // which saves in the background, and handed to MibevelServiceConfig for later service
            // calls.
            teleSalesCredentials.setUtm(seller_name.getEditableText().toString());

            Gson gson = new Gson();
            String utmTeleSalesString = gson.toJson(teleSalesCredentials);

            SharedPreferences.Editor sp = MibevelConfig.getInstance().getSharedPreferences(context).edit();
            sp.putString(TeleSalesCredentials.KEY_TELESALES_CREDENTIALS, utmTeleSalesString);
            sp.apply();

            MibevelServiceConfig.getInstance().setTeleSalesCredentials(teleSalesCredentials);

            // finish removes this screen, so going back from HomeActivity does not return to
            // seller selection.
            Intent home_activity = new Intent(TeleSalesSellerSelect.this, HomeActivity.class);
            startActivity(home_activity);
            finish();
        }

        @Override
        public void returnError(MibevelError error) {

            Methods.dismissLoadingDialog();

            // Codes -1, -2 and -3 map to fixed short messages; any other code shows the error's
            // own message for the long duration.
            switch (error.getCode()) {
                case -1:
                    Toast.makeText(context, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(context, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(context, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }



        }
    };
}
