/*
 * Shows the confirmation screen after an order is placed, built from an OrderInfo passed as JSON
 * in the ORDER intent extra. onCreate binds the views and parses the extra, and createScreen fills
 * them only when parsing produced an order. The continue button then either opens the invoice URL
 * over a fresh home screen, or offers an app-rating dialog once before going back to the splash
 * screen. A separate bank-slip path shows a loading dialog from checkPermissionReadStorage or the
 * permission result, lets generateBankSlipReturn decide whether to download, and has DownloadFile
 * save the PDF, close the dialog and open the file in a chooser.
 */
package br.com.mibevel.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.OrderInfo;
import br.com.mibevel.provider.model.Payment;
import br.com.mibevel.provider.model.PaymentInfo;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreConfig;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

public class PlaceOrderViewActivity extends AppCompatActivity{
    /**
     * Intent extra key under which the caller puts the order as a JSON string; onCreate reads it
     * back with Gson into an OrderInfo.
     */
    public static final String ORDER = "ORDER";

    private Context context;
    /**
     * Order parsed in onCreate; createScreen and DownloadFile.onPostExecute both read it.
     */
    private OrderInfo order;
    private Activity activity;
    private TextView order_view_name, order_number, place_order_barcode_1, place_order_barcode_2, order_bank_deposit_details, success_message_barcode, success_message, success_title, subtitle_copy_code;
    private Button copy_barcode, save_barcode,open_barcode, track_order, continue_button;
    private LinearLayout container_placeorder_view_done, container_placeorder_view_barcode;


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The external APIs are initialized here and again in onResume, and closed in onPause, so
        // initialize and close pair up around each foreground period.
        ExternalApis.getInstance().initialize(this.getApplication(), this);
        setContentView(R.layout.activity_place_order);

        context = this;
        activity = this;

        this.order_view_name                     = (TextView) findViewById(R.id.order_view_name);

        this.copy_barcode                        = (Button)   findViewById(R.id.copy_barcode);
        this.open_barcode                        = (Button)   findViewById(R.id.open_barcode);

        this.continue_button                     = (Button)   findViewById(R.id.continue_button);

        this.place_order_barcode_1               = (TextView) findViewById(R.id.place_order_barcode_1);
        this.place_order_barcode_2               = (TextView) findViewById(R.id.place_order_barcode_2);
        this.order_number                        = (TextView) findViewById(R.id.order_number);

        this.container_placeorder_view_done      = (LinearLayout) findViewById(R.id.container_placeorder_view_done);
        this.container_placeorder_view_barcode   = (LinearLayout) findViewById(R.id.container_placeorder_view_barcode);

        this.success_message_barcode             = (TextView) findViewById(R.id.success_message_barcode);
        this.success_message                     = (TextView) findViewById(R.id.success_message);
        this.success_title                       = (TextView) findViewById(R.id.success_title);
        this.subtitle_copy_code                  = (TextView) findViewById(R.id.subtitle_copy_code);



        this.order_bank_deposit_details          = (TextView) findViewById(R.id.order_bank_deposit_details);

        Intent intent = getIntent();
        // Gson returns null for a missing extra, which skips createScreen and leaves the layout's
        // default texts in place.
        this.order = new Gson().fromJson(intent.getStringExtra(PlaceOrderViewActivity.ORDER), OrderInfo.class);

