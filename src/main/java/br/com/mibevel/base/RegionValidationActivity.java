/*
 * Asks the user for a postal code and checks it against the server's delivery range. It then shows
 * whether the region is served and lets the user continue to the home screen. The code is checked
 * on the keyboard Done action or when the masked input reaches its full length. In either case
 * checkPostalCode passes a non-empty value to validateCep, which sends it through
 * EnvironmentService. The result reaches checkPostalCodeReturn. The canUpdateFreight flag controls
 * whether the full-length callback may start a check, so at most one request is active at a time.
 */
package br.com.mibevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.environmentpresenter.EnvironmentCallback;
import br.com.mibevel.environmentpresenter.EnvironmentService;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.PostalCodeRangeResponse;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.helper.Mask;

public class RegionValidationActivity extends AppCompatActivity {

  private Toolbar toolbar;
  /**
   * The field starts false and is only set true at the end of onCreate, so the mask callback
   * cannot fire a request during setup. It is false while a request is in flight and becomes true
   * again when a successful response is handled.
   */
  private boolean canUpdateFreight = false;

  private MibevelEditText cep;
  private Button continue_region_validation;
  private TextView title_response_region_validation_error;
  private TextView subtitle_response_region_validation_error;
  private LinearLayout response_region_validation_error;
  private TextView btn_skip;
  private RelativeLayout container_store;

  Context context;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_region_validation);
    context = this;

    cep = findViewById(R.id.cep_region_validation);
    continue_region_validation = findViewById(R.id.continue_region_validation);
    title_response_region_validation_error = findViewById(R.id.title_response_region_validation_error);
    btn_skip = findViewById(R.id.btn_skip);
    subtitle_response_region_validation_error = findViewById(R.id.subtitle_response_region_validation_error);
    response_region_validation_error = findViewById(R.id.response_region_validation_error);

    // Asks for the soft keyboard at once and also sets the window's input mode, so the keyboard
    // opens when the screen appears.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(cep, InputMethodManager.SHOW_IMPLICIT);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    cep.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        cep.setSuccess(false);
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          checkPostalCode();
        }
        return false;
      }
    });

    // The mask comes from a string resource. When the formatted text reaches its full length, a
    // check starts on its own, but only when canUpdateFreight allows it.
    TextWatcher cepMaskWatcher =
        Mask.insert(getResources().getString(R.string.mask_zip_code), cep, new Mask.Callback() {
          @Override public void onTextReachMaxSize() {
            if (canUpdateFreight) {
              checkPostalCode();
            }
          }
        });
    cep.addTextChangedListener(cepMaskWatcher);

    // The continue button and the skip text do the same thing, skip(). Neither one waits for a
    // successful validation.
    continue_region_validation.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        skip();
      }
    });

    btn_skip.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        skip();
      }
    });

    // The background is wrapped so it can be tinted with the theme's primary button color. On API
    // 16 and above the tinted drawable is set with setBackground. Older versions use
    // setBackgroundDrawable, because setBackground does not exist before API 16.
    Drawable wrapDrawabled = android.support.v4.graphics.drawable.DrawableCompat.wrap(continue_region_validation.getBackground());
    DrawableCompat.setTint(wrapDrawabled, StoreTheme.getInstance(this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      continue_region_validation.setBackground(wrapDrawabled);
    } else {
      continue_region_validation.setBackgroundDrawable(wrapDrawabled);
    }

    canUpdateFreight = true;
  }

  /**
   * Stores regionAlreadyValidated as true in the app's shared preferences with apply(), which
   * writes asynchronously. It then opens HomeActivity and finishes, so Back does not return to
   * this screen.
   */
  private void skip(){

    SharedPreferences.Editor editor = MibevelConfig.getOurInstance().getSharedPreferences(this).edit();
    editor.putBoolean("regionAlreadyValidated", true);
    editor.apply();

    Intent intentHomeActivity = new Intent(RegionValidationActivity.this, HomeActivity.class);
    startActivity(intentHomeActivity);
    finish();
  }

  @Override protected void onResume() {
    super.onResume();
    ExternalApis.getInstance().initialize(getApplication(), this);

  }

  @Override protected void onPause() {
    super.onPause();

    ExternalApis.getInstance().close(this);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {

    super.onWindowFocusChanged(hasFocus);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }


  /**
   * An empty field shows the please-inform-code error and sends nothing. Any non-empty text clears
   * the error and goes to validateCep. This check does not look at the length or format of the
   * code.
   */
  private void checkPostalCode() {
    Boolean allRight = true;
    if (TextUtils.isEmpty(cep.getText().toString())) {
      allRight = false;
      cep.setError(getResources().getString(R.string.status_please_inform_code));
    } else {
      cep.setError(null);
    }
    if (allRight) {
      validateCep(cep.getText().toString());
    }
  }

  /**
   * Shows loading, hides the keyboard and clears canUpdateFreight before the request, so the mask
   * callback cannot start a second request while this one is pending.
   */
  private void validateCep(String cep) {
    Methods.showLoadingDialog(RegionValidationActivity.this);
    Methods.hideKeyboard(this, this.cep);
    canUpdateFreight = false;

    // The service expects a ClientAddress, so a new one is built that carries only the postal
    // code.
    ClientAddress clientAddress = new ClientAddress();
    clientAddress.setPostalCode(cep);
    EnvironmentService.getInstance(this).checkPostalCode(clientAddress, postalCodeRangeReturn);

  }

  EnvironmentCallback.PostalCodeRangeReturn postalCodeRangeReturn = new EnvironmentCallback.PostalCodeRangeReturn() {
    @Override public void returnSuccess(PostalCodeRangeResponse response) {
      checkPostalCodeReturn(response);
    }

    // On error only the loading dialog is dismissed. No message is shown, and canUpdateFreight is
    // not restored here.
    @Override public void returnError(MibevelError error) {
      Methods.dismissLoadingDialog();
    }
  };

  /**
   * Always dismisses loading and sets canUpdateFreight back to true, even for a null response. A
   * non-null response makes the result panel visible. Its title shows the server message when
   * there is one, or keeps the previous text. On success the title turns green and a bold
   * confirmation subtitle appears. Otherwise the title uses the error color and the normal-weight
   * region subtitle appears.
   */
  public void checkPostalCodeReturn(PostalCodeRangeResponse response) {

    Methods.dismissLoadingDialog();
    if (response != null) {
        response_region_validation_error.setVisibility(View.VISIBLE);
        if (response.getMessage() != null) {
          title_response_region_validation_error.setText(response.getMessage());
        }
        if (response.isSuccess()) {
          title_response_region_validation_error.setTextColor(getResources().getColor(R.color.text_green));
          subtitle_response_region_validation_error.setText(getString(R.string.subtitle_region_validation_confirmation));
          subtitle_response_region_validation_error.setTypeface(null, Typeface.BOLD);
        } else {
          title_response_region_validation_error.setTextColor(getResources().getColor(R.color.error_text_tooltip));
          subtitle_response_region_validation_error.setText(getString(R.string.subtitle_region_validation));
          subtitle_response_region_validation_error.setTypeface(null, Typeface.NORMAL);
        }
     }
    canUpdateFreight = true;
  }
}
