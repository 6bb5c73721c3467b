/*
 * Collects the store name, shows it live in the header text as it is typed, saves it to Cache on
 * submit and then opens the color configuration screen. That screen reads the cached name when it
 * submits the theme, so the save has to happen before it starts. This screen stays open
 * underneath, so going back returns here with the typed name.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.provider.singleton.Cache;

import de.hdodenhof.circleimageview.CircleImageView;

public class VtexdayThemeNameConfigurationActivity extends ToolbarActivityHelper {


    private MibevelEditText storeName;
    private CircleImageView primaryColorBtn;
    private CircleImageView secondaryColorBtn;
    private CircleImageView headerColorBtn;
    private LinearLayout containerColorPicker;
    private MibevelButton submit_theme_name_config;

    private int primarySelected = 0;
    private int secondarySelected = 0;
    private int headerSelected = 0;

    private int sourceColorConfig = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtexday_theme_name_config);
        setTitle(null);
        setDisplayHomeAsUpEnabled(true);

        storeName = (MibevelEditText) findViewById(R.id.storeName);
        // headerTexttv is a field not declared in this class; here it is bound to this layout's
        // header text view.
        headerTexttv = (TextView) findViewById(R.id.headerText);

        submit_theme_name_config = (MibevelButton) findViewById(R.id.submit_theme_name_config);

        // Prefills the cached name and mirrors it into the header, so the header preview
        // shows it from the start.
        storeName.setText(Cache.getStoreName(this));
        headerTexttv.setText(storeName.getEditableText().toString());

        submit_theme_name_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved through the application context before the next screen starts, because
                // that screen reads the name from Cache.
                Cache.saveStoreName(VtexdayThemeNameConfigurationActivity.this.getApplicationContext(), storeName.getEditableText().toString());

                startActivity(new Intent(VtexdayThemeNameConfigurationActivity.this.getApplicationContext(), VtexdayThemeConfigurationActivity.class));
            }
        });

        storeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies every edit straight to the header, so the preview always matches the
                // field, including when the field is empty.
                headerTexttv.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Fills a new 20 by 20 bitmap with the color and sets it as the circle's image.
     */
    public void setColor(CircleImageView imgV, int color) {
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        imgV.setImageBitmap(bmp);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
