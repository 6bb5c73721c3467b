/*
 * Loads one order's details from the client service and lists them with OrderAdapter, titling the
 * screen with the order id. The order comes from the intent, either as an identifier string or as
 * a JSON order-list item, and both end up as the URL of the request item. Success fills the list
 * and stores the order for printInvoice, which opens the order's URL. addProductReturn handles a
 * cart response: it saves the cart, shows its messages and redirects to the cart screen, with
 * showError for failures. DownloadFile fetches a file to an external-storage folder in the
 * background and then offers a chooser to open it as a PDF.
 */
package br.com.mibevel.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import br.com.mibevel.base.adapter.OrderAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.clientpresenter.ClientCallback;
import br.com.mibevel.clientpresenter.ClientService;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.OrderListItem;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

public class OrderActivity extends ToolbarActivityHelper implements OrderAdapter.OrderListener {
    /**
     * Intent extra holding an order identifier; it takes precedence over ORDER when non-empty.
     */
    public final static String ORDER_ID = "order_id";
    /**
     * Intent extra holding an OrderListItem as JSON, used when ORDER_ID is absent or empty.
     */
    public final static String ORDER = "order";

    private CartManager cartManager;

    private OrderAdapter adapter;
    private OrderListItem order;

    /**
     * Set only after a successful load; printInvoice reads its URL.
     */
    private Order orderDetails;

    /**
     * A null cart shows an error and closes the screen. Otherwise the cart is saved, its messages
     * are shown, the user is sent to the cart screen and this activity finishes.
     */
    CartCallback.CartReturn addProductReturn = new CartCallback.CartReturn() {
        @Override
        public void returnSuccess(Cart _cart) {
            Methods.dismissLoadingDialog();

            if (_cart == null) {
                Toast.makeText(OrderActivity.this, R.string.error_message_unexpected, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            cartManager.saveCart(_cart);

            if (_cart.getMessages() != null && _cart.getMessages().size() > 0 && _cart.getMessages().get(0).getMessage() != null)
                showToast(_cart.getMessages());

            RedirectEvaluator.evaluate(OrderActivity.this, new Redirect(Redirect.RedirectType.Cart));

            finish();

        }

        @Override
        public void returnError(MibevelError _error) {
            showError(_error);
        }
    };

    /**
     * Success dismisses the shared loading dialog here, and getOrderReturn then dismisses the
     * helper's dialog opened by getOrder.
     */
    ClientCallback.OrderReturn getOrderReturn = new ClientCallback.OrderReturn() {
        @Override
        public void returnSuccess(Order order) {
            Methods.dismissLoadingDialog();

            getOrderReturn(order);
        }

        @Override
        public void returnError(MibevelError _error) {
            Methods.dismissLoadingDialog();

            switch (_error.getCode()) {
                case -1:
                    Toast.makeText(OrderActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(OrderActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(OrderActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Unlike showError, the default case puts the server message in a plain system
                    // toast.
                    Toast.makeText(OrderActivity.this, _error.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);

        setDisplayHomeAsUpEnabled(true);

        cartManager = new CartManager(this);

        order = new OrderListItem();

        if (getIntent() != null) {

            if (!TextUtils.isEmpty(getIntent().getStringExtra(ORDER_ID)))
                getOrder(getIntent().getStringExtra(ORDER_ID));
            else {
                // The deserialized item's url is what gets requested.
                order = new Gson().fromJson(getIntent().getStringExtra(ORDER), OrderListItem.class);
                getOrder(order.getUrl());
            }
        }
    }

    public void setOrderAdapter(Order order) {
        // The order id fills the format argument of the title string resource.
        setTitle(getResources().getString(R.string.title_order, order.getOrderId()));
        RecyclerView recyclerView = findViewById(R.id.order_recycler);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // This activity is passed as the adapter's OrderListener, so printInvoice calls come back
        // here.
        adapter = new OrderAdapter(this, order);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ExternalApis.getInstance().initialize(getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_order));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getOrder(String _url) {
        // Stays visible until the service answers through getOrderReturn.
        showLoadingDialog();

        // The service takes an OrderListItem; only its url is set, whatever kind of string was
        // passed in.
        OrderListItem orderListItem = new OrderListItem();

        orderListItem.setUrl(_url);

        ClientService.getInstance(this).getOrder(orderListItem, getOrderReturn);
    }

    public void getOrderReturn(Order _order) {
        dismissLoadingDialog();

        // A null order leaves the list empty and shows no message.
        if (_order != null) {
            setOrderAdapter(_order);
            orderDetails = _order;
        }
    }

    @Override
    public void printInvoice() {
        // Opens the order's URL in whichever installed app handles that URI.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(orderDetails.getUrl()));

        startActivity(in);
    }

    private void showError(MibevelError _error) {
        Methods.dismissLoadingDialog();

        // Same code mapping as getOrderReturn's error handler, but the default case passes the
        // whole error to showToast.
        switch (_error.getCode()) {
            case -1:
                Toast.makeText(this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(this, "Sem internet!", Toast.LENGTH_SHORT).show();
                break;
            case -3:
                Toast.makeText(this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                break;
            default:
                showToast(_error);

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Static, so the task holds no implicit reference to the outer activity; it keeps the activity
     * explicitly for dismissing the dialog and starting the viewer.
     */
    private static class DownloadFile extends AsyncTask<String, Void, Void> {

        @SuppressLint("StaticFieldLeak")
        private final Activity activity;

        private final Order order;

        DownloadFile(Activity activity, Order order) {
            this.activity = activity;
            this.order = order;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Expects two arguments: the file URL first and the file name second.
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "mobfiqpdf");
            // The mkdir result is ignored, so an existing folder is simply reused.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                // A failure to create the file is only printed, and the download is still
                // attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            MibevelBaseActivity.dissmissLoadingDialog(activity);

            // The file is rebuilt from the order id plus ".pdf", so the fileName passed in must
            // match it or a different path is opened.
            File file = new File(Environment.getExternalStorageDirectory() + "/mobfiqpdf/" + order.getOrderId() + ".pdf");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            Intent intent2 = Intent.createChooser(intent, "Open File");

            // With no PDF viewer installed, the exception is swallowed and nothing is shown.
            try {
                activity.startActivity(intent2);
            } catch (ActivityNotFoundException ignored) {

            }
        }
    }
}
