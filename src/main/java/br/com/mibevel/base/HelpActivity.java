/*
 * Crash screen that logs a passed stack trace and offers to report a bug, restart the app, or
 * close. Before inflating the layout, onCreate sets up StoreTheme and the MibevelServiceConfig
 * values itself (service URLs, device id and version name), so they are filled before any button
 * can open ReportBugDialog. The feedback button's label and action both depend on network
 * connectivity.
 */
package br.com.mibevel.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.dialog.ReportBugDialog;
import br.com.mibevel.base.utils.DeviceUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

public class HelpActivity extends AppCompatActivity {

    TextView tv_app_name;
    Button btn_feedback;
    Button btn_reset;
    ImageView btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StoreTheme is initialized before super.onCreate, ahead of any view creation.
        StoreTheme.init(this);

        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crash);

        MibevelServiceConfig.getInstance().setServiceURL(getString(R.string.MIBEVEL_API_DEPRECATED));
        MibevelServiceConfig.getInstance().setServiceURLV2(this, getString(R.string.MIBEVEL_API));
        MibevelServiceConfig.setDeviceId(DeviceUtil.getDeviceId(this));

        // If the package info lookup fails, the version name is left as it was and the screen
        // still opens.
        try {
            MibevelServiceConfig.setVersionName(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
        }

        if (getIntent() != null && getIntent().hasExtra("ExceptionHandler_TRACE")) {
            String data = getIntent().getStringExtra("ExceptionHandler_TRACE");

            if (data != null) {
                // The trace is split on CRLF, LF or CR so each line is logged on its own under
                // AppCrash; \r\n is tried first so a CRLF pair does not produce an extra empty
                // line.
                String[] tempEx = data.split("\\r\\n|\\n|\\r");

                for (String ex : tempEx) {
                    Log.e("AppCrash", ex);
                }
            }
        }

        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        btn_reset = (Button) findViewById(R.id.btn_reset);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        btn_close = (ImageView) findViewById(R.id.btn_close);

        tv_app_name.setText(getString(R.string.app_name));

        // The label reflects connectivity when the screen opens, while the click handler checks
        // again, so the action follows the network state at tap time even if the label is out of
        // date.
        if (Methods.isNetworkConnected(this)) {
            btn_feedback.setText(R.string.txt_send_feedback);
        } else {
            btn_feedback.setText(R.string.txt_close);
        }

        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Methods.isNetworkConnected(HelpActivity.this)) {
                    Dialog d = new ReportBugDialog(HelpActivity.this);
                    d.setOwnerActivity(HelpActivity.this);
                    d.show();
                } else {
                    finish();
                }
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the app's launcher entry point again and then closes this screen.
                Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(mStartActivity);
                finish();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
