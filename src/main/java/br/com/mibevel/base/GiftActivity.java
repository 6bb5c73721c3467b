/*
 * Shows the cart's gifts in a list, lets the user pick items for each gift, and sends those picks
 * to the cart service. onCreate builds the themed toolbar and save button and gives the cart's
 * current gifts to GiftAdapter. clickSave reads the gifts back from the adapter, builds one
 * GiftRequest per gift with its selected items, and posts them with cartReturn as the callback. On
 * success the returned cart is saved, any messages are shown and the activity finishes with
 * RESULT_OK; on error it stays open and shows a message. The toast field is shared: while it is
 * showing, a toolbar tap or a menu item only dismisses it.
 */
package br.com.mibevel.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.mibevel.base.adapter.GiftAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelSectionListView;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Gift;
import br.com.mibevel.provider.model.GiftItem;
import br.com.mibevel.provider.model.GiftRequest;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends AppCompatActivity {

    private CartManager cartManager;
    private GiftAdapter adapter;
    private MibevelToastNotification toast;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ExternalApis is initialized here and again in every onResume, which pairs with the close
        // call in onPause.
        ExternalApis.getInstance().initialize(getApplication(), this);

        setContentView(R.layout.activity_gift);

        createToolbar();

        cartManager = new CartManager(this);
        toast = MibevelToastNotification.getInstance(GiftActivity.this);

        Button saveButton = (Button) findViewById(R.id.gift_save);

        // Wrapping the background lets the theme tint apply on API levels that lack native
        // drawable tinting.
        Drawable drawable = DrawableCompat.wrap(saveButton.getBackground());

        DrawableCompat.setTint(drawable, StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            saveButton.setBackground(drawable);
        } else {
            saveButton.setBackgroundDrawable(drawable);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSave();
            }
        });

        // The adapter starts from the gifts in the saved cart, and clickSave later reads the
        // user's selections back through adapter.getGifts().
        adapter = new GiftAdapter(this, cartManager.getCart().getGifts());
        MibevelSectionListView listView = (MibevelSectionListView) findViewById(R.id.gift_list);
        listView.setOnScrollListener(null);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_gift));
    }

    @Override
    protected void onPause() {
        super.onPause();

        ExternalApis.getInstance().close(this);
    }

    /**
     * While the custom toast is visible, any menu item, Up included, only cancels it and consumes
     * the event, so the first tap dismisses the message instead of leaving the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toast.isShow()) {
            toast.cancel();
        } else {
            if (item.getItemId() == android.R.id.home) {
                finish();

                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Callback given to CartService.addGifts in clickSave; both branches first dismiss the loading
     * dialog that clickSave opened.
     */
    CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart cart) {
            Methods.dismissLoadingDialog();

            // A null cart only closes the dialog: nothing is saved, no result is set, and the
            // screen stays open.
            if (cart == null) {
                return;
            }
            cartManager.saveCart(cart);

            // Messages are shown only when the list is non-empty and its first entry has text; the
            // activity finishes right after in either case.
            if (cart.getMessages() != null && cart.getMessages().size() > 0 && cart.getMessages().get(0).getMessage() != null) {
                toast.setMessages(cart.getMessages());
                toast.show();
            }

            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void returnError(MibevelError error) {
            Methods.dismissLoadingDialog();

            // Codes -2, -1 and -3 each get a fixed short Toast; any other code shows the server's
            // message in the custom toast, and shows nothing when that message is empty.
            switch (error.getCode()) {
                case -2:
                    Toast.makeText(GiftActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();

                    break;

                case -1:
                    Toast.makeText(GiftActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();

                    break;

                case -3:
                    Toast.makeText(GiftActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();

                    break;

                default:
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        toast.setMessage(error);
                        toast.show();
                    }
            }
        }
    };

    /**
     * Builds one request per gift, including gifts with nothing selected. For example, with two
     * gifts where the first has three available items and one is selected, two requests go out:
     * the first with one GiftItem and the second with an empty item list.
     */
    private void clickSave() {
        Methods.showLoadingDialog(this);

        List<Gift> gifts = adapter.getGifts();
        List<GiftRequest> giftsRequests = new ArrayList<>();

        for (Gift gift : gifts) {
            GiftRequest request = new GiftRequest();

            request.setCartId(cartManager.getCartId());
            request.setGiftId(gift.getId());

            List<GiftItem> items = new ArrayList<>();

            for (CartItem item : gift.getAvailableItems()) {
                if (item.isSelected()) {
                    // Each selected item is reported by name while the requests are built, before
                    // the service call, so it is reported even if the call later fails.
                    ExternalApis.getInstance().sendInsertGift(item.getName());

                    GiftItem giftItem = new GiftItem();
                    giftItem.setId(item.getId());
                    giftItem.setSellerId(item.getSellerId());

                    items.add(giftItem);
                }
            }

            request.setItems(items);

            giftsRequests.add(request);
        }

        CartService.getInstance(this).addGifts(giftsRequests, cartReturn);
    }

    /**
     * Colors the toolbar with the theme's navigation color, installs it as the action bar with the
     * Up arrow, and makes a tap on it dismiss a visible toast.
     */
    private void createToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

        setSupportActionBar(toolbar);

        setTitle(getResources().getString(R.string.title_activity_gift));

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast.isShow()) {
                    toast.cancel();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Applies the toolbar colors again each time the window regains focus.
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
