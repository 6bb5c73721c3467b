/*
 * Collects the buyer's email, name, document and phone during checkout and attaches a client to
 * the server-side cart. A valid email that differs from lastEmail is sent by validateClient
 * through CartService.addClient. The async answer arrives in cartReturn, whose success path,
 * addClientReturn, saves the cart, fills or clears the registration form, and then either advances
 * or refreshes the checkout steps. nextClick compares the form with the cart's stored client to
 * decide whether to look up the email again, send an edited or new client, or move on. The flags
 * authentication and isFromAddClient, and the field lastEmail, are shared between these request
 * and callback paths. getOrderTypes separately builds a fixed catalogue of order types.
 */
package br.com.mibevel.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.apis.SerasaExperian;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.CompareUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelAccountManager;
import br.com.mibevel.base.utils.PhoneNumberTextWatcher;
import br.com.mibevel.base.widget.MibevelCheckoutController;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.OrderType;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.utils.ui.helper.Mask;

import java.util.ArrayList;
import java.util.List;

public class CheckoutProfileFragment extends Fragment {
    private CartManager cartManager;
    private MibevelAccountManager accountManager;
    /**
     * Cast from the host context in onCreate, so the hosting activity must implement this listener
     * or the cast throws ClassCastException.
     */
    private MibevelCheckoutController.Listener checkoutListener;
    private View view;

    private AutoCompleteTextView email;
    private MibevelEditText name;
    private MibevelEditText lastname;
    private MibevelEditText cpf;
    private EditText phone;

    private RelativeLayout registerLayout;
    private Button next;

    /**
     * Set when onCreateView attaches an already logged-in client. addClientReturn reads it to
     * repopulate the form instead of advancing, and both callbacks reset it to false.
     */
    private boolean authentication = false;
    /**
     * True only while an email lookup sent by validateClient is pending. On error it tells
     * returnError to clear lastEmail so the same address can be sent again.
     */
    private boolean isFromAddClient = false;
    /**
     * The email last sent or loaded into the form. validateClient skips a request when the field
     * equals it ignoring case, and nextClick treats a mismatch as "look up the email first". Its
     * empty start means the first valid email is always sent.
     */
    private String lastEmail = "";
    /**
     * Store configuration flag. When false, the document field is hidden, skipped by canSubmit,
     * and not required by the documentOk checks.
     */
    private boolean hasDocument = false;

    // #OrderType
    private List<OrderType> mOrderTypes;
    private int mIndexNatureOperation = -1;
    private String[] natureOperationEntries;
    private String[] orderTypeEntries;
    private Spinner natureOperationSpinner;
    private Spinner orderTypeSpinner;

    /**
     * Locally stored client, read in onCreate and again in onCreateView. A non-empty token is what
     * marks the user as logged in throughout this class.
     */
    private ClientData client;

    /**
     * Built once by initPhoneMask and reused, so updatePhoneMask can remove the same instance
     * before adding it again.
     */
    private TextWatcher phoneMask;
    private MibevelToastNotification toast;

    /**
     * Creates the fragment with an empty argument bundle; the fragment reads its state from stored
     * client, cart and configuration instead of arguments.
     */
    public static CheckoutProfileFragment newInstance() {
        Bundle args = new Bundle();

        CheckoutProfileFragment fragment = new CheckoutProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        client = ClientUtil.getClient(getContext());
        cartManager = new CartManager(getContext());
        accountManager = new MibevelAccountManager(getContext());
        // Reads the configuration once; onCreateView and the validation code rely on this value
        // not changing for the fragment's lifetime.
        checkoutListener = (MibevelCheckoutController.Listener) getContext();
        hasDocument = StoreConfig.getInstance(getContext()).getConfigurationBoolean(ConfigurationEnum.hasDocument);

        toast = MibevelToastNotification.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // External APIs are initialised on every resume and closed again in onPause, so screen and
        // event reports are only sent while the fragment is visible.
        ExternalApis.getInstance().initialize(getActivity().getApplication(), getContext());
        ExternalApis.getInstance().sendScreen(getActivity(), getString(R.string.screen_name_checkout_profile));
    }

