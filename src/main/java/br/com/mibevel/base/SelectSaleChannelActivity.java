/*
 * Decides the sales channel before the app goes on. When a channel was already chosen, onCreate
 * calls openChannel with the stored type at once and shows no layout. Otherwise it adds one button
 * per configured channel, and a click stores that channel's type and the chosen flag before
 * calling openChannel. openChannel sets the channel on MibevelServiceConfig, starts HomeActivity
 * or LoginSaleChannelActivity, and finishes this screen.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.enumeration.SalesChannelType;
import br.com.mibevel.provider.model.SalesChannels;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreConfig;

/**
 * Asks which of the configured sales channels the user buys through. The choice is kept in the
 * preferences (SALES_CHANNEL_SP, the channel type; SALES_CHANNEL_DEFAULT_SP, a choice was made), so
 * later starts go straight on; any channel other than Default asks for the channel login.
 */
public class SelectSaleChannelActivity extends AppCompatActivity {
    public static final String SALES_CHANNEL_SP = "SalesChannel";
    public static final String SALES_CHANNEL_DEFAULT_SP = "SalesChannelDefault";

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = MibevelConfig.getOurInstance().getSharedPreferences(this);

        // The flag decides, not the type, because 0 is also the value read when no type was ever
        // stored.
        if (preferences.getBoolean(SALES_CHANNEL_DEFAULT_SP, false)) {
            openChannel(preferences.getInt(SALES_CHANNEL_SP, 0));
            return;
        }

        setContentView(R.layout.activity_select_sales_channel);
        LinearLayout list = findViewById(R.id.sales_channel_list);

        for (final SalesChannels channel : StoreConfig.getInstance(this).getConfigurationSalesChannels(ConfigurationEnum.SalesChannelType).getSalesChannels()) {
            MibevelButton button = new MibevelButton(this);
            button.setText(channel.getButtonName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type and flag are written in one edit, so the flag is never stored without
                    // its type.
                    preferences.edit().putInt(SALES_CHANNEL_SP, channel.getType()).putBoolean(SALES_CHANNEL_DEFAULT_SP, true).apply();
                    openChannel(channel.getType());
                }
            });
            list.addView(button);
        }
    }

    private void openChannel(int type) {
        // The int is used as an index into SalesChannelType.values(), so it has to lie within that
        // array.
        MibevelServiceConfig.getInstance().setSalesChannelType(SalesChannelType.values()[type]);
        // The same channel is also set as its decimal string; e.g. type 2 becomes "2".
        MibevelServiceConfig.setSalesChannel(String.valueOf(type));

        // Home is reached directly for the Default channel or an already logged client; any other
        // channel first needs the channel login.
        if (SalesChannelType.values()[type] == SalesChannelType.Default || ClientUtil.isClientLogged(this)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginSaleChannelActivity.class));
        }
        // Finishing in both branches keeps the chooser off the back stack.
        finish();
    }
}
