/*
 * Shows a fixed layout for a discontinued app and writes an info-level log line when created.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class DiscontinuedAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_discontinued);

        Log.i("vindo", "ta vindo");
    }
}
