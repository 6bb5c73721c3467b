/*
 * Base activity for the app's screens. It keeps one lazily built loading dialog and one toast per
 * activity, installs the layout's toolbar as the support action bar, and fills in its logo. It
 * also tints the toolbar's icons and title with the store theme's navigation bar item color. The
 * static helpers let code holding a plain Activity reach these methods; for any other activity
 * they only log an error and print a stack trace. Toolbar and header fields are set only by
 * setContentView with a layout id, so title and color methods do nothing useful before that call.
 */
package br.com.mibevel.utils.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.dialog.MibevelProgressDialog;
import br.com.mibevel.utils.ui.dialog.MibevelToastNotification;

import java.util.List;

public abstract class MibevelBaseActivity extends AppCompatActivity {

    /**
     * Built on the first showLoadingDialog call and then reused, so dismissLoadingDialog and
     * onDestroy must handle it still being null.
     */
    private MibevelProgressDialog loading = null;
    /**
     * Created on the first showToast call and reused; each later call cancels the message on
     * screen before showing the new one.
     */
    private MibevelToastNotification toast = null;

    private static final String LOG_TAG = "MibevelBaseActivity";
    /**
     * Filled by setContentView; setTitle(CharSequence) dereferences it whenever a toolbar logo
     * exists, so a layout with a logo needs a headerText view too.
     */
    protected TextView headerTexttv;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Casts and delegates only when the activity extends this class; otherwise nothing is shown.
     */
    public static void showLoadingDialog(final Activity activity) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).showLoadingDialog();
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            new Exception().printStackTrace();
        }
    }

    public static void showLoadingDialog(final Activity activity, final String text) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).showLoadingDialog(text);
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            new Exception().printStackTrace();
        }
    }

    public static void dissmissLoadingDialog(final Activity activity) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).dismissLoadingDialog();
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            new Exception().printStackTrace();
        }
    }

    /**
     * The dialog is configured once: non-cancelable, indeterminate spinner, transparent window. A
     * second call while it is showing only swaps the text, so repeated calls never stack dialogs.
     */
    protected void showLoadingDialog(final String text) {
        if (loading == null) {
            loading = new MibevelProgressDialog(MibevelBaseActivity.this, text);
            loading.setCancelable(false);
            loading.setIndeterminate(true);
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // getWindow can return null, and the background is then left as is.
            if (loading.getWindow() != null) {
                loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (loading.isShowing())
            loading.setText(text);
        else
            loading.show(text);
    }

    protected void showLoadingDialog() {
        showLoadingDialog(getResources().getString(R.string.default_loading_message));
    }

    protected void dismissLoadingDialog() {
        if (loading != null) {
            // cancel keeps the instance, so the next showLoadingDialog reuses it instead of
            // building a new dialog.
            loading.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the dialog and toast before the window goes away, so neither outlives the
        // activity.
        if (loading != null) {
            loading.cancel();
        }
        if (toast != null) {
            toast.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("todasastelas", "teste");
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Either lookup is null when the layout lacks that id; every later use of toolbar is
        // guarded.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerTexttv = (TextView) findViewById(R.id.headerText);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ImageView iv = getLogo();

            if (iv != null) {
                // A positive logo id kept in the config singleton is used directly. Otherwise the
                // id comes from shared preferences under STORE_LOGO, with 0 as the default.
                if (MibevelConfig.getInstance().getStoreLogoId() > 0) {
                    iv.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
                } else {
                    Log.i("perdeuStatic", "Perdeu o static do logo");
                    SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);

                    iv.setImageResource(sp.getInt(MibevelServiceConfig.STORE_LOGO, 0));
                }
            }

            // Runs after setSupportActionBar so the tint reaches the toolbar's current children.
            updateColor();
        }
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    private ImageView getLogo() {
        if (toolbar == null) {
            return null;
        }
        return (ImageView) toolbar.findViewById(R.id.toolbar_logo);
    }

    protected Drawable tintNavigationIcon(Drawable d) {
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // from the same resource; SRC_IN keeps the icon's shape and replaces its color.
        d = d.mutate();
        d.setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
        return d;
    }

    protected void tintNavigationIcon(MenuItem menuItem) {
        menuItem.setIcon(tintNavigationIcon(menuItem.getIcon()));
    }

    protected void updateColor() {
        if (toolbar == null) {
            return;
        }
        // The helper applies the color with a MULTIPLY filter to buttons and menu icons and sets
        // it directly on the title and subtitle.
        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
    }

    public void updateToolbarBackButtonColor() {
        if (toolbar == null) {
            return;
        }
        // Only direct ImageButton children, such as the up button, are tinted, through the view's
        // own color filter rather than its drawable.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View view = toolbar.getChildAt(i);
            if (view instanceof ImageButton) {
                ((ImageButton) view).setColorFilter(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
            }
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);
        ImageView logo = getLogo();
        if (logo == null) {
            return;
        }

        // A null or empty title shows the logo and hides the header text; for example,
        // setTitle("") restores the logo, while setTitle("Cart") hides it and shows "Cart" in the
        // theme color.
        if (title == null || title.toString().isEmpty()) {
            logo.setVisibility(View.VISIBLE);
            headerTexttv.setVisibility(View.GONE);
        } else {
            logo.setVisibility(View.GONE);
            headerTexttv.setVisibility(View.VISIBLE);
            headerTexttv.setText(title);
            headerTexttv.setTextColor(StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor());
        }
    }

    @Override
    public void setTitle(int id) {
        // The resource-id variant always hides the logo and leaves the header text to the
        // superclass.
        ImageView logo = getLogo();
        if (logo != null) {
            logo.setVisibility(View.GONE);
        }
        super.setTitle(id);
    }

    public void setDisplayHomeAsUpEnabled(final boolean enabled) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
            // Enabling up navigation adds a button to the toolbar, so the tint is applied again to
            // reach it.
            updateColor();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showToast(MibevelError error) {
        if (toast == null) {
            toast = new MibevelToastNotification(this);
        } else {
            // Cancelling first replaces the visible message at once instead of queuing a second
            // one.
            toast.cancel();
        }
        toast.setMessage(error);
        toast.show();
    }

    protected void showToast(List<MibevelError> error) {
        if (toast == null) {
            toast = new MibevelToastNotification(this);
        } else {
            toast.cancel();
        }
        toast.setMessages(error);
        toast.show();
    }

    public static void showToast(Activity activity, MibevelError error) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).showToast(error);
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            new Exception().printStackTrace();
        }
    }

    public static void showToast(Activity activity, List<MibevelError> error) {
        if (activity instanceof MibevelBaseActivity) {
            ((MibevelBaseActivity) activity).showToast(error);
        } else {
            Log.e(LOG_TAG, "Activity passada não extende a MibevelBaseActivity");
            new Exception().printStackTrace();
        }
    }

}
