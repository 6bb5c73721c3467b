/*
 * Base activity that keeps a language and country across recreation and applies them as the app
 * locale before the activity is created. On first launch they come from the current configuration.
 * After recreation they are read back from the saved state bundle under "language" and "country".
 */
package com.mercadopago;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

public abstract class MercadoPagoBaseActivity extends AppCompatActivity {

    private String mLanguage;
    private String mCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if(savedInstanceState == null){
            mLanguage = getResources().getConfiguration().locale.getLanguage();
            mCountry = getResources().getConfiguration().locale.getCountry();
        } else {
            mLanguage = savedInstanceState.getString("language");
            mCountry = savedInstanceState.getString("country");
        }
        // Runs before super.onCreate so that resources loaded during creation already use the
        // chosen locale.
        updateLanguage(mLanguage, mCountry);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("language", mLanguage);
        outState.putString("country", mCountry);
    }

    private void updateLanguage(@NonNull String language, @NonNull String country){
        Configuration conf = new Configuration();
        Locale current = getResources().getConfiguration().locale;
        conf.locale = new Locale(language, country);

        // Only a change of language triggers updateConfiguration; a different country alone, such
        // as pt_BR versus pt_PT, leaves resources untouched.
        if (conf.locale.getLanguage() != null && !current.getLanguage().equals(conf.locale.getLanguage())) {
            this.getResources().updateConfiguration(conf, null);
        }
    }

}
