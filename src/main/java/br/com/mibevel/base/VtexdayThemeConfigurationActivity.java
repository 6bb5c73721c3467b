/*
 * Lets the user pick three theme colors (header, primary, secondary) with one shared color picker
 * and submits them with the cached store name and the configured store URL. The three selections
 * start from the current StoreTheme. Clicking a color circle sets sourceColorConfig, which decides
 * which selection field and which live preview the picker's change events update: the toolbar
 * background, the submit button, or the toolbar tint and header text. On success the returned
 * theme replaces the cached and in-memory theme and Home opens; on error a toast is shown and the
 * user stays here.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.configurationpresenter.ConfigurationCallback;
import br.com.mibevel.configurationpresenter.ConfigurationService;
import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ThemeConfiguration;
import br.com.mibevel.provider.model.ThemeRequest;
import br.com.mibevel.provider.singleton.Cache;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class VtexdayThemeConfigurationActivity extends ToolbarActivityHelper {


    /**
     * Values for sourceColorConfig; each one says which circle the shared picker is editing at the
     * moment.
     */
    private static final int HEADERCOLOR_CONFIG = 0;
    private static final int PRIMARYCOLOR_CONFIG = 1;
    private static final int SECOUNDCOLOR_CONFIG = 2;

    private MibevelEditText storeName;
    private CircleImageView primaryColorBtn;
    private CircleImageView secondaryColorBtn;
    private CircleImageView headerColorBtn;
    private LinearLayout containerColorPicker;
    private MibevelButton submit_them_config;
    TourGuide mTourGuideHandler;

    private int primarySelected = 0;
    private int secondarySelected = 0;
    private int headerSelected = 0;

    /**
     * Starts on the header, the same circle the tour guide points at, so picker changes go to the
     * header until another circle is clicked.
     */
    private int sourceColorConfig = HEADERCOLOR_CONFIG;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtexday_them_config);
        setTitle(null);
        setDisplayHomeAsUpEnabled(true);

        storeName = (MibevelEditText) findViewById(R.id.email_for_login);
        primaryColorBtn = (CircleImageView) findViewById(R.id.primaryColorBtn);
        secondaryColorBtn = (CircleImageView) findViewById(R.id.secondaryColorBtn);
        headerColorBtn = (CircleImageView) findViewById(R.id.headerColorBtn);
        containerColorPicker = (LinearLayout) findViewById(R.id.containerColorPicker);
        submit_them_config = (MibevelButton) findViewById(R.id.submit_them_config);

        // Seeds the selections from the current theme, so a submit with no picking sends these
        // values unchanged; the secondary value comes from the navigation bar items color.
        this.primarySelected = StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor();
        this.secondarySelected = StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor();
        this.headerSelected = StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor();

        final ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
        SVBar svBar = (SVBar) findViewById(R.id.svbar);
        SaturationBar saturationBar = (SaturationBar) findViewById(R.id.saturationBar);

        picker.addSVBar(svBar);
        picker.addSaturationBar(saturationBar);

        // Draws each circle in its current theme color before any picking; setColor fills a small
        // bitmap that the circular view crops.
        setColor(primaryColorBtn, StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
        setColor(secondaryColorBtn, StoreTheme.getInstance(this).getMibevelTheme().getButtonSecondaryColor().getFormattedColor());
        setColor(headerColorBtn, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarColor().getFormattedColor());

        // Tour guide overlay with the CLICK technique, anchored on the header circle; the header
        // click listener calls cleanUp on it, and no other circle does.
        this.mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.CLICK)
                .setPointer(new Pointer().setGravity(Gravity.CENTER_HORIZONTAL))
                .setToolTip(new ToolTip()
                        .setTitle("Vamos lá!")
                        .setDescription("Já pegamos algumas cores no seu site e montamos um tema para sua loja. Mas você pode editá-las, clicando nos círculos coloridos.")
                        .setBackgroundColor(Color.parseColor("#004e92"))
                )
                .setOverlay(new Overlay())
                .playOn(headerColorBtn);



        // Submit sends whatever the three selection fields hold at click time, which are the last
        // colors the picker reported for each circle.
        submit_them_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                ThemeRequest themeRequest = new ThemeRequest();
                // The name comes from Cache, where the name screen stores it before opening this
                // one.
                themeRequest.setName(Cache.getStoreName(VtexdayThemeConfigurationActivity.this.getApplicationContext()));
                themeRequest.setUrl(MibevelServiceConfig.getInstance().getUrlStore());
                themeRequest.setPrimary(new MibevelColor(primarySelected));
                themeRequest.setSecundary(new MibevelColor(secondarySelected));
                themeRequest.setHeader(new MibevelColor(headerSelected));
                ConfigurationService.getInstance(VtexdayThemeConfigurationActivity.this).setMibevelThemeVtexDay(themeRequest, new ConfigurationCallback.ThemeConfigurationReturn() {
                    // The new theme is saved to the cache and set on StoreTheme before Home
                    // starts, so Home reads the new colors; the returned code is stored through
                    // ClientUtil.
                    @Override public void returnSuccess(@NotNull ThemeConfiguration response) {
                        Cache cache = new Cache(VtexdayThemeConfigurationActivity.this);
                        cache.saveTheme(response.getTheme());
                        StoreTheme.getInstance(VtexdayThemeConfigurationActivity.this.getApplicationContext()).setMibevelTheme(response.getTheme());
                        Log.i(" retorno", response.toString());
                        dissmissLoadingDialog(VtexdayThemeConfigurationActivity.this);
                        ClientUtil.setCode(VtexdayThemeConfigurationActivity.this, response.getCode());
                        // Finishing before starting Home takes this screen off the back stack.
                        finish();
                        startActivity(new Intent(VtexdayThemeConfigurationActivity.this, HomeActivity.class));
                    }

                    // On error the loading dialog is closed, a short message is shown and the user
                    // stays here to try again.
                    @Override public void returnError(@NotNull MibevelError mibevelError) {
                        dissmissLoadingDialog(VtexdayThemeConfigurationActivity.this);
                        Toast.makeText(VtexdayThemeConfigurationActivity.this, "Não foi possível salvar o tema. Tente novamente.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Each circle listener points the picker at its own selection: setColor moves the picker
        // there and setOldCenterColor shows that value as the previous color for comparison.
        primaryColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceColorConfig = PRIMARYCOLOR_CONFIG;

                containerColorPicker.setVisibility(View.VISIBLE);
                picker.setColor(primarySelected);
                picker.setOldCenterColor(primarySelected);
            }
        });

        secondaryColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceColorConfig = SECOUNDCOLOR_CONFIG;

                containerColorPicker.setVisibility(View.VISIBLE);
                picker.setColor(secondarySelected);
                picker.setOldCenterColor(secondarySelected);
            }
        });

        headerColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the header circle dismisses the tour guide started in onCreate.
                mTourGuideHandler.cleanUp();
                sourceColorConfig = HEADERCOLOR_CONFIG;

                containerColorPicker.setVisibility(View.VISIBLE);
                picker.setColor(headerSelected);
                picker.setOldCenterColor(headerSelected);
            }
        });

        // Every picker change is routed by sourceColorConfig to one circle, one preview and one
        // selection field; a value outside the three constants is ignored.
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Logs the color as hex with alpha masked off, then its channels; for example
                // 0xFF004E92 logs "#004E92 0 78 146 255".
                Log.i("cor", String.format("#%06X", (0xFFFFFF & color)) + " " + Color.red(color) + " " + Color.green(color) +" " + Color.blue(color) + " " + Color.alpha(color));

                switch (sourceColorConfig) {
                    case HEADERCOLOR_CONFIG:
                        setColor(headerColorBtn, color);
                        // The header color previews on the toolbar background.
                        toolbar.setBackgroundColor(color);
                        headerSelected = color;
                        break;
                    case PRIMARYCOLOR_CONFIG:
                        setColor(primaryColorBtn, color);
                        // The primary color previews on the submit button background.
                        submit_them_config.setBackgroundColor(color);
                        primarySelected = color;
                        break;
                    case SECOUNDCOLOR_CONFIG:
                        setColor(secondaryColorBtn, color);
                        // The secondary color previews as the toolbar tint and the header text
                        // color.
                        ToolbarColorizeHelper.colorizeToolbar(toolbar, color, VtexdayThemeConfigurationActivity.this);

                        headerTexttv.setTextColor(color);
                        secondarySelected = color;
                        break;
                }

            }
        });

    }


    /**
     * Fills a new 20 by 20 ARGB bitmap with the color and sets it as the image; the circular view
     * crops it, so the circle shows as one flat color.
     */
    public void setColor(CircleImageView imgV, int color) {
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        imgV.setImageBitmap(bmp);
    }

    public void setSourceColor(int colorConfig) {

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
