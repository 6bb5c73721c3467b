/*
 * Lets the user type or edit a postal address and saves it either to the client profile or to the
 * current cart. The postal code field carries an input mask whose max-size callback starts a
 * postal-code lookup, and the lookup result fills the other fields. The canUpdateFreight flag
 * gates that lookup: it stays false while onCreate fills the form and while a lookup is running,
 * so neither starts another. Saving runs validateAddress first, then addAddress or updateAddress,
 * and the callback fields dismiss the shared loading dialog and either finish the activity or show
 * a toast.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.dialog.MibevelProgressDialog;
import br.com.mibevel.utils.ui.helper.Mask;

import com.google.gson.Gson;

import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddressClientActivity extends AppCompatActivity {

    private final static String LOG_TAG = "AddressClientAdd";
    /**
     * Intent extra holding a ClientAddress as JSON; when present it pre-fills the form.
     */
    public static final String EXTRA_CLIENT_ADDRESS = "ClientAddressExtra";
    /**
     * Boolean intent extra; when true, addAddress sends the new address to the cart instead of
     * registering it on the client.
     */
    public static final String EXTRA_ADD_ADDRESS = "add_address_cart";
    /**
     * Boolean intent extra; when true, updateAddress sends the edited address to the cart instead
     * of updating the client's stored address.
     */
    public static final String EXTRA_FROM_CHECKOUT = "IsFromCheckout";
    /**
     * Boolean intent extra; only read when an address extra is present, and switches the screen
     * into update mode.
     */
    public static final String EXTRA_EDIT_ADDRESS = "edit_address_cart";

    /* Informacoes de endereco */
    public EditText postalCode;
    public EditText street;
    public EditText number;
    public EditText complement;
    public EditText city;
    public EditText neighborhood;
    public EditText state;
    public Button saveChanges;
    private Spinner state_spinner;
    ArrayAdapter<String> adapterSpinnerState;

    /**
     * True only when an address extra was given together with EXTRA_EDIT_ADDRESS; the save button
     * then calls updateAddress, which relies on clientAddressExtra being non-null.
     */
    Boolean isUpdate = false;
    ClientData clientData;
    /**
     * Maximum postal code length read from store configuration in onCreate and adjusted there
     * before it becomes an input filter.
     */
    private static int postalCodeLength;

    private Toolbar toolbar;
    
    private MibevelProgressDialog loadingDialog;
    /* Combo de estados: nome do estado -> id da regiao */
    Map<String, String> StateCombo;

    ClientAddress clientAddressExtra;
    CartManager cartManager;

    /**
     * Gates the postal-code lookup: false while onCreate fills the form and while a lookup is
     * running, true otherwise.
     */
    private boolean canUpdateFreight = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its fonts apply to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same initialize call runs again in onResume and is paired with close in onPause.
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

        // Read before the form is filled, though the length filter built from it is applied only
        // after populateClientAddressForm.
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


        // Máscara para o Postal Code
        String fullMask = this.getResources().getString(R.string.mask_zip_code);

        // The callback fires when the masked text reaches full size; it only starts a lookup when
        // canUpdateFreight is true, so text set in code during onCreate does not trigger one.
        TextWatcher masked = Mask.insert(fullMask, postalCode, new Mask.Callback() {
            @Override
            public void onTextReachMaxSize() {
                if (canUpdateFreight) {
                    Methods.showLoadingDialog(AddressClientActivity.this);
                    Methods.hideKeyboard(AddressClientActivity.this, postalCode);
                    getAddressFromCep(postalCode.getText().toString());
                }
            }
        });

        postalCode.addTextChangedListener(masked);

        // Verificar se estamos editando ou adicionando o endereço
        clientAddressExtra = new Gson().fromJson(getIntent().getStringExtra(EXTRA_CLIENT_ADDRESS), ClientAddress.class);

        if (clientAddressExtra != null) {
            populateClientAddressForm(clientAddressExtra);
            if (getIntent().getBooleanExtra(EXTRA_EDIT_ADDRESS, false)) {
                setTitle(getResources().getString(R.string.title_edit_address));
                isUpdate = true;
            }
        }

        // A configured length of 8 becomes a filter of 9 characters; any other positive value is
        // used as is, and zero or a negative value adds no length filter.
        if (postalCodeLength == 8)
            postalCodeLength++;

        if (postalCodeLength > 0)
            postalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(postalCodeLength)});

        saveChanges = (Button) findViewById(R.id.save_changes_button);
        saveChanges.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());

        saveChanges.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validateAddress()) {
                    if (isUpdate)
                        updateAddress();
                    else
                        addAddress();
                }
            }
        });

        // Set last, after the form was filled, so only user edits can start a postal-code lookup.
        canUpdateFreight = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow just closes the screen without saving.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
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
        // Pairs with the initialize call in onResume.
        ExternalApis.getInstance().close(this);
    }

    /**
     * Starts a server lookup for the typed postal code; the reply reaches getAddressFromCepReturn,
     * whose callback fields dismiss the loading dialog shown by the mask callback.
     */
    private void getAddressFromCep(String addressCep) {
        Methods.hideKeyboard(this, postalCode);
        // Cleared before the request and set again when the lookup returns or fails, so typing
        // during the lookup does not start another.
        canUpdateFreight = false;
        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setPostalCode(addressCep);
        ClientService.getInstance(AddressClientActivity.this).getAddressFromCep(clientAddress, getAddressFromCepReturn);
    }

    /**
     * Handles replies from registerNewAddress and updateAddress: on success it stores the returned
     * client data and closes the screen.
     */
    ClientCallback.ClientReturn clientReturn = new ClientCallback.ClientReturn() {
        @Override
        public void returnSuccess(final ClientData ClientDataReturn) {
            Methods.dismissLoadingDialog();
            ClientUtil.saveClient(AddressClientActivity.this, ClientDataReturn);
            returnToProfileActivity();

        }

        @Override
        public void returnError(final MibevelError error) {
            Methods.dismissLoadingDialog();
            switch (error.getCode()) {
                // A 401 shows nothing here; the other known codes show fixed messages and any
                // other code shows the server's message.
                case 401:
                    break;
                case -1:
                    Toast.makeText(AddressClientActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(AddressClientActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(AddressClientActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(AddressClientActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    break;
            }

        }
    };


    /**
     * Checks every required field instead of stopping at the first failure, so all empty fields
     * get an error at once. The complement is optional and never flagged. The state comes from the
     * spinner when a state combo is in use, otherwise from the text field, which must then be
     * non-empty.
     */
    private boolean validateAddress() {
        String postalCodeString = postalCode.getText().toString();
        String streetString = street.getText().toString();
        String numberString = number.getText().toString();
        String complementString = complement.getText().toString();
        String neighborhoodString = neighborhood.getText().toString();
        String cityString = city.getText().toString();
        String stateString = "";
        String stateSpinner = "";
        boolean valid = true;

        /* Verificando se o codigo postal ta vazio */
        if (TextUtils.isEmpty(postalCodeString)) {
            postalCode.setError(getString(R.string.error_zip_code_not_informed));
            valid = false;
        } else {
            postalCode.setError(null);
        }

        if (StoreConfig.getInstance(this).getConfigurationJson(ConfigurationEnum.stateCombo) != null
                && state_spinner != null && StateCombo != null)
            stateSpinner = state_spinner.getSelectedItem().toString();
        else {
            stateString = state.getText().toString();
            if (TextUtils.isEmpty(stateString)) {
                state.setError(getString(R.string.error_state_not_informed));
                valid = false;
            } else {
                state.setError(null);
            }
        }

        if (TextUtils.isEmpty(cityString)) {
            city.setError(getString(R.string.error_city_not_informed));
            valid = false;
        } else {
            city.setError(null);
        }

        if (TextUtils.isEmpty(streetString)) {
            street.setError(getString(R.string.error_street_not_informed));
            valid = false;
        } else {
            street.setError(null);
        }

        if (TextUtils.isEmpty(numberString)) {
            number.setError(getString(R.string.error_number_not_informed));
            valid = false;
        } else {
            number.setError(null);
        }

        if (TextUtils.isEmpty(neighborhoodString)) {
            neighborhood.setError(getString(R.string.error_neighborhood_not_informed));
            valid = false;
        } else {
            neighborhood.setError(null);
        }
        return valid;
    }


    /**
     * Builds a new address from the form and sends it to one of two services, both of which first
     * show the loading dialog.
     */
    private void addAddress() {
        Methods.showLoadingDialog(this);
        /* Montando o endereco a partir do formulario */
        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setPostalCode(postalCode.getText().toString());
        clientAddress.setStreet(street.getText().toString());
        clientAddress.setNumber(number.getText().toString());
        clientAddress.setComplement(complement.getText().toString());
        clientAddress.setNeighborhood(neighborhood.getText().toString());
        clientAddress.setCity(city.getText().toString());
        // With a state combo the region id mapped from the selected name is sent in place of the
        // state text.
        if (StoreConfig.getInstance(this).getConfigurationJson(ConfigurationEnum.stateCombo) != null
                && state_spinner != null && StateCombo != null) {
            String stateComboString = state_spinner.getSelectedItem().toString();
            clientAddress.setRegionId(StateCombo.get(stateComboString));
        } else {
            clientAddress.setState(state.getText().toString());
        }
        clientAddress.setClientToken(clientData.getToken());

        // Cart path: the address is attached to the current cart id, and cartReturn finishes the
        // screen on success. Otherwise it is registered on the client together with the stored
        // client name.
        if (getIntent().getBooleanExtra(EXTRA_ADD_ADDRESS, false)) {
            clientAddress.setCartId(cartManager.getCartId());
            CartService.getInstance(AddressClientActivity.this).addAddress(clientAddress, cartReturn);
        } else {
            clientAddress.setName(ClientUtil.getClient(getApplicationContext()).getName());
            ClientService.getInstance(this).registerNewAddress(clientAddress, clientReturn);
        }
    }

    /**
     * Like addAddress but keeps the id of the address passed in, so the server updates that
     * record; only reached when isUpdate is true, which guarantees clientAddressExtra is set.
     */
    private void updateAddress() {
        Methods.showLoadingDialog(this);

        /* Populating the address from the form */
        ClientAddress clientAddress = new ClientAddress();
        clientAddress.setId(clientAddressExtra.getId());
        clientAddress.setPostalCode(postalCode.getText().toString());
        clientAddress.setStreet(street.getText().toString());
        clientAddress.setNumber(number.getText().toString());
        clientAddress.setComplement(complement.getText().toString());
        clientAddress.setNeighborhood(neighborhood.getText().toString());
        clientAddress.setCity(city.getText().toString());
        clientAddress.setName(ClientUtil.getClient(getApplicationContext()).getName());
        /* With a state combo, send the region id instead of the state name */
        if (StoreConfig.getInstance(this).getConfigurationJson(ConfigurationEnum.stateCombo) != null
                && state_spinner != null && StateCombo != null) {
            String stateComboString = state_spinner.getSelectedItem().toString();
            clientAddress.setRegionId(StateCombo.get(stateComboString));
        } else {
            clientAddress.setState(state.getText().toString());
        }
        clientAddress.setClientToken(clientData.getToken());
        // From checkout the edited address goes to the cart through the same addAddress call used
        // for new cart addresses; otherwise the client's address is updated.
        if (getIntent().getBooleanExtra(EXTRA_FROM_CHECKOUT, false)) {
            clientAddress.setCartId(cartManager.getCartId());
            CartService.getInstance(AddressClientActivity.this).addAddress(clientAddress, cartReturn);
        } else {
            ClientService.getInstance(this).updateAddress(clientAddress, clientReturn);
        }
    }

    /**
     * Handles cart address replies: success stores the returned cart, when one came back, and
     * closes the screen; errors keep the screen open so the user can retry.
     */
    CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {
        @Override
        public void returnError(MibevelError error) {
            Methods.dismissLoadingDialog();
            switch (error.getCode()) {
                case -3:
                    Toast.makeText(AddressClientActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(AddressClientActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(AddressClientActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(AddressClientActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }

        }

        @Override
        public void returnSuccess(Cart cartJsonResponse) {
            Methods.dismissLoadingDialog();
            if (cartJsonResponse != null)
                cartManager.saveCart(cartJsonResponse);
            finish();
        }
    };


    /**
     * Handles the postal-code lookup reply; on error it sets canUpdateFreight back to true so a
     * later full postal code can start a new lookup.
     */
    ClientCallback.ClientAddressReturn getAddressFromCepReturn = new ClientCallback.ClientAddressReturn() {
        @Override
        public void returnSuccess(ClientAddress clientAddress) {
            Methods.dismissLoadingDialog();
            getAddressFromCepReturn(clientAddress);
        }

        @Override
        public void returnError(MibevelError error) {
            Methods.dismissLoadingDialog();
            canUpdateFreight = true;
            switch (error.getCode()) {
                case -3:
                    Toast.makeText(AddressClientActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(AddressClientActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(AddressClientActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(AddressClientActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Copies a stored address into the form; the state text is trimmed, so the address must carry
     * a non-null state. With a state combo, the region id is turned back into a state name and
     * that name is selected in the spinner.
     */
    private void populateClientAddressForm(ClientAddress clientAddress) {
        postalCode.setText(clientAddress.getPostalCode());
        street.setText(clientAddress.getStreet());
        number.setText(clientAddress.getNumber());
        complement.setText(clientAddress.getComplement());
        city.setText(clientAddress.getCity());
        state.setText(clientAddress.getState().trim());
        neighborhood.setText(clientAddress.getNeighborhood());
        if (clientAddress.getRegionId() != null && StateCombo != null && state_spinner != null) {
            String regionId = clientAddress.getRegionId();
            String stateDroid = getKeyFromValue(StateCombo, regionId).toString();
            state_spinner.setSelection(adapterSpinnerState.getPosition(stateDroid));
        }
    }


    /**
     * Reverse lookup by linear scan: returns the first key whose value equals the given one, in
     * the map's key order, or null when none matches. Every value must be non-null because equals
     * is called on it. For example {"SP" -> "35"} with value "35" returns "SP". Both callers call
     * toString on the result, so the region id must be one of the map's values.
     */
    public static Object getKeyFromValue(Map hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }


    /**
     * An empty state in the reply counts as "address not found": every field except the postal
     * code is cleared so no stale address stays. Otherwise the reply fills the fields. Either way
     * canUpdateFreight is set back to true.
     */
    public void getAddressFromCepReturn(ClientAddress address) {

        Methods.dismissLoadingDialog();

        if (TextUtils.isEmpty(address.getState())) {
            Toast.makeText(AddressClientActivity.this, getString(R.string.status_address_not_found), Toast.LENGTH_SHORT).show();
            street.setText("");
            number.setText("");
            complement.setText("");
            city.setText("");
            state.setText("");
            neighborhood.setText("");
        } else {
            street.setText(address.getStreet());
            number.setText(address.getNumber());
            complement.setText(address.getComplement());
            city.setText(address.getCity());
            state.setText(address.getState());
            neighborhood.setText(address.getNeighborhood());
            /* Se houver regiao, seleciona o estado correspondente no combo */
            if (address.getRegionId() != null && StateCombo != null && state_spinner != null) {
                String regionId = address.getRegionId();
                String stateCombo = getKeyFromValue(StateCombo, regionId).toString();
                state_spinner.setSelection(adapterSpinnerState.getPosition(stateCombo));
            }
        }

        canUpdateFreight = true;
    }


    private void returnToProfileActivity() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }


}
