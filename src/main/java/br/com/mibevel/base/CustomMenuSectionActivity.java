/*
 * Lists the items of one section of the store's custom navigation menu as rows; tapping a row runs
 * its redirect through RedirectEvaluator. The section comes either as a JSON extra or from a
 * section-type lookup in StoreConfig's navigation menu. Items whose redirect cannot be evaluated
 * are removed and the rest are sorted before their views are inflated. The settings section (type
 * 1) also shows a version label, filters the logout and sales-channel rows, and gives the
 * notifications row a switch whose state is refreshed on every onResume through callbacks. The
 * toolbar is colored from the store theme on creation and again whenever the window regains focus.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.SalesChannelType;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.CustomMenuSection;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Activity que lista os itens de uma seção do menu customizado
 */
public class CustomMenuSectionActivity extends AppCompatActivity {
    /**
     * Extra holding a JSON CustomMenuSection; it takes precedence over the type extra.
     */
    public static final String CUSTOM_MENU_SECTION_KEY = "CustomMenuSection";
    /**
     * Int extra, used only when the JSON extra is absent, and matched against the types of the
     * navigation menu sections.
     */
    public static final String CUSTOM_MENU_SECTION_TYPE = "CustomMenuSectionType";

    private MibevelToastNotification toast;
    private Toolbar toolbar;

    /**
     * Tap counter for the version block; see the click listener below.
     */
    private int count = 0;

    /**
     * Hook for rows whose displayed state must be refreshed whenever the activity resumes.
     */
    interface CustomMenuSectionItemCallback {
        void onResume();
    }