        if(this.order != null) {
            createScreen();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        ExternalApis.getInstance().initialize(this.getApplication(), this);
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_place_order));

    }

    @Override
    protected void onPause() {

        super.onPause();

        ExternalApis.getInstance().close(this);
    }

    /**
     * Precondition: order is non-null. The invoice URL picks the continue button's label and
     * action. A credit-card order with an invoice URL then switches the label back to keep-buying
     * but keeps the invoice action. Only a bank-deposit order replaces the success message with
     * the order's own message.
     */
    private void createScreen() {

        this.order_number.setText(getResources().getString(R.string.order_number, this.order.getOrderId()));
        // The delivery sentence is built as HTML so the number of business days renders bold and
        // larger; it is set for every order, but this method makes it visible only when an invoice
        // URL exists.
        this.order_bank_deposit_details.setText(Html.fromHtml("A entrega será em até <strong><big>"+ order.getDeliveryTime() + " dias úteis</big></strong> após a confirmação do pagamento!"));
        if(!TextUtils.isEmpty(order.getInvoiceUrl())){
            this.order_bank_deposit_details.setVisibility(View.VISIBLE);
            this.continue_button.setText(R.string.make_payment);

            continue_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // HomeActivity is started with CLEAR_TOP before the invoice viewer, so the
                        // home screen sits under the viewer; finish below also removes this screen
                        // from the stack.
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(order.getInvoiceUrl()));
                        startActivity(i);

                    finish();
                }
            });
        }else {
            this.continue_button.setText(R.string.keep_buying);


            continue_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The rating prompt appears only when the store config does not hide it and
                    // the AlreadyRated flag, written by the review button in openReviewModal, is
                    // still false; every other case goes straight home.
                    SharedPreferences settings = MibevelConfig.getOurInstance().getSharedPreferences(getApplicationContext());

                    if (!StoreConfig.getInstance(PlaceOrderViewActivity.this).getConfigurationBoolean(ConfigurationEnum.HideRatingAppPopUp)) {

                        boolean done = settings.getBoolean("AlreadyRated", false);
                        if (!done) {// AlreadyRated
                            openReviewModal();
                        } else {
                            goHome();
                        }
                    } else {
                        goHome();
                    }
                }
            });
        }

        if(!TextUtils.isEmpty(order.getInvoiceUrl()) && order.getPaymentType() == Payment.PaymentType.CreditCard){

            // save_barcode is never assigned in onCreate, so it is only shown when present.
            if (this.save_barcode != null) {
                this.save_barcode.setVisibility(View.VISIBLE);
            }
            this.order_bank_deposit_details.setVisibility(View.VISIBLE);
            this.continue_button.setText(R.string.keep_buying);

        }

        if(order.getPaymentType() == Payment.PaymentType.BankDeposit){
            success_message.setText(this.order.getMessage());
        }
    }

    /**
     * Builds the rating dialog from its own layout. The review button stores AlreadyRated as true,
     * so later confirmations skip the prompt. The cancel button leaves the flag unset, so the next
     * confirmation asks again.
     */
    private void openReviewModal() {

        View v = LayoutInflater.from(this).inflate(R.layout.place_order_view_review_fragment, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        MibevelButton review = (MibevelButton) v.findViewById(R.id.review_btn);
        MibevelButton cancel = (MibevelButton) v.findViewById(R.id.continue_button);

        final Dialog dialog = new AppCompatDialog(this);
        dialog.addContentView(v, params);
        dialog.show();

        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ExternalApis.getInstance().sendAppEvaluateNow();

                dialog.dismiss();
                // Opens this app's store listing, built from getPackageName; unlike cancel, review
                // does not call goHome, so this screen stays in the stack under the store.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                SharedPreferences.Editor editor = MibevelConfig.getOurInstance().getSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("AlreadyRated", true);
                // apply writes the flag to disk asynchronously, but the in-memory value is already
                // visible to the next getBoolean.
                editor.apply();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ExternalApis.getInstance().sendAppEvaluateInFuture();

                dialog.dismiss();
                goHome();
            }
        });
    }

    /**
     * Finishes this screen and relaunches SplashScreen with CLEAR_TOP, which removes any
     * activities above an existing SplashScreen instance in the task.
     */
    public void goHome () {

        PlaceOrderViewActivity.this.finish();
        Intent launchNewIntent = new Intent(PlaceOrderViewActivity.this, SplashScreen.class);
        launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchNewIntent);
    }

    /**
     * Request code 1 ties this request to the case 1 branch of onRequestPermissionsResult; whether
     * the permission is already granted or granted after the prompt, the outcome is the same
     * loading dialog.
     */
    public void checkPermissionReadStorage(Context context, Activity activity) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PlaceOrderViewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            Methods.showLoadingDialog(PlaceOrderViewActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Methods.showLoadingDialog(PlaceOrderViewActivity.this);
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.permission_check_error), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed exists only from API level 5, so on older versions the first back press
        // (repeat count 0) is routed to it by hand, while newer versions call it from the
        // framework; super.onKeyDown still runs afterwards in every case.
        if ((Integer.parseInt(Build.VERSION.SDK) < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        goHome();
    }



    /**
     * Callback for a bank-slip order request. When the first payment entry has a URL and the store
     * has billets enabled, only the loading dialog is closed. Otherwise a PDF URL starts
     * DownloadFile, which keeps the dialog open until the download finishes, and with neither the
     * dialog is closed. Precondition: payment data holds at least one entry whenever order is
     * non-null.
     */
    CartCallback.OrderReturn generateBankSlipReturn = new CartCallback.OrderReturn() {
        @Override
        public void returnSuccess(Order order) {
            if (order != null && ((PaymentInfo)order.getPaymentData().get(0)).getUrl() != null && StoreConfig.getInstance(PlaceOrderViewActivity.this).getConfigurationBoolean(ConfigurationEnum.hasBillet)) {

                Methods.dismissLoadingDialog();
            } else if (order != null && ((PaymentInfo)order.getPaymentData().get(0)).getPdfUrl() != null) {

                // The two arguments become strings[0] and strings[1] in doInBackground; for order
                // id 123 the saved file is named 123.pdf.
                new DownloadFile().execute(((PaymentInfo)order.getPaymentData().get(0)).getPdfUrl(), order.getOrderId() + ".pdf");
            } else {

                Methods.dismissLoadingDialog();
            }

        }

        @Override
        public void returnError(MibevelError error) {

            // The dialog is closed before any message is shown; codes -3, -2 and -1 map to fixed
            // messages and any other code shows the error's own message.
            Methods.dismissLoadingDialog();
            switch (error.getCode()) {

                case -3:
                    Toast.makeText(PlaceOrderViewActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(PlaceOrderViewActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(PlaceOrderViewActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(PlaceOrderViewActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Downloads a file off the main thread into a fixed folder in external storage, then offers to
     * open it as a PDF; strings[0] is the URL and strings[1] the file name.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {

            String path = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(path, "mobfiqpdf");
            // mkdir returns false when the folder already exists, and that result is ignored.
            // createNewFile likewise leaves an existing file in place, and an IOException is only
            // printed, so the download is still attempted.
            myDir.mkdir();
            File file = new File(myDir, strings[1]);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String fileUrl = strings[0];

            FileDownloader.downloadFile(fileUrl, file);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The download has finished, so the loading dialog is closed.
            Methods.dismissLoadingDialog();

            // The path is rebuilt from the activity's order id, using the same folder and .pdf
            // suffix as doInBackground.
            File file = new File(Environment.getExternalStorageDirectory() + "/mobfiqpdf" + "/" + order.getOrderId() + ".pdf");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            // NO_HISTORY asks that the viewer activity not stay in the history stack once the user
            // leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            Intent intent3 = Intent.createChooser(intent, "Open File");
            try {
                startActivity(intent3);
            } catch (ActivityNotFoundException e) {
                // No PDF viewer available; nothing is opened.
            }
        }
    }

}