    @Override
    public void onPause() {
        super.onPause();

        ExternalApis.getInstance().close(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_checkout_profile, container, false);

        email = (AutoCompleteTextView) view.findViewById(R.id.email_personal_info);
        name = (MibevelEditText) view.findViewById(R.id.name_personal_info);
        lastname = (MibevelEditText) view.findViewById(R.id.lastname_personal_info);
        cpf = (MibevelEditText) view.findViewById(R.id.cpf_personal_info);
        phone = (EditText) view.findViewById(R.id.phone_personal_info);
        registerLayout = (RelativeLayout) view.findViewById(R.id.full_form_personal_info);
        next = (Button) view.findViewById(R.id.checkout_profile_next);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextClick();
            }
        });

        if (!TextUtils.isEmpty(StoreConfig.getInstance(getContext()).getConfigurationString(ConfigurationEnum.UserEmailPlaceholder))) {
            email.setHint(StoreConfig.getInstance(getContext()).getConfigurationString(ConfigurationEnum.UserEmailPlaceholder));
        }

        // Keeps the keyboard closed when the form first appears, even though the email field is
        // the first input.
        Methods.hideKeyboard(getContext(), email);

        // With documents enabled the document field gets an input mask. Otherwise its
        // TextInputLayout wrapper is hidden too, and focus jumps from lastname straight to phone
        // so the keyboard's next action skips the hidden field.
        if(hasDocument) {
            TextWatcher cpfMask = Mask.insert(getResources().getString(R.string.mask_document), cpf);
            cpf.addTextChangedListener(cpfMask);
        } else {
            ((TextInputLayout) cpf.getParent()).setVisibility(View.GONE);
            cpf.setVisibility(View.GONE);
            lastname.setNextFocusDownId(R.id.phone_personal_info);
        }

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Pressing done on the keyboard triggers the email lookup. Returning false leaves
                // the action unconsumed, so the editor's default handling still runs.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    validateClient();
                }

                return false;
            }
        });

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Lookup on focus loss happens only while the view is attached and the field is
                // enabled. populateInfo disables the field for a logged-in client, which stops
                // repeat lookups.
                if (!hasFocus && ViewCompat.isAttachedToWindow(email) && email.isEnabled()) {
                    validateClient();
                }
            }
        });

        // Runs before the autocomplete setup and before the logged-in check below. It may fill and
        // lock the email field from the saved cart.
        populateInfo();

        if (!StoreConfig.getInstance(getContext()).getConfigurationBoolean(ConfigurationEnum.removeAutocompleteClientEmailOnCheckout)) {
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!email.isPopupShowing()) {
                        email.showDropDown();
                    }
                }
            });

            email.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.adapter_single_line, accountManager.getAllEmails()));
            // Shows at most three suggestion rows of 36dp each. For example, five saved emails
            // give 3 × 36 = 108dp, converted to pixels below; no saved emails give a height of 0.
            int maxDropdownElements = accountManager.getAllEmails().size() > 3 ? 3 : accountManager.getAllEmails().size();
            int dropDownHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxDropdownElements * 36, getResources().getDisplayMetrics());
            email.setDropDownHeight(dropDownHeight);
            email.setDropDownAnchor(R.id.email_personal_info);

            email.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the analytics event and keyboard hiding depend on a valid address.
                    // validateClient runs regardless and shows the format error itself.
                    if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
                        ExternalApis.getInstance().sendAutocompleteClickForEmail(email.getText().toString());
                        Methods.hideKeyboard(getContext(), email);
                    }

                    validateClient();
                }
            });
        }

        // Read again here because populateInfo and the steps above ran after onCreate loaded it.
        client = ClientUtil.getClient(getContext());
        Cart cart = cartManager.getCart();

        // A logged-in client is attached to the cart when the cart holds a different token, or
        // holds no client at all. Both clauses check cart for null before calling
        // cart.getClient().
        if ((client != null && cart != null && cart.getClient() != null && !TextUtils.isEmpty(client.getToken()) && !TextUtils.isEmpty(cart.getClient().getToken()) && !CompareUtil.equalsString(client.getToken(), cart.getClient().getToken())) ||
            (cart != null && cart.getClient() == null && client != null && !TextUtils.isEmpty(client.getToken()))) {
            email.dismissDropDown();

            // The request carries only the cart id and the local token, so the server attaches the
            // logged-in account. authentication is set right after sending, and the asynchronous
            // callback reads it.
            AddClient addClient = new AddClient();
            addClient.setCartId(cartManager.getCartId());
            addClient.setToken(client.getToken());

            addClient(addClient, client.getEmail());
            authentication = true;
        }

        return view;
    }

    /**
     * Handles the next button in up to three stages: look up a changed email, validate and resend
     * client data that differs from the cart's copy, or advance when the cart's client already
     * matches the form.
     */
    private void nextClick() {
        ExternalApis.getInstance().sendChangeCheckoutStep(getContext().getString(R.string.label_next));
        Cart cart = cartManager.getCart();

        // A changed email only starts a lookup and returns; the user must press next again once
        // the callback has filled the form.
        if (!lastEmail.equalsIgnoreCase(email.getText().toString())) {
            validateClient();
        } else {
            // Carrinho não editável ou logado dispensa a validação do formulário
            if ((cart != null && (!cart.isCanEditData() || cart.isLogged())) || canSubmit()) {
                // Locked or logged-in carts are resent when any stored field is empty or differs
                // from the form. Document and phone are compared as digits only, so "(11)
                // 2345-6789" in the form matches "1123456789" in the cart.
                if (cart != null && (!cart.isCanEditData() || cart.isLogged())) {
                    if (cart.getClient() == null || TextUtils.isEmpty(cart.getClient().getEmail()) || TextUtils.isEmpty(cart.getClient().getName()) || TextUtils.isEmpty(cart.getClient().getDocument()) || TextUtils.isEmpty(cart.getClient().getPhone()) ||
                            !CompareUtil.equalsString(cart.getClient().getEmail(), email.getText().toString()) || !CompareUtil.equalsString(cart.getClient().getName(), name.getText().toString()) ||
                            !CompareUtil.equalsString(cart.getClient().getDocument().replaceAll("[^0-9]+", ""), cpf.getText().toString().replaceAll("[^0-9]+", "")) ||
                            !CompareUtil.equalsString(cart.getClient().getPhone().replaceAll("[^0-9]+", ""), phone.getText().toString().replaceAll("[^0-9]+", ""))) {

                        // The same email updates the existing client using the stored token. A
                        // different email clears lastEmail so validateClient cannot skip the
                        // lookup.
                        if (cart.getClient() != null && CompareUtil.equalsString(cart.getClient().getEmail(), email.getText().toString())) {
                            addEditClient();
                        } else {
                            lastEmail = "";
                            validateClient();
                        }

                        return;
                    } else {
                        checkoutListener.nextStep();
                    }
                }

                // This condition is the exact opposite of the locked/logged branch, so at most one
                // of the two blocks runs. With a null cart neither runs and the click ends here.
                if (cart != null && cart.isCanEditData() && !cart.isLogged()) {
                    if (cart.getClient() == null || TextUtils.isEmpty(cart.getClient().getEmail()) || TextUtils.isEmpty(cart.getClient().getName()) ||
                            TextUtils.isEmpty(cart.getClient().getDocument()) || TextUtils.isEmpty(cart.getClient().getPhone()) ||
                            !CompareUtil.equalsString(cart.getClient().getEmail(), email.getText().toString()) ||
                            !CompareUtil.equalsString(cart.getClient().getName(), name.getText().toString()) ||
                            !CompareUtil.equalsString(cart.getClient().getDocument().replaceAll("[^0-9]+", ""), cpf.getText().toString().replaceAll("[^0-9]+", "")) ||
                            !CompareUtil.equalsString(cart.getClient().getPhone().replaceAll("[^0-9]+", ""), phone.getText().toString().replaceAll("[^0-9]+", ""))) {
                        addNewClient();
                    } else {
                        checkoutListener.nextStep();
                    }
                }
            }
        }
    }

    /**
     * Copies the form into the locally stored client and sends it with that client's token.
     * Document and phone are reduced to digits before sending.
     */
    private void addEditClient() {
        ClientData clientData = ClientUtil.getClient(getContext());
        clientData.setEmail(email.getText().toString());
        clientData.setName(name.getText().toString());
        clientData.setDocument(cpf.getText().toString().replaceAll("[^0-9]+", ""));
        clientData.setPhone(phone.getText().toString().replaceAll("[^0-9]+", ""));

        AddClient addClient = new AddClient();
        addClient.setToken(clientData.getToken());
        addClient.setCartId(cartManager.getCartId());
        addClient.setNewClient(clientData);

        addClient(addClient, email.getText().toString());
    }

    /**
     * Same as addEditClient but without a token, so the cart receives the form data as a client
     * with no login.
     */
    private void addNewClient() {
        ClientData clientData = ClientUtil.getClient(getContext());
        clientData.setEmail(email.getText().toString());
        clientData.setName(name.getText().toString());
        clientData.setDocument(cpf.getText().toString().replaceAll("[^0-9]+", ""));
        clientData.setPhone(phone.getText().toString().replaceAll("[^0-9]+", ""));

        AddClient addClient = new AddClient();
        addClient.setCartId(cartManager.getCartId());
        addClient.setNewClient(clientData);

        addClient(addClient, email.getText().toString());
    }

    /**
     * Every cart request goes through here. The loading dialog shown after sending is dismissed in
     * both cartReturn callbacks.
     */
    private void addClient(AddClient addClient, String email) {
        ExternalApis.getInstance().sendAddClient(email);

        CartService.getInstance(getContext()).addClient(addClient, cartReturn);
        Methods.showLoadingDialog(getContext());
    }

    /**
     * Builds the phone formatter lazily. For the BR region it trims the raw text before the parent
     * formatter runs: 17 characters when it starts with "+", otherwise 13. For example, 15
     * characters with no "+" are cut to 13.
     */
    private void initPhoneMask() {

        if (this.phoneMask == null) {

            this.phoneMask = new PhoneNumberTextWatcher(getContext(), Methods.getRegion(getContext())) {
                @Override
                public void afterTextChanged(Editable s) {

                    if (Methods.getRegion(CheckoutProfileFragment.this.getContext()).equalsIgnoreCase("BR")) {
                        // Limita o tamanho do número com código do país
                        if (s.length() != 0 && s.toString().substring(0, 1).equalsIgnoreCase("+") && s.length() > 17) {
                            s.delete(17, s.length());
                        }

                        // Limita o tamanho do número sem código do país
                        if (s.length() != 0 && !s.toString().substring(0, 1).equalsIgnoreCase("+") && s.length() > 13) {
                            s.delete(13, s.length());
                        }
                    }


                    super.afterTextChanged(s);
                }
            };
        }
    }

    /**
     * The mask is attached unless the cart forbids editing. This keeps read-only phone values from
     * being reformatted.
     */
    private void updatePhoneMask(Cart cart) {
        // Removing first guarantees the watcher is never attached twice when this runs again from
        // addClientReturn.
        this.initPhoneMask();
        this.phone.removeTextChangedListener(this.phoneMask);
        if(cart == null || cart.isCanEditData()) {
            this.phone.addTextChangedListener(this.phoneMask);
        }
    }

    /**
     * Fills the form from the saved cart. It either locks the email to the logged-in client's
     * address, or only shows the registration form when the cart already holds a complete client.
     */
    private void populateInfo() {
        Cart cart = cartManager.getCart();

        updatePhoneMask(cart);

        // True when documents are not required, when there is no cart or client to check, or when
        // the stored client has a document.
        Boolean documentOk = !hasDocument || cart == null || cart.getClient() == null || !TextUtils.isEmpty(cart.getClient().getDocument());
        // Logged-in client with an emailed cart client: the email is locked.
        // showSmallRegistrationForm then rewrites the email text with the cart client's address.
        if (cart != null && cart.getClient() != null && !TextUtils.isEmpty(cart.getClient().getEmail()) && client != null && !TextUtils.isEmpty(client.getToken())) {
            email.setText(client.getEmail());
            lastEmail = client.getEmail();
            email.setEnabled(false);
            showSmallRegistrationForm(cart);
        } else if (cart != null && cart.getClient() != null && documentOk && !TextUtils.isEmpty(cart.getClient().getName()) && !TextUtils.isEmpty(cart.getClient().getPhone())) {
            if (client != null && !TextUtils.isEmpty(client.getToken())) {
                email.setText(client.getEmail());
                lastEmail = client.getEmail();
                email.setEnabled(false);
            }
            showSmallRegistrationForm(cart);
        }
    }

    /**
     * A null cart or cart client resets the form to empty, editable fields; otherwise the fields
     * are filled from the cart's client and lastEmail is synced to it.
     */
    private void showSmallRegistrationForm(Cart cart) {
        registerLayout.setVisibility(View.VISIBLE);

        if (cart == null || cart.getClient() == null) {
            clearSmallRegistrationForm();
        } else {
            email.dismissDropDown();

            ClientData clientData = cart.getClient();
            email.setText(clientData.getEmail());
            lastEmail = clientData.getEmail();

            // Editing is allowed exactly when the cart permits it, matching updatePhoneMask, which
            // leaves the mask off for read-only data.
            if (!cart.isCanEditData()) {
                name.setEnabled(false);
                lastname.setEnabled(false);
                cpf.setEnabled(false);
                phone.setEnabled(false);
            } else {
                name.setEnabled(true);
                lastname.setEnabled(true);
                cpf.setEnabled(true);
                phone.setEnabled(true);
            }

            name.setText(clientData.getName());
            cpf.setText(clientData.getDocument());
            phone.setText(clientData.getPhone());
        }
    }

    private void clearSmallRegistrationForm() {
        name.setEnabled(true);
        lastname.setEnabled(true);
        cpf.setEnabled(true);
        phone.setEnabled(true);
        name.setText("");
        lastname.setText("");
        cpf.setText("");
        phone.setText("");
    }

    /**
     * Checks every field without stopping early, so all error messages appear at once. It assumes
     * each field's accessibility parent is a TextInputLayout, or the cast fails.
     */
    private boolean canSubmit() {
        boolean canSubmit = true;

        if (TextUtils.isEmpty(name.getText().toString())) {
            ((TextInputLayout) name.getParentForAccessibility()).setError(getString(R.string.error_name_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) name.getParentForAccessibility()).setError(null);
        }

        if (TextUtils.isEmpty(lastname.getText().toString())) {
            ((TextInputLayout) lastname.getParentForAccessibility()).setError(getString(R.string.error_lastname_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) lastname.getParentForAccessibility()).setError(null);
        }

        if (hasDocument && cpf != null) {
            if (TextUtils.isEmpty(cpf.getText().toString())) {
                ((TextInputLayout) cpf.getParentForAccessibility()).setError(getString(R.string.error_document_not_informed));
                canSubmit = false;
            } else {
                ((TextInputLayout) cpf.getParentForAccessibility()).setError(null);

                // A non-empty document must also pass Methods.isCPF; an invalid one sets its own
                // error and blocks submission.
                if (Methods.isCPF(cpf.getText().toString())) {
                    ((TextInputLayout) cpf.getParentForAccessibility()).setError(null);
                } else {
                    ((TextInputLayout) cpf.getParentForAccessibility()).setError(getString(R.string.error_invalid_document));
                    canSubmit = false;
                }
            }
        }

        if (TextUtils.isEmpty(phone.getText().toString())) {
            ((TextInputLayout) phone.getParentForAccessibility()).setError(getString(R.string.error_phone_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) phone.getParentForAccessibility()).setError(null);
        }

        return canSubmit;
    }

    /**
     * Success path for every add-client request. It assumes a non-null cart, saves it as the
     * current cart, and clears both card slots on the shared CardController.
     */
    public void addClientReturn(Cart cart) {
        Methods.dismissLoadingDialog();
        isFromAddClient = false;

        Boolean documentOk = !hasDocument || cart.getClient() == null || !TextUtils.isEmpty(cart.getClient().getDocument());

        cartManager.saveCart(cart);
        CardController.getInstance().setCreditCard1(null);
        CardController.getInstance().setCreditCard2(null);

        // Server messages are shown only when the first one has text and its code is not 303.
        if (cart.getMessages() != null && cart.getMessages().size() > 0 && cart.getMessages().get(0).getMessage() != null && cart.getMessages().get(0).getCode() != 303) {
            toast.setMessages(cart.getMessages());
            toast.show();
        }

        // An incomplete client empties the form, refreshes the step list and resets the mask for
        // the returned cart's edit flag, so the user must fill in the missing data.
        if (cart.getClient() == null || !documentOk || TextUtils.isEmpty(cart.getClient().getName()) || TextUtils.isEmpty(cart.getClient().getPhone())) {
            showSmallRegistrationForm(null);
            checkoutListener.updateSteps();
            updatePhoneMask(cart);
        } else {
            // Without a login the form is filled from the returned cart. A logged-in client is
            // filled by populateInfo below instead.
            if (client == null || TextUtils.isEmpty(client.getToken())) {
                showSmallRegistrationForm(cart);
            }

            // A normal submission moves to the next step. The automatic attach from onCreateView
            // only refreshes the form and steps.
            if (!authentication) {
                checkoutListener.nextStep();
            } else {
                populateInfo();
                email.dismissDropDown();
                checkoutListener.updateSteps();
            }

            authentication = false;

            // Passes the returned client's email and document, when present, to an external
            // helper.
            if (cart.getClient() != null) {
                if (!TextUtils.isEmpty(cart.getClient().getEmail())) {
                    SerasaExperian.setUserEmail(getContext(), cart.getClient().getEmail());
                }

                if (!TextUtils.isEmpty(cart.getClient().getDocument())) {
                    SerasaExperian.setUserCpf(getContext(), cart.getClient().getDocument());
                }
            }
        }
    }

    public void validateClient() {
        if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            email.setError(null);

            if (lastEmail.equalsIgnoreCase(email.getText().toString())) {
                return;
            }

            lastEmail = email.getText().toString();
            isFromAddClient = true;

            AddClient addClient = new AddClient();
            addClient.setCartId(cartManager.getCartId());
            addClient.setEmail(email.getText().toString());

            // Stores the address so it appears in the autocomplete suggestions next time.
            new MibevelAccountManager(getActivity()).addEmail(email.getText().toString());
            addClient(addClient, email.getText().toString());
        } else {
            email.setError(getString(R.string.error_invalid_email_format));
        }
    }

    /**
     * Shared callback for all add-client requests. It must be assigned before addClient runs,
     * which field initialisation guarantees.
     */
    CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart cart) {
            addClientReturn(cart);
        }

        @Override
        public void returnError(MibevelError t) {
            // Clears lastEmail only for email lookups, so retrying the same address sends a new
            // request instead of being skipped.
            authentication = false;
            if (isFromAddClient) {
                lastEmail = "";
                isFromAddClient = false;
            }
            Methods.dismissLoadingDialog();
            // Codes -3, -2 and -1 show fixed toasts. Any other code shows the server message
            // through the custom toast, and only if that message is non-empty.
            switch (t.getCode()) {
                case -3:
                    Toast.makeText(getActivity(), getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(getActivity(), "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(getActivity(), getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    if (!TextUtils.isEmpty(t.getMessage())) {
                        toast.setMessage(t);
                        toast.show();
                    }
                    break;
            }
        }
    };

    /**
     * Builds a new list on each call with six order types in a fixed order. Each has a display
     * name, a two-letter sales type and the operation codes allowed for it, and the same code can
     * appear under several types.
     */
    public List<OrderType> getOrderTypes() {
        List<OrderType> orderTypes = new ArrayList<>();

        OrderType sales = new OrderType();
        sales.name = "Venda(FV)";
        sales.salesType = "FV";
        sales.operations = new String[]{
                "VN-AOC",
                "VN-COML",
                "VN-CONF",
                "VN-EMBR",
                "VN-LC",
                "VN-MART",
                "VN-PEIXO",
                "VN-UNIAO",
                "VN-ZEMA",
                "VN-ZFM"
        };

        orderTypes.add(sales);

        OrderType leaflets = new OrderType();
        leaflets.name = "Tabloide(TF)";
        leaflets.salesType = "TF";
        leaflets.operations = new String[]{
                "VN-AOC",
                "VN-COML",
                "VN-LC",
                "VN-MART",
                "VN-PEIXO",
                "VN-REV",
                "VN-UNIAO",
                "VN-ZEMA",
                "VN-ZFM"
        };

        orderTypes.add(leaflets);

        OrderType location = new OrderType();
        location.name = "Locação(LO)";
        location.salesType = "LO";
        location.operations = new String[]{
                "VN-CONF"
        };

        orderTypes.add(location);

        OrderType salesKit = new OrderType();
        salesKit.name = "Venda Kit Promocional(KT)";
        salesKit.salesType = "KT";
        salesKit.operations = new String[]{
                "SN-BONI",
                "VN-AOC",
                "VN-COML",
                "VN-CONF",
                "VN-ZFM",
                "VN-LC"
        };

        orderTypes.add(salesKit);

        OrderType bonification = new OrderType();
        bonification.name = "Bonificação(BF)";
        bonification.salesType = "BF";
        bonification.operations = new String[]{
                "SN-BONI"
        };

        orderTypes.add(bonification);

        OrderType customerFinal = new OrderType();
        customerFinal.name = "Consumidor Final(CF)";
        customerFinal.salesType = "CF";
        customerFinal.operations = new String[]{
                "VN-CONF"
        };

        orderTypes.add(customerFinal);

        return orderTypes;
    }
}
