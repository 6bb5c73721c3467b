/*
 * Lets the shopper pick a store for in-store pickup and records that choice as the cart's freight.
 * The launching intent carries a Freight JSON whose states fill the first spinner, plus an
 * optional seller JSON. Choosing a state fetches store locations through CartService.
 * getStoresReturn fills the city spinner, picking a city fills the store spinner, and picking a
 * store shows its address and the receiver options. Every spinner keeps a placeholder at position
 * 0, so list index i sits at position i+1. confirmWithdraw validates the form, builds a single or
 * a per-item multi-freight request, saves the returned cart and finishes.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.StringAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightBySeller;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.MultiFreightRequest;
import br.com.mibevel.provider.model.MultiFreightRequestItem;
import br.com.mibevel.provider.model.State;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;
import br.com.mibevel.utils.ui.helper.Mask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class WithdrawInStoreActivity extends AppCompatActivity {

    /**
     * Intent extra key for a Freight serialized as JSON; its states list fills the state spinner.
     */
    public static final String FREIGHT = "freight";
    /**
     * Optional intent extra key for a FreightBySeller JSON; when it is present, confirmation sends
     * one multi-freight entry per cart item of that seller.
     */
    public static  final String KEY_MULTIPLE_SELLERS = "MultipleSellers";

    private Toolbar toolbar;
    private RelativeLayout complementLayout;
    private LinearLayout profileLayout;
    private RadioGroup groupPersona;
    private TextView nameAddress;
    private TextView descriptionAddress;
    private RadioButton iRadio;
    private RadioButton otherRadio;

    private Button confirm;
    private EditText name;
    private EditText document;

    private Spinner spinnerStates;
    private Spinner spinnerCity;
    private Spinner spinnerLocal;

    /**
     * Spinner position p, where p is at least 1, maps to states.get(p - 1), because position 0
     * holds the placeholder.
     */
    private List<State> states;
    /**
     * Stores returned for the most recently fetched state, and null until the first fetch with
     * results. The city and store spinners and getSelectedFreight all filter this list.
     */
    private List<StoreLocation> storeLocations;
    private CartManager cartManager;
    private MibevelToastNotification toast;

    /**
     * Stays null without the multiple-sellers extra, which sends confirmation down the single
     * addFreight path.
     */
    private FreightBySeller seller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_is_store);

        createToolbar();

        this.toast = MibevelToastNotification.getInstance(this);
        this.cartManager = new CartManager(this);

        this.spinnerStates = (Spinner) findViewById(R.id.withdraw_in_store_states);
        this.spinnerCity = (Spinner) findViewById(R.id.withdraw_in_store_city);
        this.spinnerLocal = (Spinner) findViewById(R.id.withdraw_in_store_local);
        this.complementLayout = (RelativeLayout) findViewById(R.id.withdraw_in_store_complement_layout);
        this.profileLayout = (LinearLayout) findViewById(R.id.withdraw_in_store_other_profile_layout);
        this.groupPersona = (RadioGroup) findViewById(R.id.withdraw_in_store_persona);
        this.nameAddress = (TextView) findViewById(R.id.withdraw_in_store_address_name);
        this.descriptionAddress = (TextView) findViewById(R.id.withdraw_in_store_address_descripition);
        this.confirm = (Button) findViewById(R.id.withdraw_in_store_finish);
        this.name = (EditText) findViewById(R.id.withdraw_in_store_name);
        this.document = (EditText) findViewById(R.id.withdraw_in_store_document);
        this.iRadio = (RadioButton) findViewById(R.id.i_radio_button);
        this.otherRadio = (RadioButton) findViewById(R.id.other_radio_button);

        this.states = new ArrayList<>();

        if (this.getIntent() != null) {
            Freight freight = new Gson().fromJson(this.getIntent().getStringExtra(FREIGHT), Freight.class);
            // Replaces the empty default list with the states of the deserialized Freight.
            this.states = freight.getStates();

            if (this.getIntent().hasExtra(KEY_MULTIPLE_SELLERS)) {
                this.seller = new Gson().fromJson(this.getIntent().getStringExtra(KEY_MULTIPLE_SELLERS), FreightBySeller.class);
            }
        }

        List<String> stringStates = new ArrayList<>();
        // Position 0 of the state spinner is this prompt, so selecting it means no state has been
        // chosen yet.
        stringStates.add(this.getResources().getString(R.string.label_select_state));

        for (State state : this.states) {
            stringStates.add(state.getName());
        }

        this.spinnerStates.setAdapter(new StringAdapter(this, stringStates));
        this.spinnerStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selecting the prompt resets the city spinner to just its own prompt and disables
                // it. This runs on the initial selection as well.
                if (position == 0) {
                    List<String> cities = new ArrayList<>();
                    cities.add(WithdrawInStoreActivity.this.getResources().getString(R.string.label_select_city));
                    WithdrawInStoreActivity.this.spinnerCity.setEnabled(false);
                    WithdrawInStoreActivity.this.spinnerCity.setAdapter(new StringAdapter(WithdrawInStoreActivity.this, cities));
                } else {
                    // Shows the loading dialog and asks for that state's stores, tagged with the
                    // current cart id. For example, position 3 fetches states.get(2). The result
                    // arrives in storeLocationsReturn, which dismisses the dialog.
                    Methods.showLoadingDialog(WithdrawInStoreActivity.this);
                    State state = states.get(position - 1);
                    state.setCartId(cartManager.getCartId());
                    CartService.getInstance(WithdrawInStoreActivity.this).getStores(state, storeLocationsReturn);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> cities = new ArrayList<>();
        cities.add(this.getResources().getString(R.string.label_select_city));

        this.spinnerCity.setAdapter(new StringAdapter(this, cities));
        this.spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The store list is reset and disabled for the city prompt, and also when no
                // stores have been loaded, so the filter below always has data.
                if (position == 0 || WithdrawInStoreActivity.this.storeLocations == null || WithdrawInStoreActivity.this.storeLocations.size() == 0) {
                    List<String> locals = new ArrayList<>();
                    locals.add(WithdrawInStoreActivity.this.getResources().getString(R.string.label_select_one_store));
                    WithdrawInStoreActivity.this.spinnerLocal.setEnabled(false);
                    WithdrawInStoreActivity.this.spinnerLocal.setAdapter(new StringAdapter(WithdrawInStoreActivity.this, locals));
                } else {
                    // Keeps the stores whose city matches the chosen text, ignoring case, and
                    // sorts them by name beneath the store prompt.
                    String cityTxt = parent.getItemAtPosition(position).toString();
                    List<String> stores = new ArrayList<>();

                    for (StoreLocation storeLocation : storeLocations) {
                        if (storeLocation.getAddressInfo().getCity().equalsIgnoreCase(cityTxt)) {
                            stores.add(storeLocation.getName());
                        }
                    }

                    Collections.sort(stores);

                    List<String> local = new ArrayList<>();
                    local.add(WithdrawInStoreActivity.this.getResources().getString(R.string.label_select_one_store));
                    local.addAll(stores);

                    WithdrawInStoreActivity.this.spinnerLocal.setEnabled(true);
                    WithdrawInStoreActivity.this.spinnerLocal.setAdapter(new StringAdapter(WithdrawInStoreActivity.this, local));

                    // When exactly one store matches, the list holds the prompt plus that store,
                    // so selecting position 1 fires the store listener and shows its address
                    // without a tap.
                    if (local.size() == 2){
                        WithdrawInStoreActivity.this.spinnerLocal.setSelection(1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> locals = new ArrayList<>();
        locals.add(this.getResources().getString(R.string.label_select_one_store));

        this.spinnerLocal.setAdapter(new StringAdapter(this, locals));
        this.spinnerLocal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The address and receiver section stays hidden while the store prompt is
                // selected.
                if (position == 0) {
                    WithdrawInStoreActivity.this.complementLayout.setVisibility(View.GONE);
                } else {
                    WithdrawInStoreActivity.this.complementLayout.setVisibility(View.VISIBLE);
                    String localTxt = parent.getItemAtPosition(position).toString();

                    // Starts as an empty StoreLocation and is replaced by the store whose city and
                    // name both match, ignoring case; when several match, the last one wins.
                    StoreLocation selectedLocal = new StoreLocation();

                    for (StoreLocation storeLocation : WithdrawInStoreActivity.this.storeLocations) {
                        if (storeLocation.getAddressInfo().getCity().equalsIgnoreCase(WithdrawInStoreActivity.this.spinnerCity.getItemAtPosition(WithdrawInStoreActivity.this.spinnerCity.getSelectedItemPosition()).toString())) {
                            if (storeLocation.getName().equalsIgnoreCase(localTxt)) {
                                selectedLocal = storeLocation;
                            }
                        }
                    }

                    WithdrawInStoreActivity.this.nameAddress.setText(localTxt);
                    WithdrawInStoreActivity.this.descriptionAddress.setText(selectedLocal.getAddressInfo().toFormattedString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // City and store stay disabled until the earlier spinner has produced their contents.
        this.spinnerCity.setEnabled(false);
        this.spinnerLocal.setEnabled(false);

        this.groupPersona.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each radio button's tag must parse as an integer. A checked button tagged 1
                // hides the name and document fields, and any other button shows them.
                RadioButton button = (RadioButton) group.findViewById(checkedId);

                if (Integer.parseInt(button.getTag().toString()) == 1 && button.isChecked()) {
                    WithdrawInStoreActivity.this.profileLayout.setVisibility(View.GONE);
                } else {
                    WithdrawInStoreActivity.this.profileLayout.setVisibility(View.VISIBLE);
                }

                // The confirm button appears only once a receiver option has been chosen.
                WithdrawInStoreActivity.this.confirm.setVisibility(View.VISIBLE);
            }
        });


        this.confirm.setBackgroundColor(StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());
        this.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmWithdraw();
            }
        });

        // Formats the document field with the mask pattern as the user types, so the length check
        // in hasError measures the masked text.
        TextWatcher maskDocument = Mask.insert(this.getResources().getString(R.string.mask_person_identity), this.document);
        this.document.addTextChangedListener(maskDocument);
    }

    @Override
    protected void onResume() {
        // Starts external APIs on every resume, paired with the close in onPause.
        super.onResume();
        /* Start external init */
        ExternalApis.getInstance().initialize(getApplication(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /* Close external resources */
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(this.toolbar, StoreTheme.getInstance(this)
                    .getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Colors the toolbar from the store theme, installs it as the action bar, sets the title and
     * enables the up arrow.
     */
    private void createToolbar() {

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);

        ToolbarColorizeHelper.colorizeToolbar(this.toolbar, StoreTheme.getInstance(this)
                .getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

        setSupportActionBar(this.toolbar);
        setTitle(getResources().getString(R.string.title_activity_withdraw_in_store));

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Does nothing when validation fails. Otherwise it shows the loading dialog, and both request
     * paths below report to addFreightReturn, which dismisses the dialog.
     */
    private void confirmWithdraw(){
        if (this.hasError()) {
            return;
        }

        Methods.showLoadingDialog(this);

        Freight selectedFreight = this.getSelectedFreight();

        // The receiver's name and document are attached only when someone other than the buyer
        // will collect the order.
        if (this.otherRadio.isChecked()) {
            selectedFreight.setReceiverName(this.name.getText().toString());
            selectedFreight.setReceiverDocument(this.document.getText().toString());
        }

        if (this.seller == null) {
            CartService.getInstance(this).addFreight(selectedFreight, this.addFreightReturn);
        } else {
            MultiFreightRequest multiFreightRequest = new MultiFreightRequest();
            multiFreightRequest.setCartId(this.cartManager.getCartId());
            multiFreightRequest.setFreights(new ArrayList<MultiFreightRequestItem>());

            if (this.otherRadio.isChecked()) {

                multiFreightRequest.setReceiverName(this.name.getText().toString());
                multiFreightRequest.setReceiverDocument(this.document.getText().toString());
            }

            // Every item of the seller gets its own entry keyed by SKU, all pointing to the same
            // store freight id and delivery windows.
            for (CartItem cartItem : seller.getCartItems()) {
                multiFreightRequest.addFreight(new MultiFreightRequestItem(cartItem.getSkuId(), selectedFreight.getId(), selectedFreight.getSelectedDeliveryWindows()));
            }

            CartService.getInstance(this).addMultiFreight(multiFreightRequest, this.addFreightReturn);
        }

    }

    /**
     * Checks state, city, store and receiver option in that order, stopping at the first missing
     * one with a long toast. The name and document checks both run, so both field errors can
     * appear together. An empty document is mandatory, and one shorter than 12 characters is
     * invalid, so an 11-character entry is rejected.
     */
    private boolean hasError() {

        if (this.spinnerStates.getSelectedItemPosition() == 0) {
            Toast.makeText(this, this.getResources().getString(R.string.label_select_state), Toast.LENGTH_LONG).show();
            return true;
        }

        if (this.spinnerCity.getSelectedItemPosition() == 0) {
            Toast.makeText(this, this.getResources().getString(R.string.label_select_city), Toast.LENGTH_LONG).show();
            return true;
        }

        if (this.spinnerLocal.getSelectedItemPosition() == 0) {
            Toast.makeText(this, this.getResources().getString(R.string.label_select_store), Toast.LENGTH_LONG).show();
            return true;
        }

        if (this.groupPersona.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, this.getResources().getString(R.string.label_select_who_will_receive), Toast.LENGTH_LONG).show();
            return true;
        }

        boolean hasError = false;

        if (this.otherRadio.isChecked() && TextUtils.isEmpty(this.name.getText().toString())){
            this.name.setError(this.getResources().getString(R.string.error_mandatory_field));
            hasError = true;
        }

        if (this.otherRadio.isChecked() && TextUtils.isEmpty(this.document.getText().toString())){
            this.document.setError(this.getResources().getString(R.string.error_mandatory_field));
            hasError = true;
        } else if (this.otherRadio.isChecked() && this.document.getText().toString().length() < 12){
            this.document.setError(this.getResources().getString(R.string.error_invalid_field));
            hasError = true;
        }

        return hasError;
    }

    /**
     * Adapts the store lookup callback. The unchecked cast narrows the wildcard list so that
     * getStoresReturn can keep it as storeLocations.
     */
    CartCallback.StoreLocationsReturn storeLocationsReturn = new CartCallback.StoreLocationsReturn() {
        @Override
        public void returnSuccess(List<? extends StoreLocation> data) {
            WithdrawInStoreActivity.this.getStoresReturn((List<StoreLocation>) data);
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            Methods.dismissLoadingDialog();

            // Codes -3 and -1 show fixed resource messages and -2 shows a literal offline message.
            // Any other code shows the server message through the custom toast, and nothing at all
            // when that message is empty.
            switch (mibevelError.getCode()) {

                case -3:
                    Toast.makeText(WithdrawInStoreActivity.this, WithdrawInStoreActivity.this.getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(WithdrawInStoreActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(WithdrawInStoreActivity.this, WithdrawInStoreActivity.this.getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                        toast.setMessage(mibevelError);
                        toast.show();
                    }

                    break;
            }
        }
    };

    /**
     * Always dismisses the loading dialog first. An empty or null result shows a no-stock toast
     * and moves the city spinner back to its prompt and disables it.
     */
    public void getStoresReturn(List<StoreLocation> data) {

        Methods.dismissLoadingDialog();

        if (data == null || data.size() == 0) {
            Toast.makeText(this, this.getResources().getString(R.string.label_there_is_no_stores_wit_stock_for_that_state), Toast.LENGTH_SHORT).show();
            this.spinnerCity.setSelection(0);
            this.spinnerCity.setEnabled(false);
        } else {
            this.storeLocations = data;
            this.spinnerCity.setEnabled(true);

            List<String> cities = new ArrayList<>();
            for (StoreLocation storeLocation : storeLocations) {
                cities.add(storeLocation.getAddressInfo().getCity());
            }

            // Removes duplicate city names through a HashSet, which is case-sensitive, and then
            // sorts them. For example, stores in B, A, B give the spinner items prompt, A, B.
            List<String> distinctCities = new ArrayList<>(new HashSet<>(cities));
            Collections.sort(distinctCities);

            List<String> citiesSpinner = new ArrayList<>();
            citiesSpinner.add(this.getResources().getString(R.string.label_select_city));
            citiesSpinner.addAll(distinctCities);

            this.spinnerCity.setAdapter(new StringAdapter(this, citiesSpinner));

            // A single city is selected at once, which triggers the city listener and fills the
            // stores. With several cities the dropdown is opened for the user.
            if (citiesSpinner.size() == 2) {
                this.spinnerCity.setSelection(1);
            } else if (citiesSpinner.size() > 2){
                this.spinnerCity.performClick();
            }

        }
    }

    /**
     * Handles the result of both the single and the multi-freight request. On success it saves the
     * returned cart and closes the screen even when the cart is null.
     */
    CartCallback.CartReturn addFreightReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart data) {

            Methods.dismissLoadingDialog();

            if (data != null) {
                /* Saves cart*/
                cartManager.saveCart(data);

                // Shows the cart's messages only when the first one, cast to MibevelError, has a
                // non-null text.
                if (data.getMessages() != null && data.getMessages().size() > 0 && ((MibevelError) data.getMessages().get(0)).getMessage() != null) {
                    toast.setMessages(data.getMessages());
                    toast.show();

                }
            }

            WithdrawInStoreActivity.this.finish();
        }


        @Override
        public void returnError(MibevelError mibevelError) {
            Methods.dismissLoadingDialog();
            // Uses the same code-to-message mapping as the store lookup callback, and the screen
            // stays open so the user can retry.
            switch (mibevelError.getCode()) {

                case -3:
                    Toast.makeText(WithdrawInStoreActivity.this, WithdrawInStoreActivity.this.getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(WithdrawInStoreActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(WithdrawInStoreActivity.this, WithdrawInStoreActivity.this.getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                        toast.setMessage(mibevelError);
                        toast.show();
                    }

                    break;
            }
        }

    };

    /**
     * Finds the freight of the store whose city and name match the selected spinner items,
     * ignoring case. It returns null when no stores are loaded or nothing matches.
     */
    public Freight getSelectedFreight() {
        if (this.storeLocations == null || this.storeLocations.size() == 0) {
            return null;
        }

        for (StoreLocation storeLocation : this.storeLocations) {
            if (this.spinnerCity.getSelectedItem().toString().equalsIgnoreCase(storeLocation.getAddressInfo().getCity())) {
                if (this.spinnerLocal.getSelectedItem().toString().equalsIgnoreCase(storeLocation.getName())) {
                    return storeLocation.getFreight();
                }
            }
        }

        return null;
    }
}
