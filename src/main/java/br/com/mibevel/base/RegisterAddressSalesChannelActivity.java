/*
 * Collects an address for a client record passed in as JSON, fills most address fields from a
 * postal-code lookup, and submits client and address together as one sales-channel registration.
 * onCreate wires the views, a length filter and a mask watcher on the postal code. When the masked
 * text reaches full size, the watcher calls getAddressFromCep, which goes through ClientService
 * and hands its result to getAddressFromCepReturn. The canUpdateFreight flag is shared by these
 * steps and is cleared while a lookup is pending. Save runs validateAddress and then addAddress,
 * whose success path ends in registerClientSalesChannelReturn and a confirmation dialog that opens
 * SelectSaleChannelActivity.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.AddRegisterClientSalesChannel;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.dialog.MibevelProgressDialog;
import br.com.mibevel.utils.ui.helper.Mask;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterAddressSalesChannelActivity extends AppCompatActivity {
    public static final String EXTRA_CLIENT_ADDRESS = "ClientAddressExtra";
    private static final String LOG_TAG = "AddressClientAdd";
    /**
     * Static, so every instance shares it; onCreate overwrites it with the same value each time
     * and uses it only for the postal-code length filter.
     */
    private static int postalCodeLength = 0;
    public EditText addressName;
    public EditText postalCode;
    public EditText street;
    public EditText number;
    public EditText complement;
    public EditText neighborhood;
    public EditText city;
    public EditText state;
    public Button saveChanges;
    CartManager cartManager;
    Boolean isUpdate = false;
    ClientData clientData;
    ClientAddress clientAddressExtra;
    /**
     * Gates the postal-code lookup: it stays false until onCreate has finished and while a lookup
     * request is pending.
     */
    private boolean canUpdateFreight = false;
    /**
     * Client data parsed from the "company_information" extra; addAddress sends it unchanged as
     * the client half of the registration.
     */
    private ClientData clientDataExtra;
    private MibevelProgressDialog loadingDialog;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(getApplication(), this);

        setContentView(R.layout.activity_register_address_sales_channel);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar item color comes from the store theme; onWindowFocusChanged applies it again
        // whenever the window regains focus.
        ToolbarColorizeHelper.colorizeToolbar(this.toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        setSupportActionBar(this.toolbar);

        this.setTitle(R.string.title_register);

        ClientData clientDataExtra;
        // Gson returns null for a null string, so a missing extra leaves clientDataExtra null and
        // the registration is sent with a null client.
        clientDataExtra = new Gson().fromJson(getIntent().getStringExtra("company_information"), ClientData.class);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.clientDataExtra = clientDataExtra;
        this.clientData = ClientUtil.getClient(this);

        this.cartManager = new CartManager(this);

        this.addressName = (EditText) findViewById(R.id.address_name);
        this.postalCode = (EditText) findViewById(R.id.postal_code);
        this.street = (EditText) findViewById(R.id.street_name);
        this.number = (EditText) findViewById(R.id.street_number);
        this.complement = (EditText) findViewById(R.id.complement);
        this.neighborhood = (EditText) findViewById(R.id.neighborhood);
        this.city = (EditText) findViewById(R.id.city);
        this.state = (EditText) findViewById(R.id.state);

        RegisterAddressSalesChannelActivity.postalCodeLength = 9;
        // Caps the field at postalCodeLength characters so typing cannot grow past the masked size
        // that triggers the lookup.
        this.postalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(RegisterAddressSalesChannelActivity.postalCodeLength)});
        // Mask.insert builds a watcher from the zip-code mask resource, and its callback is the
        // only caller of getAddressFromCep.
        TextWatcher textWatcher = Mask.insert(getResources().getString(R.string.mask_zip_code), this.postalCode,
                new Mask.Callback() {
                    @Override
                    public void onTextReachMaxSize() {
                        // The flag blocks a lookup while one is in flight and during setup; it is
                        // only set true at the end of onCreate and again once a lookup result has
                        // been applied or the lookup has failed.
                        if (RegisterAddressSalesChannelActivity.this.canUpdateFreight)
                            getAddressFromCep(RegisterAddressSalesChannelActivity.this.postalCode.getText().toString());
                    }
                }
        );
        // Without this listener the field is neither masked nor able to start a lookup.
        postalCode.addTextChangedListener(textWatcher);

        this.saveChanges = (Button) findViewById(R.id.save_changes_button);
        this.saveChanges.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        this.saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isValid;
                // Every required field is checked first, so addAddress only runs once
                // validateAddress reports all of them filled.
                isValid = RegisterAddressSalesChannelActivity.this.validateAddress();
                if (isValid) {
                    RegisterAddressSalesChannelActivity.this.addAddress();
                }
            }
        });

        this.canUpdateFreight = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow just closes this screen instead of navigating to a declared parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_address));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the initialize call in onResume, so the external APIs are closed whenever the
        // screen leaves the foreground.
        ExternalApis.getInstance().close(this);
    }

    private void getAddressFromCep(String cep) {
        // Cleared before the request so further typing that refills the field cannot start a
        // second lookup; both the success and the error paths set it back to true.
        this.canUpdateFreight = false;
        // A full postal code means input is done, so the keyboard is hidden before the remote
        // call.
        Methods.hideKeyboard(this, this.postalCode);

        // Only the postal code is set on the request object; the service fills the rest.
        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setPostalCode(cep);

        ClientService.getInstance(this).getAddressFromCep(clientAddress, new ClientCallback.ClientAddressReturn() {
            @Override
            public void returnSuccess(@NotNull ClientAddress returnAddress) {
                Methods.dismissLoadingDialog();
                getAddressFromCepReturn(returnAddress);
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                Methods.dismissLoadingDialog();
                // On failure the service message is shown briefly and lookups are re-enabled, so
                // the user can retype the code to retry.
                Toast.makeText(RegisterAddressSalesChannelActivity.this, mibevelError.getMessage(), Toast.LENGTH_SHORT).show();
                RegisterAddressSalesChannelActivity.this.canUpdateFreight = true;
            }
        });
    }

    /**
     * Checks postal code, state, city, street and neighborhood for emptiness; number and
     * complement are optional. Every check runs, so each empty field shows its own error at once
     * and filled ones have old errors cleared. Example: empty city and street with everything else
     * filled gives two errors and returns false.
     */
    private boolean validateAddress() {
        boolean isValid = true;
        String postalCode = this.postalCode.getText().toString();
        String street = this.street.getText().toString();
        String complement = this.complement.getText().toString();
        String neighborhood = this.neighborhood.getText().toString();
        String city = this.city.getText().toString();

        if (TextUtils.isEmpty(postalCode)) {
            this.postalCode.setError(getString(R.string.error_zip_code_not_informed));
            isValid = false;
        } else {
            this.postalCode.setError(null);
        }

        if (TextUtils.isEmpty(this.state.getText().toString())) {
            this.state.setError(getString(R.string.error_state_not_informed));
            isValid = false;
        } else {
            this.state.setError(null);
        }
        if (TextUtils.isEmpty(city)) {
            this.city.setError(getString(R.string.error_city_not_informed));
            isValid = false;
        } else {
            this.city.setError(null);
        }

        if (TextUtils.isEmpty(street)) {
            this.street.setError(getString(R.string.error_street_not_informed));
            isValid = false;
        } else {
            this.street.setError(null);
        }

        if (TextUtils.isEmpty(neighborhood)) {
            this.neighborhood.setError(getString(R.string.error_neighborhood_not_informed));
            isValid = false;
        } else {
            this.neighborhood.setError(null);
        }

        return isValid;
    }

    /**
     * Shows the loading dialog and copies all seven fields as typed. The postal code is taken from
     * the field's text without unmasking, and the address is paired with the client from the
     * intent in one request.
     */
    private void addAddress() {
        Methods.showLoadingDialog(this);
        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setPostalCode(this.postalCode.getText().toString());
        clientAddress.setStreet(this.street.getText().toString());
        clientAddress.setNumber(this.number.getText().toString());
        clientAddress.setComplement(this.complement.getText().toString());
        clientAddress.setNeighborhood(this.neighborhood.getText().toString());
        clientAddress.setCity(this.city.getText().toString());
        clientAddress.setState(this.state.getText().toString());

        AddRegisterClientSalesChannel addRegisterClientSalesChannel = new AddRegisterClientSalesChannel();
        addRegisterClientSalesChannel.setClient(this.clientDataExtra);
        addRegisterClientSalesChannel.setAddress(clientAddress);

        ClientService.getInstance(this).registerClientSalesChannel(addRegisterClientSalesChannel, new ClientCallback.RegisterClientSalesChannelReturn() {

            @Override
            public void returnSuccess(@NotNull String msg) {
                // Success leaves dismissing the loading dialog to
                // registerClientSalesChannelReturn.
                registerClientSalesChannelReturn(msg);
            }

            @Override
            public void returnError(@NotNull MibevelError mibevelError) {
                // On error the form stays open with its data, so the user can press save again.
                Methods.dismissLoadingDialog();
                Toast.makeText(RegisterAddressSalesChannelActivity.this, mibevelError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * An empty state in the lookup result is treated as "address not found". In that case the
     * toast is shown and the five derived fields are cleared, so stale values from an earlier code
     * are not kept. Otherwise the same five fields are copied from the result. The postal code and
     * number fields are never touched here. Lookups are re-enabled in both cases.
     */
    public void getAddressFromCepReturn(ClientAddress clientAddress) {
        Methods.dismissLoadingDialog();

        if (TextUtils.isEmpty(clientAddress.getState())) {
            Toast.makeText(this, getString(R.string.status_address_not_found), Toast.LENGTH_SHORT).show();
            this.street.setText("");
            this.complement.setText("");
            this.city.setText("");
            this.state.setText("");
            this.neighborhood.setText("");
        } else {
            this.street.setText(clientAddress.getStreet());
            this.complement.setText(clientAddress.getComplement());
            this.city.setText(clientAddress.getCity());
            this.state.setText(clientAddress.getState());
            this.neighborhood.setText(clientAddress.getNeighborhood());
        }
        this.canUpdateFreight = true;
    }

    /**
     * With an empty confirmation message the dialog is skipped and the user stays on this screen
     * with the loading dialog closed.
     */
    public void registerClientSalesChannelReturn(String confirmationMessage) {
        Methods.dismissLoadingDialog();
        if (!TextUtils.isEmpty(confirmationMessage)) {
            MibevelAlertDialog alertDialog = new MibevelAlertDialog(this, 2);
            alertDialog.setTitle(getString(R.string.sales_channel_confirmation_title));
            alertDialog.setMessage(confirmationMessage);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // OK opens channel selection and finishes this activity so Back does not
                    // return to the submitted form.
                    Intent intent = new Intent(RegisterAddressSalesChannelActivity.this, SelectSaleChannelActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.create().show();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The theme color is reapplied on focus gain in case the toolbar was redrawn after
            // onCreate colored it.
            ToolbarColorizeHelper.colorizeToolbar(this.toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
