/*
 * Contact screen with a call button and an email button. A call needs the CALL_PHONE permission:
 * without it, the tap only requests the permission under code 10, and onRequestPermissionsResult
 * places the call if it is granted. The email button opens a chooser with a mailto draft; the
 * subject adds the cached store name and the body holds the saved store URL. Back and the
 * toolbar's up button both restart HomeActivity in a cleared task instead of just finishing.
 */
package br.com.mibevel.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.provider.singleton.Cache;

public class VtexdayContactActivity extends ToolbarActivityHelper {
    private TextView useCode;
    private Button email_btn, call_btn;
    /**
     * Number dialed through a tel: URI by both call paths.
     */
    String phoneNumber = "+5511900000000";
    /**
     * Address used both in the mailto URI and as the EXTRA_EMAIL extra.
     */
    String email = "contato@exemplolabs.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtexday_contact);
        setTitle("Contato");
        setDisplayHomeAsUpEnabled(true);
        email_btn= (Button) findViewById(R.id.email_btn);
        call_btn= (Button) findViewById(R.id.call_btn);
        call_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "tel:" + phoneNumber;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                // ACTION_CALL dials without asking the user, so the permission must be held; a
                // SecurityException at start is only logged.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(VtexdayContactActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                } else {
                    try {
                        startActivity(intent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",email, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Quero um app da Vendapp para minha loja"+" "+Cache.getStoreName(getApplicationContext()));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "URL da minha loja: "+Cache.getStoreSavedUrl(getApplicationContext())+"\n\n");
                startActivity(Intent.createChooser(emailIntent, "Entrar em contato com a Exemplo Labs"));
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 10 matches the request made by the call button. Only a grant of the first
            // permission places the call, built the same way as in the click handler.
            case 10:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String uri = "tel:" + phoneNumber;
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));

                    try {
                        startActivity(intent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // These three flags start HomeActivity as the root of a fresh task and clear this screen
        // with it; super is not called, so nothing else finishes this activity.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Items other than home return false instead of being passed to super.
        return false;
    }


}
