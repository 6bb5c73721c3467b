/*
 * Collects the address for a client whose registration data arrives in the intent under
 * "NewclientData", then registers that client with the address attached. The form can be prefilled
 * from a JSON address extra. Once the masked postal code field is full, the form asks the client
 * service for that address and fills in the result. Saving validates the required fields, copies
 * the form into the registration body and sends it. On success the client and session token are
 * stored and the app restarts at HomeActivity in a fresh task. The shared flag canUpdateFreight
 * gates postal-code lookups: it is false until onCreate ends and while a lookup is pending.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.RegisterClientBody;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.dialog.MibevelProgressDialog;
import br.com.mibevel.utils.ui.helper.Mask;

import com.google.gson.Gson;

import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that shows a form to collect the address of a new client and registers the client with it.
 */
public class RegisterAddressClientActivity extends ToolbarActivityHelper {
    public static final String EXTRA_FROM_CHECKOUT = "IsFromCheckout";
    /**
     * Holds a ClientAddress serialized as JSON; onCreate parses it with Gson and, when present,
     * prefills the form.
     */
    public static final String EXTRA_CLIENT_ADDRESS = "ClientAddressExtra";
    /**
     * Read only when an address extra is present; if true, the title switches to the edit text and
     * isUpdate becomes true.
     */
    public static final String EXTRA_EDIT_ADDRESS = "edit_address_cart";
    public static final String EXTRA_ADD_ADDRESS = "add_address_cart";
    private static final String LOG_TAG = "AddressClientAdd";
    public EditText postalCode;
    public EditText street;
    public EditText number;
    public EditText complement;
    public EditText neighborhood;
    public EditText city;
    public EditText state;
    public Button saveChanges;
    public EditText reference;
    /**
     * Loaded from ClientUtil in onCreate; addAddress copies its token into the new address.
     */
    ClientData clientData;
    /**
     * Maps a spinner label to a region id. addAddress and both form-filling methods use it only
     * when it and state_spinner are both non-null; otherwise the state text field is used.
     */
    Map<String, String> StateCombo;
    CartManager cartManager;
    ArrayAdapter<String> adapterSpinnerState;
    /**
     * Taken from the intent in onCreate and must be non-null before save, since addAddress sets
     * the address on it and sends it.
     */
    RegisterClientBody registerClientBody;
    ClientAddress clientAddressExtra;
    Boolean isUpdate = false;
    /**
     * On success it stores a non-null cart and closes the screen. On error, codes -2, -1 and -3
     * get fixed messages and any other code shows the server's message.
     */
    CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart cart) {
            dissmissLoadingDialog(RegisterAddressClientActivity.this);
            if (cart != null) {
                cartManager.saveCart(cart);
            }
            finish();
        }

        @Override
        public void returnError(MibevelError servicePreconditionError) {
            dissmissLoadingDialog(RegisterAddressClientActivity.this);
            switch (servicePreconditionError.getCode()){
                case -2:
                    Toast.makeText(RegisterAddressClientActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(RegisterAddressClientActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(RegisterAddressClientActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(RegisterAddressClientActivity.this, servicePreconditionError.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private Toolbar toolbar;
    /**
     * Same error mapping as the cart callback, except that code 401 shows nothing and other
     * messages stay on screen longer; success just closes the screen.
     */
    ClientCallback.ClientAddressReturn clientReturn = new ClientCallback.ClientAddressReturn() {
        @Override
        public void returnSuccess(ClientAddress address) {
            dissmissLoadingDialog(RegisterAddressClientActivity.this);
            returnToProfileActivity();
        }

        @Override
        public void returnError(MibevelError servicePreconditionError) {
            dissmissLoadingDialog(RegisterAddressClientActivity.this);
            switch (servicePreconditionError.getCode()){
                case -2:
                    Toast.makeText(RegisterAddressClientActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(RegisterAddressClientActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(RegisterAddressClientActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case 401:
                    break;
                default:
                    Toast.makeText(RegisterAddressClientActivity.this, servicePreconditionError.getMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Handles the registration result sent by addAddress: it persists the client, greets by name
     * or by email when the name is null, stores the session token and opens HomeActivity.
     */
    ClientCallback.ClientReturn registerNewClientReturn = new ClientCallback.ClientReturn() {
        @Override
        public void returnSuccess(@NonNull ClientData clientData) {
            dismissLoadingDialog();

            ClientUtil.saveClient(RegisterAddressClientActivity.this, clientData);

            dismissLoadingDialog();

            if (clientData.getName() == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_welcome, clientData.getEmail()), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_welcome, clientData.getName()), Toast.LENGTH_LONG).show();
            }

            ClientUtil.setSession(RegisterAddressClientActivity.this, clientData.getToken());

            // Start the home activity
            Intent mainActivityIntent = new Intent(RegisterAddressClientActivity.this, HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so this form and the
            // screens before it are gone and Home becomes the root; Back will not return here.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActivityIntent);
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            dismissLoadingDialog();
            Toast.makeText(RegisterAddressClientActivity.this, MibevelErrorMessage.getMessage(RegisterAddressClientActivity.this, mibevelError), Toast.LENGTH_SHORT).show();
        }
    };
    private Spinner state_spinner;
    /**
     * Starts false so text set while onCreate prefills the form cannot start a lookup. It is set
     * true at the end of onCreate, false while a lookup is pending, and true again when the lookup
     * returns or fails.
     */
    private boolean canUpdateFreight = false;
    private MibevelProgressDialog loadingDialog;
    /**
     * Result of the postal-code lookup started by getAddressFromCep; success hands the address to
     * the public method of the same name.
     */
    ClientCallback.ClientAddressReturn getAddressFromCepReturn = new ClientCallback.ClientAddressReturn() {
        @Override
        public void returnSuccess(ClientAddress address) {
            dissmissLoadingDialog(RegisterAddressClientActivity.this);
            getAddressFromCepReturn(address);

        }

        @Override
        public void returnError(MibevelError servicePreconditionError) {
            dissmissLoadingDialog(RegisterAddressClientActivity.this);
            switch (servicePreconditionError.getCode()){
                case -2:
                    Toast.makeText(RegisterAddressClientActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(RegisterAddressClientActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(RegisterAddressClientActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(RegisterAddressClientActivity.this, servicePreconditionError.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
            // Re-enables lookups after a failure, so editing the postal code until the mask is
            // full again retries.
            canUpdateFreight = true;
        }
    };
    /**
     * Read from store configuration in onCreate, then widened by one for the mask separator when
     * it is 8; a value of 0 or less means no length filter.
     */
    private static int postalCodeLength;

    /**
     * Linear scan for the first key whose value equals the given value, or null when none matches.
     * For example, with {"SP" -> "12"} and value "12" it returns "SP". If several keys share a
     * value, which one is returned depends on the map's iteration order.
     */
    public static Object getKeyFromValue(Map hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised here before the layout is set, and again on every resume to pair with close
        // in onPause.
        ExternalApis.getInstance().initialize(getApplication(), this);
        setContentView(R.layout.activity_address_edit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        setSupportActionBar(toolbar);

        setTitle(getResources().getString(R.string.title_add_address));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        registerClientBody = getIntent().getParcelableExtra("NewclientData");

        // Example: a configured length of 8 becomes 9 below, so the filter admits 8 digits plus
        // the separator.
        postalCodeLength = StoreConfig.getInstance(this).getConfigurationInteger(ConfigurationEnum.postalCodeLenght);

        clientData = ClientUtil.getClient(this);
        cartManager = new CartManager(this);

        postalCode = (EditText) findViewById(R.id.postal_code);
        street = (EditText) findViewById(R.id.street_name);
        number = (EditText) findViewById(R.id.street_number);
        complement = (EditText) findViewById(R.id.complement);
        neighborhood = (EditText) findViewById(R.id.neighborhood);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        reference = (EditText) findViewById(R.id.reference);

        TextInputLayout state_container = (TextInputLayout) findViewById(R.id.state_container);
        // The watcher applies the zip-code mask as the user types. Its callback fires once the
        // text reaches the mask's full size, and a lookup starts only if no other lookup is
        // pending and onCreate has finished.
        TextWatcher postaCodeWatch = Mask.insert(getResources().getString(R.string.mask_zip_code), postalCode, new Mask.Callback() {
            @Override
            public void onTextReachMaxSize() {
                if (canUpdateFreight) {
                    RegisterAddressClientActivity.this.showLoadingDialog(RegisterAddressClientActivity.this);
                    Methods.hideKeyboard(RegisterAddressClientActivity.this, postalCode);
                    getAddressFromCep(postalCode.getText().toString());
                }
            }
        });

        postalCode.addTextChangedListener(postaCodeWatch);

        // Gson returns null for a null JSON string, so a missing extra leaves clientAddressExtra
        // null and the form empty.
        clientAddressExtra = new Gson().fromJson(getIntent().getStringExtra(EXTRA_CLIENT_ADDRESS), ClientAddress.class);

        if (clientAddressExtra != null) {
            // Setting the postal code here runs the mask watcher, but canUpdateFreight is still
            // false, so a full prefilled code does not start a lookup.
            populateClientAddressForm(clientAddressExtra);
            if (getIntent().getBooleanExtra(EXTRA_EDIT_ADDRESS, false)) {
                setTitle(getResources().getString(R.string.title_edit_address));
                isUpdate = true;
            }
        }

        // Room for the mask separator
        if (postalCodeLength == 8) {
            postalCodeLength++;
        }

        if (postalCodeLength > 0) {
            postalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(postalCodeLength)});
        }

        saveChanges = (Button) findViewById(R.id.save_changes_button);
        // The button takes the store theme's buy-button color.
        saveChanges.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());


        saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addAddress runs only when every required field passed validation.
                if (validateAddress()) {
                    addAddress();
                }
            }
        });
        // Enabled last so that nothing done earlier in onCreate can start a postal-code lookup.
        canUpdateFreight = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen and goes back to the previous one.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialised on every resume because onPause closes it; the screen name is then
        // reported for this form.
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_address));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    /**
     * Builds an address that carries only the postal code and asks the client service to complete
     * it; the answer arrives in getAddressFromCepReturn.
     */
    private void getAddressFromCep(String postalCode) {
        Methods.hideKeyboard(this, this.postalCode);
        // This stays false until the lookup returns or fails, which blocks repeated lookups while
        // one is pending.
        canUpdateFreight = false;
        ClientAddress address = new ClientAddress();
        address.setPostalCode(postalCode);

        ClientService.getInstance(RegisterAddressClientActivity.this).getAddressFromCep(address, getAddressFromCepReturn);
    }

    /**
     * Checks every required field without stopping at the first failure, so all errors show at
     * once. Each field that is filled has its error cleared, so stale errors vanish after a
     * correction. Complement and reference are optional, and the postal code is checked only for
     * emptiness.
     */
    private boolean validateAddress() {

        boolean field = true;

        String Postalcode = postalCode.getText().toString();
        String Street = street.getText().toString();
        String Number = number.getText().toString();
        String Complement = complement.getText().toString();
        String Neighborhood = neighborhood.getText().toString();
        String City = city.getText().toString();

        if (TextUtils.isEmpty(Postalcode)) {
            postalCode.setError(getString(R.string.error_zip_code_not_informed));
            field = false;
        } else {
            postalCode.setError(null);
        }

        if (TextUtils.isEmpty(state.getText().toString())) {
            state.setError(getString(R.string.error_state_not_informed));
            field = false;
        } else {
            state.setError(null);
        }

        if (TextUtils.isEmpty(City)) {
            city.setError(getString(R.string.error_city_not_informed));
            field = false;
        } else {
            city.setError(null);
        }

        if (TextUtils.isEmpty(Street)) {
            street.setError(getString(R.string.error_street_not_informed));
            field = false;
        } else {
            street.setError(null);
        }

        if (TextUtils.isEmpty(Number)) {
            number.setError(getString(R.string.error_number_not_informed));
            field = false;
        } else {
            number.setError(null);
        }

        if (TextUtils.isEmpty(Neighborhood)) {
            neighborhood.setError(getString(R.string.error_neighborhood_not_informed));
            field = false;
        } else {
            neighborhood.setError(null);
        }
        return field;
    }

    /**
     * Shows the loading dialog and copies the form into a new ClientAddress. It attaches that
     * address and the stored client's token to the registration body, then sends the body; the
     * dialog is closed by registerNewClientReturn.
     */
    private void addAddress() {
        this.showLoadingDialog(this);
        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setPostalCode(postalCode.getText().toString());
        clientAddress.setStreet(street.getText().toString());
        clientAddress.setNumber(number.getText().toString());
        clientAddress.setComplement(complement.getText().toString());
        clientAddress.setNeighborhood(neighborhood.getText().toString());
        clientAddress.setReference(reference.getText().toString());
        clientAddress.setCity(city.getText().toString());

        // The state is sent as a region id from the spinner only when the store config has a state
        // combo and the spinner and map are both set; otherwise the state text is sent.
        if (StoreConfig.getInstance(this).getConfigurationJson(ConfigurationEnum.stateCombo) != null
                && state_spinner != null && StateCombo != null) {
            // The spinner's label is turned back into its region id through StateCombo.
            String texto = state_spinner.getSelectedItem().toString();
            clientAddress.setRegionId((StateCombo.get(texto)));
        } else {
            clientAddress.setState(state.getText().toString());
        }
        clientAddress.setClientToken(clientData.getToken());

        boolean isAddCart = getIntent().getBooleanExtra(EXTRA_ADD_ADDRESS, false);

        registerClientBody.setAddress(clientAddress);
        Methods.hideKeyboard(this, this.saveChanges);

        // Registration replaces the earlier address-only save; its result goes to
        // registerNewClientReturn.
        ClientService.getInstance(this).registerNewClient(registerClientBody, registerNewClientReturn);

    }

    /**
     * Copies the address into the text fields. When a region id and the state map and spinner are
     * all present, it selects the spinner item whose label maps to that id.
     */
    private void populateClientAddressForm(final ClientAddress clientAddress) {

        postalCode.setText(clientAddress.getPostalCode());
        street.setText(clientAddress.getStreet());
        number.setText(clientAddress.getNumber());
        complement.setText(clientAddress.getComplement());
        city.setText(clientAddress.getCity());
        state.setText(clientAddress.getState());
        neighborhood.setText(clientAddress.getNeighborhood());

        if (clientAddress.getRegionId() != null && StateCombo != null && state_spinner != null) {

            String valor = clientAddress.getRegionId();
            // The reverse lookup returns null when no label maps to the region id.
            String key = getKeyFromValue(StateCombo, valor).toString();

            state_spinner.setSelection(adapterSpinnerState.getPosition(key));
        }
    }

    /**
     * Fills the form from a postal-code lookup, keeping whatever postal code the user typed. A
     * blank state means no address was found, so the other fields are cleared rather than left
     * holding a previous result. Either way, lookups are re-enabled at the end.
     */
    public void getAddressFromCepReturn(ClientAddress clientAddress) {
        ToolbarActivityHelper.dissmissLoadingDialog(this);

        // For example, a lookup that returns a street but an empty state is still treated as not
        // found.
        if (TextUtils.isEmpty(clientAddress.getState())) {
            Toast.makeText(this, this.getString(R.string.status_address_not_found), Toast.LENGTH_SHORT).show();

            street.setText("");
            number.setText("");
            complement.setText("");
            city.setText("");
            state.setText("");
            neighborhood.setText("");
        } else {
            street.setText(clientAddress.getStreet());
            number.setText(clientAddress.getNumber());
            complement.setText(clientAddress.getComplement());
            city.setText(clientAddress.getCity());
            state.setText(clientAddress.getState());
            neighborhood.setText(clientAddress.getNeighborhood());

            if (clientAddress.getRegionId() != null && StateCombo != null && state_spinner != null) {

                String valor = clientAddress.getRegionId();
                String key = getKeyFromValue(StateCombo, valor).toString();

                state_spinner.setSelection(adapterSpinnerState.getPosition(key));
            }
        }
        canUpdateFreight = true;
    }

    /**
     * Only closes this screen, returning to whichever screen opened it.
     */
    private void returnToProfileActivity() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Re-applies the theme color to the toolbar each time the window regains focus.
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }

        super.onWindowFocusChanged(hasFocus);

    }

}