    /**
     * Filled while building rows in onCreate and run in onResume. Because onCreate comes before
     * the first onResume, the switches are correct on first display.
     */
    private ArrayList<CustomMenuSectionItemCallback> callbacks = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_menu_section);

        toolbar = findViewById(R.id.toolbar);

        // Colored before becoming the action bar; onWindowFocusChanged repeats this whenever focus
        // returns.
        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);

        // seta evento de click pra parar o toast quando o usuario clicar na barra de navegação
        toast = MibevelToastNotification.getInstance(this);

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (toast.isShow()) {
                    toast.cancel();
                }
            }
        });

        // This and the later early returns leave the activity open with an empty list and no
        // section title.
        if (getIntent() == null) {
            return;
        }

        CustomMenuSection customMenuSection = null;

        if (getIntent().hasExtra(CUSTOM_MENU_SECTION_KEY)) {
            try {
                // Malformed JSON throws, the exception is caught, and the screen stays empty.
                customMenuSection = new Gson().fromJson(getIntent().getStringExtra(CUSTOM_MENU_SECTION_KEY), CustomMenuSection.class);
            } catch (Exception ex) {
                return;
            }
        } else if (getIntent().hasExtra(CUSTOM_MENU_SECTION_TYPE)) {
            for (CustomMenuSection section : StoreConfig.getInstance(this).getNavigationMenu().getSections()) {
                // Takes the first section whose type equals the extra. The -1 default applies only
                // if the extra is not an int.
                if (section.getType() == getIntent().getIntExtra(CUSTOM_MENU_SECTION_TYPE, -1)) {
                    customMenuSection = section;
                    break;
                }
            }

            if (customMenuSection == null) {
                return;
            }
        } else {
            return;
        }

        // seção de configurações: mostra a versão do app
        if (customMenuSection.getType() == CustomMenuSection.CustomMenuSectionType.Settings) {

            String preLabel;

            // The version suffix is "H" when the service URL contains "homolog" and "P" otherwise,
            // with "*" appended when the URL lacks "https:". For example, a URL with neither
            // substring yields the label, the versionName, then "P*".
            if (MibevelServiceConfig.getInstance().getServiceUrlV2().contains("homolog")) {
                preLabel = "H";
            } else {
                preLabel = "P";
            }

            if (!MibevelServiceConfig.getInstance().getServiceUrlV2().contains("https:")) {
                preLabel += "*";
            }

            String app_version;

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                app_version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // If package info cannot be read, the version is empty and only the suffix follows
                // the label.
                app_version = "";
                e.printStackTrace();
            }

            String verssaoLabel = getString(R.string.label_version) + " " + app_version + preLabel;

            TextView settings_app_version = findViewById(R.id.settings_app_version_label);
            settings_app_version.setText(verssaoLabel);
            findViewById(R.id.settings_app_version_block).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_app_version_padding).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_app_version_block).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Post-increment means taps one to three see 0, 1 and 2 and do nothing. The
                    // fourth tap sees 3, resets the count and opens ModulesListActivity, but only
                    // for a logged client whose email contains a fixed domain suffix. Otherwise
                    // counting simply restarts.
                    if (count++ > 2) {
                        count = 0;
                        ClientData clientData = ClientUtil.getClient(CustomMenuSectionActivity.this);
                        if (clientData != null) {
                            if (clientData.getEmail() != null && clientData.getEmail().contains("@devteam.example")) {
                                Intent it = new Intent(CustomMenuSectionActivity.this, ModulesListActivity.class);
                                startActivity(it);
                            }
                        }
                    }
                }
            });
        }

        // seta o titulo da activity
        setTitle(customMenuSection.getTitle());

        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException. Items with a null redirect are kept.
        Iterator<CustomMenuItem> iterator = customMenuSection.getItems().iterator();

        // itera para remover redirect não implementados
        while (iterator.hasNext()) {
            CustomMenuItem item = iterator.next();

            if (item.getRedirect() != null && !item.getRedirect().isEvaluable()) {
                iterator.remove();
            }
        }

        // Sorting happens after filtering and uses CustomMenuItem's natural ordering.
        Collections.sort(customMenuSection.getItems());

        LinearLayout list = findViewById(R.id.custom_menu_section_list);

        final LayoutInflater inflater = LayoutInflater.from(this);

        // cria as views dos itens e adiciona na lista
        for (final CustomMenuItem customMenuItem : customMenuSection.getItems()) {

            // Settings-only filtering: type 25 rows are shown only to a logged client. Type 26
            // rows are shown only when the store configures at least one sales channel and the
            // saved channel is Default.
            if (customMenuSection.getType() == CustomMenuSection.CustomMenuSectionType.Settings && customMenuItem.getRedirect() != null) {
                // logout: só aparece com cliente logado
                if (customMenuItem.getRedirect().getType() == Redirect.RedirectType.Logoff) {

                    if (!ClientUtil.isClientLogged(this)) {
                        continue;
                    }
                } else if (customMenuItem.getRedirect().getType() == Redirect.RedirectType.ChangeSalesChannel) {
                    if (StoreConfig.getInstance(this).getConfigurationSalesChannels(ConfigurationEnum.SalesChannelType) != null &&
                            StoreConfig.getInstance(this).getConfigurationSalesChannels(ConfigurationEnum.SalesChannelType).getSalesChannels() != null &&
                            StoreConfig.getInstance(this).getConfigurationSalesChannels(ConfigurationEnum.SalesChannelType).getSalesChannels().size() > 0) {

                        SharedPreferences sharedPreferences = MibevelConfig.getOurInstance().getSharedPreferences(this);
                        // The saved channel defaults to 0 when nothing is stored and is used as an
                        // ordinal into SalesChannelType.values().
                        int canal = sharedPreferences.getInt(SelectSaleChannelActivity.SALES_CHANNEL_SP, 0);

                        if (SalesChannelType.values()[canal] != SalesChannelType.Default) {
                            // se o canal não for o padrão, a opção não é mostrada.
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
            }

            // Inflated against the list for its layout params but not attached yet; addView at the
            // end of the loop attaches it.
            View view = inflater.inflate(R.layout.adapter_custom_menu_section, list, false);

            // seta o titulo da navegação no item
            ((TextView) view.findViewById(R.id.custom_menu_item_title)).setText(customMenuItem.getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedirectEvaluator.evaluate(CustomMenuSectionActivity.this, customMenuItem.getRedirect());
                }
            });

            // se o custoMenuSection for Settings então pega a opção de notificação
            if (customMenuSection.getType() == CustomMenuSection.CustomMenuSectionType.Settings) {
                // Notifications row (type 22): the switch is not clickable, so taps fall through
                // to the row's redirect. Its checked state mirrors the system notification setting
                // and is re-read on each resume, so a change made in system settings shows when
                // the user returns.
                if (customMenuItem.getRedirect() != null && customMenuItem.getRedirect().getType() == Redirect.RedirectType.Notifications) {
                    final Switch switchView = view.findViewById(R.id.custom_menu_item_switch);
                    switchView.setVisibility(View.VISIBLE);
                    switchView.setClickable(false);

                    CustomMenuSectionItemCallback callback = new CustomMenuSectionItemCallback() {
                        @Override
                        public void onResume() {
                            boolean statusNotification = NotificationManagerCompat.from(CustomMenuSectionActivity.this).areNotificationsEnabled();
                            switchView.setChecked(statusNotification);
                        }
                    };

                    callbacks.add(callback);
                }
            }

            list.addView(view);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just finishes this activity instead of navigating to a parent.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        for (CustomMenuSectionItemCallback callback : callbacks)
            callback.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {
            // Reapplies the theme color whenever the window regains focus, for example after a
            // dialog closes.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
