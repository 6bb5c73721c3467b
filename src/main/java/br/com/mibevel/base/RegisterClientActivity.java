/*
 * Collects a new client's personal data, validates it on the device and forwards it to the address
 * step. onCreate binds the views and attaches mask watchers to the document, birthdate and phone
 * fields. It also starts a remote email check whenever the email field loses focus with text in
 * it, and the result goes to checkClientReturn. Save runs registerNewClient, which validates
 * through validateClientPersonalData, builds a RegisterClientBody and opens
 * RegisterAddressClientActivity with it. When an activity started with request code 93 returns
 * RESULT_OK, its result is passed on to this screen's caller and the screen closes.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.FacebookGraphUser;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.RegisterClientBody;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.utils.ui.helper.Mask;

import com.google.gson.Gson;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterClientActivity extends ToolbarActivityHelper {
    private static final String LOG_TAG = "RegisterClientActivity";
    public EditText name;
    public EditText email;
    public EditText password;
    public EditText confirm_password;
    public Button saveChanges;
    public EditText document;
    public EditText birthdate;
    public RadioGroup genderGroup;
    public EditText phone;
    public LinearLayout nameSurnameContainer;
    public LinearLayout fullNameContainer;
    ScrollView scrollView;
    /**
     * True only when the extras carry a non-null "FacebookGraphUser" parcelable.
     */
    boolean externalBind = false;
    private int genderSelection = -1;
    /**
     * On success the registration email is reported to ExternalApis and the confirmation screen is
     * opened with the returned client. On error a short toast shows the message mapped by
     * MibevelErrorMessage.
     */
    ClientCallback.ClientReturn registerNewClientReturn = new ClientCallback.ClientReturn() {
        @Override
        public void returnSuccess(@NonNull ClientData clientData) {
            dismissLoadingDialog();
            ExternalApis.getInstance().sendRegisterSuccess(clientData.getEmail());
            startConfirmClientActivity(clientData);
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            dismissLoadingDialog();
            Toast.makeText(RegisterClientActivity.this, MibevelErrorMessage.getMessage(RegisterClientActivity.this, mibevelError), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Result of the email check made on focus loss: success only logs the returned username, while
     * an error opens a dialog with the mapped message.
     */
    ClientCallback.ClientCheckReturn checkClientReturn = new ClientCallback.ClientCheckReturn() {
        @Override
        public void returnSuccess(@NonNull String username) {
            dismissLoadingDialog();
            Log.i("volta", username);
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            dismissLoadingDialog();
            showDialogError(MibevelErrorMessage.getMessage(RegisterClientActivity.this, mibevelError));
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.content_register_client);

        setTitle(R.string.title_activity_register_client);
        setDisplayHomeAsUpEnabled(true);

        // The empty default is kept only when there are no extras; with extras present,
        // getParcelable returns null for a missing key, leaving externalBind false.
        FacebookGraphUser mFacebookGraphUser = new FacebookGraphUser();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFacebookGraphUser = extras.getParcelable("FacebookGraphUser");

            externalBind = mFacebookGraphUser != null;
        }

        this.scrollView = (ScrollView) findViewById(R.id.register_client_scrollview);

        this.name = (EditText) findViewById(R.id.name);
        this.password = (EditText) findViewById(R.id.new_password);
        this.confirm_password = (EditText) findViewById(R.id.confirm_new_password);
        this.email = (EditText) findViewById(R.id.email);
        this.birthdate = (EditText) findViewById(R.id.birthdate);
        this.document = (EditText) findViewById(R.id.document);
        this.genderGroup = (RadioGroup) findViewById(R.id.gender);
        this.phone = (EditText) findViewById(R.id.phone);

        this.nameSurnameContainer = (LinearLayout) findViewById(R.id.name_surname_container);

        // The check runs on focus loss and only for non-empty text, so tabbing through an empty
        // email field makes no request.
        this.email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String emailString = RegisterClientActivity.this.email.getEditableText().toString();
                    if (!TextUtils.isEmpty(emailString)) {
                        LoginBody loginBody = new LoginBody();
                        loginBody.setEmail(RegisterClientActivity.this.email.getEditableText().toString());
                        ClientService.getInstance(RegisterClientActivity.this).validateClient(loginBody, RegisterClientActivity.this.checkClientReturn);
                    }
                }
            }
        });

        // The document field is always shown, even though validation only checks it when the store
        // config enables hasDocument.
        this.document.setVisibility(View.VISIBLE);
        TextWatcher documentMask;
        TextWatcher birthdateMask;
        TextWatcher phoneMask;
            // Each of the three fields gets its own watcher built from a mask string resource; the
            // masked text is what validation later measures and unmasks.
            documentMask = Mask.insert(getResources().getString(R.string.mask_document), this.document);
            this.document.addTextChangedListener(documentMask);

        birthdateMask = Mask.insert(getResources().getString(R.string.mask_birthdate), this.birthdate);
        this.birthdate.addTextChangedListener(birthdateMask);

        phoneMask = Mask.insert(getResources().getString(R.string.mask_phone), this.phone);
        this.phone.addTextChangedListener(phoneMask);

        String[] testMale = {
                getResources().getString(R.string.gender_male),
                getResources().getString(R.string.gender_female)
        };

        this.saveChanges = (Button) findViewById(R.id.save_changes_button);
        this.saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerNewClient();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_register_client));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen is left, using the email field as the window
        // token source.
        Methods.hideKeyboard(this, this.email);

        ExternalApis.getInstance().close(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 93 is the request code startConfirmClientActivity uses. A confirmed client is forwarded,
        // with its data, to whoever started this screen, and the screen closes so the flow returns
        // there.
        if (requestCode == 93 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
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

    private void registerNewClient() {
        String name = this.name.getText().toString();
        String email = this.email.getText().toString();
        String password = this.password.getText().toString();

        // Gender is sent as the checked radio button's tag, not its label.
        int selectedID = this.genderGroup.getCheckedRadioButtonId();
        RadioButton gender = (RadioButton) findViewById(selectedID);
        String genderFinal = gender.getTag().toString();

        String document = this.document.getText().toString();
        String phone = this.phone.getText().toString();
        String birthdate = this.birthdate.getText().toString();


        boolean isValid = this.validateClientPersonalData(name, email, document, phone, birthdate, password);
            if (isValid) {
                Methods.hideKeyboard(this, this.document);

                RegisterClientBody registerClientBody = new RegisterClientBody();
                // The whole name, spaces included, goes into the first-name field.
                registerClientBody.setFirstName(name);
                // Phone and document go through Mask.unmask before sending, so the body does not
                // carry the mask formatting typed into the fields.
                registerClientBody.setPhone(Mask.unmask(phone));
                registerClientBody.setGender(genderFinal);
                registerClientBody.setEmail(email);
                registerClientBody.setPassword(password);
                if (!TextUtils.isEmpty(birthdate)) {
                    // The slash-separated parts are reversed into a dash-separated date, e.g.
                    // "25/12/1990" splits into "25", "12", "1990" and becomes "1990-12-25".
                    String[] spliter = birthdate.split("/");
                    birthdate = String.format("%s-%s-%s", spliter[2], spliter[1], spliter[0]);
                    registerClientBody.setBirthDate(birthdate);
                }
                registerClientBody.setDocument(Mask.unmask(document));

                // No server call is made here; the address screen receives the whole body under
                // the "NewclientData" extra.
                Intent intent = new Intent(getApplicationContext(), RegisterAddressClientActivity.class);
                intent.putExtra("NewclientData",registerClientBody);
                startActivity(intent);
            }

    }

    /**
     * Every check runs so that all invalid fields show errors together. A later check on the same
     * field overwrites an earlier error. For example, an empty email first gets the not-informed
     * error, then fails the pattern and ends up showing the invalid-format message. The result is
     * false if any check failed.
     */
    private boolean validateClientPersonalData(String name, String email, String document, String phone, String birthdate, String password) {
        boolean isValid = true;

        if (TextUtils.isEmpty(birthdate)) {
            this.birthdate.setError(getResources().getString(R.string.error_birthdate_not_informed));
            isValid = false;
        } else if (getResources().getString(R.string.mask_birthdate).length() != birthdate.length()) {
            this.birthdate.setError(getResources().getString(R.string.error_birthdate_format_wrong));
            isValid = false;
        }else
            this.birthdate.setError(null);


        if (TextUtils.isEmpty(name)) {
            this.name.setError(getResources().getString(R.string.error_name_not_informed));
            isValid = false;
        } else {
            this.name.setError(null);
        }

        if (!TextUtils.isEmpty(name)) {
            // A full name needs at least one space: "Ana" fails, "Ana Lima" passes.
            if (name.indexOf(" ") == -1) {
                this.name.setError("Informe o nome completo");
                isValid = false;
            } else {
                this.name.setError(null);
            }
        }

        if (TextUtils.isEmpty(email)) {
            this.email.setError(getResources().getString(R.string.error_email_not_informed));
            isValid = false;
        } else {
            this.email.setError(null);
        }


        // The document is only validated when the store config enables hasDocument. The CPF check
        // runs after the emptiness check, so its outcome decides which error, if any, the field
        // finally shows.
        if (StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.hasDocument)){

            if (TextUtils.isEmpty(document)) {
                this.document.setError(getResources().getString(R.string.error_document_not_informed));
                isValid = false;
            } else {
                this.document.setError(null);
            }
            if (!Methods.isCPF(document)) {
                this.document.setError(getResources().getString(R.string.error_invalid_document));
                isValid = false;
            } else {
                this.document.setError(null);
            }

        }

        if (TextUtils.isEmpty(phone)) {
            this.phone.setError(getResources().getString(R.string.error_phone_not_informed));
            isValid = false;
        } else if (Mask.unmask(phone).length() < 10) {
            this.phone.setError(getResources().getString(R.string.error_invalid_phone));
            isValid = false;
        } else {
            this.phone.setError(null);
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.email.setError(getResources().getString(R.string.error_invalid_email_format));
            isValid = false;
        } else {
            this.email.setError(null);
        }

        if (TextUtils.isEmpty(this.password.getText().toString())) {
            this.password.setError(getResources().getString(R.string.error_password_not_informed));
            isValid = false;
        } else {
            this.password.setError(null);
        }

        if (!TextUtils.isEmpty(this.password.getText().toString())) {
            // Passwords need at least 5 characters; this runs only when the field is non-empty, so
            // an empty field keeps the not-informed error.
            if (this.password.getText().toString().length() < 5) {
                this.password.setError("Certifique-se de que a senha tenha no mínimo 5 caracteres");
                isValid = false;
            } else {
                this.password.setError(null);
            }
        }

        if (TextUtils.isEmpty(this.confirm_password.getText().toString())) {
            this.confirm_password.setError(getResources().getString(R.string.error_confirm_password_not_informed));
            isValid = false;
        } else {
            this.confirm_password.setError(null);
        }

        // The match check runs only when both fields are filled, so an empty field keeps its own
        // not-informed error instead of a mismatch error.
        if (!TextUtils.isEmpty(this.password.getText().toString()) && !TextUtils.isEmpty(this.confirm_password.getText().toString())) {
            if (!this.confirm_password.getText().toString().equals(this.password.getText().toString())) {
                this.confirm_password.setError(getResources().getString(R.string.error_passwords_dont_match));
                isValid = false;
            } else {
                this.confirm_password.setError(null);
            }
        }
        return isValid;
    }

    /**
     * The client is passed as JSON under "clientData". The request code 93 is the one
     * onActivityResult matches to pass a confirmed result back up.
     */
    private void startConfirmClientActivity(ClientData clientData) {
        Intent intent = new Intent(getApplicationContext(), ConfirmClientActivity.class);
        intent.putExtra("clientData", new Gson().toJson(clientData));
        startActivityForResult(intent, 93);
    }

    /**
     * Dismisses any loading dialog itself, so callers need not. The positive button's listener
     * does nothing further.
     */
    private void showDialogError(String msg) {
        this.dismissLoadingDialog();
        MibevelAlertDialog alertDialog = new MibevelAlertDialog(this, 1);
        alertDialog.setTitle(R.string.login_fail_title);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(R.string.login_fail_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alertDialog.create().show();
    }

}
