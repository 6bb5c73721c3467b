/*
 * Checkout step that asks for a PIN code and submits it with the cart id, or asks for the PIN to
 * be sent again. onCreate gets the cart manager and requires the host to be a
 * MibevelCheckoutController.Listener, and onCreateView wires the close, unlock and resend
 * controls. Unlocking posts the cart id and PIN through CartService; when the returned cart has no
 * messages, it is saved and lastStepPossible is called on the host. Resending posts the cart
 * client's credentials through ClientService. Both paths show a loading dialog that their callback
 * hides.
 */
package br.com.mibevel.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelCheckoutController;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.AddClient;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.StoreTheme;

public class CheckoutBlockedUserFragment extends Fragment {

    private View view;
    private MibevelEditText txtPinCode;
    private Button btnContinue;
    private Button btnReSendPin;
    private CartManager cartManager;
    private MibevelCheckoutController.Listener checkoutInterface;
    private CardController cardController;
    private MibevelToastNotification toast;

    /**
     * On success, a cart that carries any messages is not saved and the step does not advance;
     * only the first message is shown. A cart with no messages is stored locally, and the host
     * moves on to the last step.
     */
    CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart cart) {
            Methods.dismissLoadingDialog();
            if(cart.getMessages().size() != 0) {
                Toast.makeText(getContext(), cart.getMessages().get(0).getMessage(), Toast.LENGTH_LONG).show();
            } else {
                cartManager.saveCart(cart);
                checkoutInterface.lastStepPossible();
            }
        }


        @Override
        public void returnError(MibevelError mibevelError) {
            Methods.dismissLoadingDialog();
            // Codes -3, -2 and -1 map to fixed short toasts; any other non-empty server message is
            // shown as an error on the PIN field.
            switch (mibevelError.getCode()) {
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
                    if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                        txtPinCode.setError(mibevelError.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Handles the resend request: on success it only shows the message returned by ClientService
     * as a toast.
     */
    ClientCallback.StringReturn sendPinReturn = new ClientCallback.StringReturn() {
        @Override
        public void returnSuccess(String message) {
            Methods.dismissLoadingDialog();
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void returnError(MibevelError mibevelError) {
            Methods.dismissLoadingDialog();
            switch (mibevelError.getCode()) {
                case -3:
                    Toast.makeText(getActivity(), getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(getActivity(), "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(getActivity(), getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                //UNAUTHORIZED
                case 401:
                    // A 401 ends the request silently, with no toast and no field error.
                    break;
                default:
                    if (!TextUtils.isEmpty(mibevelError.getMessage())) {
                        txtPinCode.setError(mibevelError.getMessage());
                    }
                    break;
            }
        }
    };

    public CheckoutBlockedUserFragment() {
    }

    /**
     * The arguments bundle is empty; all state comes from the host and CartManager in onCreate.
     */
    public static CheckoutBlockedUserFragment newInstance() {
        Bundle args = new Bundle();
        CheckoutBlockedUserFragment fragment = new CheckoutBlockedUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both requests share this cart manager: reSendPin reads the client from it and cartReturn
        // saves the returned cart into it.
        cartManager = new CartManager(getContext());
        cardController = CardController.getInstance();
        // The hosting context must implement MibevelCheckoutController.Listener, otherwise this
        // cast throws when the fragment is created.
        checkoutInterface = (MibevelCheckoutController.Listener) getContext();
        toast = MibevelToastNotification.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_checkout_blocked_user, container, false);

        txtPinCode = (MibevelEditText) view.findViewById(R.id.txt_checkout_blocked_user_code);
        btnContinue = (Button) view.findViewById(R.id.btn_checkout_blocked_user_unlock);
        btnReSendPin = (Button) view.findViewById(R.id.btn_checkout_blocked_user_resend_pin);

        // Closing calls lastStepPossible, the same host call that a successful unlock makes, but
        // without submitting a PIN.
        view.findViewById(R.id.btn_checkout_blocked_user_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkoutInterface.lastStepPossible();
            }
        });

        // The unlock button takes the store theme's buy-button color.
        btnContinue.setBackgroundColor(StoreTheme.getInstance(getContext()).getMibevelTheme().getBuyButtonColor().getFormattedColor());

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkoutContinue();
            }
        });

        // The second argument is compared with IME_ACTION_DONE, so only the keyboard's done action
        // submits. Returning true consumes it, and any other action falls through to default
        // handling.
        txtPinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_DONE) {
                    checkoutContinue();
                    return true;
                }
                return false;
            }
        });

        btnReSendPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSendPin();
            }
        });

        return view;
    }

    /**
     * Reads email, token and password from the stored cart's client, so a saved cart with a client
     * must exist before resend is pressed, or these calls throw.
     */
    private void reSendPin() {
        Methods.showLoadingDialog(getContext());

        LoginBody loginBody = new LoginBody();
        loginBody.setEmail(cartManager.getCart().getClient().getEmail());
        loginBody.setToken(cartManager.getCart().getClient().getToken());
        loginBody.setPassword(cartManager.getCart().getClient().getPassword());

        ClientService.getInstance(getContext())
                .sendPin(loginBody, sendPinReturn);
    }

    private void checkoutContinue() {
        // The keyboard is hidden first, so it is gone whether or not validation passes.
        Methods.hideKeyboard(getContext(), btnContinue);

        // An empty PIN only sets a field error and sends nothing; a non-empty PIN clears any
        // earlier error before the request.
        if(TextUtils.isEmpty(txtPinCode.getText().toString())) {
            txtPinCode.setError(getResources().getString(R.string.status_please_inform_code));
            return;
        }
        txtPinCode.setError(null);

        Methods.showLoadingDialog(getContext());

        /*Setando addClient*/
        AddClient addClient = new AddClient();
        // The request carries just the stored cart id and the typed PIN; cartReturn decides
        // whether the checkout goes on.
        addClient.setCartId(cartManager.getCartId());
        addClient.setPin(txtPinCode.getText().toString());

        CartService.getInstance(getContext()).addClient(addClient, cartReturn);
    }
}
