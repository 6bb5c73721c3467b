package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.RegisterClientBody;
import br.com.mibevel.utils.ui.helper.KeyboardHelper;
import br.com.mibevel.utils.ui.helper.Mask;

import org.jetbrains.annotations.NotNull;

/**
 * Edits the logged client's name and phone (ClientService.updateClientData) and leads to
 * the password change.
 */
public class EditClientActivity extends ToolbarActivityHelper {

    private MibevelEditText name;
    private MibevelEditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client);
        setTitle(R.string.title_edit_profile);
        setDisplayHomeAsUpEnabled(true);

        ClientData client = ClientUtil.getClient(this);
        name = (MibevelEditText) findViewById(R.id.name);
        phone = (MibevelEditText) findViewById(R.id.phone);
        ((TextView) findViewById(R.id.edit_client_email)).setText(client.getEmail());
        name.setText(client.getName());
        phone.setText(client.getPhone());
        phone.addTextChangedListener(Mask.insert(getString(R.string.mask_phone), phone));

        findViewById(R.id.save_changes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditClientActivity.this, ChangePasswordActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_edit_client));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    private void save() {
        boolean valid = true;
        if (TextUtils.isEmpty(name.getText())) {
            name.setError(getString(R.string.error_name_not_informed));
            valid = false;
        }
        if (Mask.unmask(phone.getText().toString()).length() < 10) {
            phone.setError(getString(R.string.error_invalid_phone));
            valid = false;
        }
        if (!valid) return;

        KeyboardHelper.hide(this, phone);
        showLoadingDialog();
        RegisterClientBody body = new RegisterClientBody();
        body.setFirstName(name.getText().toString());
        body.setPhone(Mask.unmask(phone.getText().toString()));
        body.setEmail(ClientUtil.getClient(this).getEmail());
        ClientService.getInstance(this).updateClientData(body, new ClientCallback.ClientReturn() {
            @Override
            public void returnSuccess(@NotNull ClientData data) {
                dismissLoadingDialog();
                ClientUtil.saveClient(EditClientActivity.this, data);
                Toast.makeText(getApplicationContext(), R.string.status_client_updated, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void returnError(@NotNull MibevelError error) {
                dismissLoadingDialog();
                Toast.makeText(EditClientActivity.this, MibevelErrorMessage.getMessage(EditClientActivity.this, error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
