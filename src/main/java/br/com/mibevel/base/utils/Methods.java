/*
 * Static helpers used across the app's screens: keyboard control, date and currency formatting
 * keyed to the store's region setting, check-digit validation of Brazilian CPF and CNPJ numbers,
 * dialogs and alerts, and a few values kept in SharedPreferences such as the session key. The
 * currency and locale helpers share one rule: when the store's region configuration is non-empty,
 * the language is its first two characters and the country comes from LocaleHelper; otherwise they
 * fall back to fixed pt/BR, or en/US in the USA variant. State lives in two static fields: one
 * loading dialog that the show and dismiss methods replace under a shared lock, and a list that
 * holds Picasso targets. Logout runs through clearSession, which resets service, cart and client
 * data before restarting at the home screen.
 */
package br.com.mibevel.base.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.DiscontinuedAppActivity;
import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.widget.BadgeDrawable;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.environmentpresenter.EnvironmentCallback;
import br.com.mibevel.environmentpresenter.EnvironmentService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.SetEvent;
import br.com.mibevel.provider.singleton.MibevelConfig;
import br.com.mibevel.provider.singleton.MibevelServiceConfig;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.utils.ui.dialog.MibevelProgressDialog;
import br.com.mibevel.utils.ui.helper.EditTextErrorRemoveHelper;
import br.com.mibevel.utils.ui.helper.LocaleHelper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pushwoosh.PushManager;
import com.squareup.picasso.Target;
import com.tapadoo.alerter.Alerter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Methods {
    /**
     * Also serves as the lock for the loading-dialog methods; string literals are interned, so
     * every block synchronized on this constant locks the same object.
     */
    private static final String LOG_TAG = "Methods";
    /**
     * Holds the same text as the key written literally in setSessionKey and getSessionKey, which
     * do not read this constant, so a rename must change all three.
     */
    private static final String SESSION_KEY = "SessionKey";
    /**
     * Input pattern with milliseconds and a literal trailing Z; convertDate tries it first.
     */
    public static final String DATE_FROM_STRING = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Fallback input pattern for the same timestamps without a fractional second.
     */
    public static final String DATE_FROM_STRING_ADDITIONAL_INFORMATION = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String DATE_TO_STRING = "dd/MM/yyyy";
    /**
     * The one loading dialog open at a time; it is replaced or cleared only inside blocks
     * synchronized on LOG_TAG, and it keeps a reference to the Context it was built with until
     * dismissLoadingDialog nulls it.
     */
    private static MibevelProgressDialog loadingDialog;


    // Lista de targets para o picasso
    // Evita que o picasso destrua a referencia
    private static ArrayList<Target> picassoTargets = new ArrayList<>();


    /**
     * The view's window token picks which window's keyboard is hidden, so the view must belong to
     * the window that currently has the input method.
     */
    public static void hideKeyboard(Context context, View iBinder) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iBinder.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT marks the request as not explicitly made by the user, and the view normally
     * needs focus for the keyboard to appear.
     */
    public static void showKeyboard(Context context, View iBinder) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(iBinder, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * parseDate returns an empty string on failure, and only then is the pattern without
     * milliseconds tried. Input shaped like yyyy-MM-ddTHH:mm:ssZ fails the first pattern, which
     * needs a dot and digits before the Z, and succeeds with the second; if both fail the result
     * is empty.
     */
    public static String convertDate(String dateString) {
        String convertedResult = parseDate(DATE_FROM_STRING, DATE_TO_STRING, dateString);
        if (TextUtils.isEmpty(convertedResult)) {
            return parseDate(DATE_FROM_STRING_ADDITIONAL_INFORMATION, DATE_TO_STRING, dateString);
        }
        return convertedResult;
    }


    /**
     * Parses with patternFrom and reformats with patternTo, both in the default locale. Any
     * failure, including a null or non-matching string, is logged and gives "" instead of
     * throwing, and that empty result is what convertDate checks.
     */
    public static String parseDate(String patternFrom, String patternTo, String dateString) {
        SimpleDateFormat fmtOut = new SimpleDateFormat(patternTo);
        SimpleDateFormat fmtIn = new SimpleDateFormat(patternFrom);
        String convertedDate = "";
        try {
            convertedDate = fmtOut.format(fmtIn.parse(dateString));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + e.getMessage());

        }
        return convertedDate;
    }

    /**
     * Whole days from dateToCompare to date; toDays truncates toward zero, so 36 hours gives 1 and
     * minus 36 hours gives -1, and a later dateToCompare yields a negative count.
     */
    public static long getNumberOfDaysBetween(final Date date, final Date dateToCompare) {
        long diff = date.getTime() - dateToCompare.getTime();
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    /**
     * Overwrites the stored order form with an empty string rather than removing the key; apply
     * writes asynchronously.
     */
    public static void CleanOrderFormSP(Context context) {
        SharedPreferences.Editor prefs = MibevelConfig.getInstance().getSharedPreferences(context).edit();
        prefs.putString("OrderForm", "");
        prefs.apply();
        Log.i("limpando", "orderformSP");
    }

    /**
     * Formats value as currency for the resolved locale, then inserts a space after every '$', so
     * a symbol such as R$ is followed by a space. A region setting shorter than two characters
     * makes substring throw before the try block; the literal "R$ 0,00" is returned only when
     * formatting itself throws.
     */
    public static String floatToStringCurrency(Context context, float value) {
        String region;
        String language;
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            // The region setting is read as a five-character tag such as "pt-BR". Characters 0–1
            // are the language and 3–4 the country. A language alone gives no country.
            language = StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region).substring(0, 2);
            region = LocaleHelper.get(context).getCountry();
        } else {
            language = "pt";
            region = "BR";
        }
        Locale locale = new Locale(language, region);
        NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
        try {
            return formatter.format(value).replace("$", "$ ");
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
            return "R$ 0,00";
        }
    }

    /**
     * Only a value of exactly zero returns the localized free label; any other value, negatives
     * included, is formatted as currency.
     */
    public static String floatToStringCurrencyWithFreeLabel(final Context context, final float value) {
        if (value == 0) return context.getString(R.string.label_free);
        return floatToStringCurrency(context, value);
    }

    /**
     * Same steps as floatToStringCurrency except that the fallback locale is en/US and the error
     * text uses "$"; with a region configured, the two methods give identical output.
     */
    public static String floatToStringCurrencyUSA(Context context, float value) {
        String region;
        String language;
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            language = StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region).substring(0, 2);
            region =  LocaleHelper.get(context).getCountry();
        } else {
            language = "en";
            region = "US";
        }
        Locale locale = new Locale(language, region);
        NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
        try {
            return formatter.format(value).replace("$", "$ ");
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
            return "$ 0,00";
        }
    }

    /**
     * Builds the locale the currency helpers use: language from the first two characters of the
     * region setting and country from LocaleHelper, or pt/BR when the setting is empty.
     */
    public static Locale getLocale(Context context) {
        String region;
        String language;
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            language = StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region).substring(0, 2);
            region =  LocaleHelper.get(context).getCountry();
        } else {
            language = "pt";
            region = "BR";
        }
        return new Locale(language, region);
    }

    /**
     * Uses a currency formatter with its symbol blanked, so the output keeps the locale's grouping
     * and decimal separators but shows no symbol. The formatter is built from the language alone,
     * so the separators follow that language's defaults.
     */
    public static String floatToStringWithoutCurrency(Context context, float value) {
        String region;
        String language;
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            language = StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region).substring(0, 2);
            region =  LocaleHelper.get(context).getCountry();
        } else {
            language = "pt";
            region = "BR";
        }
        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale(language));
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            dfs.setCurrencySymbol("");
            df.setDecimalFormatSymbols(dfs);
            return df.format(value);
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
            return "R$ 0,00";
        }
    }

    /**
     * Currency.getInstance throws IllegalArgumentException when the locale's country has no ISO
     * 4217 currency.
     */
    public static String getCurrencySymbolWithSpace(Context context) {
        Locale l = getLocale(context);
        Currency c = Currency.getInstance(l);
        return c.getSymbol() + " ";
    }

    /**
     * The region setting is checked only for presence; the country itself always comes from
     * LocaleHelper and never from the setting's own characters.
     */
    public static String getRegion(Context context) {
        String region;
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            region = LocaleHelper.get(context).getCountry();
        } else {
            region = "BR";
        }
        return region;
    }

    /**
     * A network that is still connecting counts as connected; with no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Pretty-printed JSON of any object, built with a fresh Gson instance on each call.
     */
    private static String getDump(Object object) {
        Gson dumpGson = new GsonBuilder().setPrettyPrinting().create();
        return dumpGson.toJson(object);
    }

    /**
     * The positive button's listener is empty because AlertDialog closes itself when a button is
     * pressed; the dialog stays cancelable with Back.
     */
    public static void showModalAlert(Context context, String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Probes the package manager for the Skype package; NameNotFoundException means it is not
     * installed for this user.
     */
    public static boolean isSkypeClientInstalled(Context myContext) {
        PackageManager myPackageMgr = myContext.getPackageManager();
        try {
            myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void goToMarketSkype(final Context context) {
        Uri uri = Uri.parse("market://details?id=com.skype.raider");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goToMarket);
    }
    /**
     * Same package probe as isSkypeClientInstalled, for the WhatsApp package.
     */
    public static boolean isWhatsAppInstalled(Context myContext) {
        PackageManager myPackageMgr = myContext.getPackageManager();
        try {
            myPackageMgr.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void goToMarketWhatsApp(final Context context) {
        Uri uri = Uri.parse("market://details?id=com.whatsapp");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goToMarket);
    }

    /**
     * The dialog is not cancelable, so Ok is the only way out; it starts HomeActivity and finishes
     * the calling activity.
     */
    public static void errorDialog(final Activity activity) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle("Ops");
        builder.setMessage("Ocorreu um erro inesperado, por favor tente novamente.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        builder.create().show();
    }

    /**
     * True only when both the camera and external-storage write permissions are granted; if either
     * one is missing the result is false.
     */
    public static boolean checkCameraPermission(final Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reuses the BadgeDrawable already in the ic_badge layer so repeated calls update one
     * drawable; otherwise a new one is created and swapped in. The icon must contain a layer with
     * id ic_badge, or setDrawableByLayerId changes nothing.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    public static void setEvent(String elementId, Context context, int type) {

        final SetEvent setEvent = new SetEvent();
        setEvent.setElementId(elementId);
        setEvent.setType(type);

        // The owner defaults to the device id with owner type 3; a non-empty client token replaces
        // it with type 1, so events from a logged-in user are tied to the client.
        // ClientUtil.getClient must return non-null here.
        ClientData client = ClientUtil.getClient(context);
        setEvent.setOwner(DeviceUtil.getDeviceId(context));
        setEvent.setOwnerType(3);

        if (!TextUtils.isEmpty(client.getToken())) {
            setEvent.setOwner(client.getToken());
            setEvent.setOwnerType(1);
        }

        // Fire and forget: both callbacks are empty, so a failed event is dropped without a retry
        // or a log.
        EnvironmentService.getInstance(context).setEvent(setEvent, new EnvironmentCallback.StringReturn() {
            @Override
            public void returnSuccess(String data) {
            }

            @Override
            public void returnError(MibevelError error) {
            }
        });

    }

    /**
     * Transforma uma String que represneta um float em BR, ou seja, os centavos vem sepados
     * por virgula e nao ponto.
     * EX:
     * 1.000,00
     * 1,00
     * 10.00,00
     * Os separados de milhar (ponto) seram removidos e a "," sera alterada para ponto
     */
    public static float parseFloatBR(String value) {
        // Empty or null input returns 0 without logging, and unparseable input also returns 0
        // after logging. Example: "1.234,56" becomes "1234.56" and then 1234.56f, while a
        // dot-decimal value like "12.50" loses its dot and parses as 1250f.
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        float parsedFloat = 0f;
        String parsedValue = value.replace(".", "").replace(",", ".");
        try {
            parsedFloat = Float.parseFloat(parsedValue);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problemas convertendo float em ParseFloatBR: " + e.getMessage());
        }
        return parsedFloat;
    }

    /**
     * Normalizes Brazilian notation as parseFloatBR does, but Double.parseDouble is not guarded,
     * so unparseable text throws NumberFormatException and null throws NullPointerException.
     * Example: "1.234,5" becomes 1234.5 and prints with two fraction digits.
     */
    public static String formatToReal(Context context, String value) {
        value = value.replace(".", "").replace(",", ".");
        String region;
        String language;
        if (!TextUtils.isEmpty(StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region))) {
            language = StoreConfig.getInstance(context).getConfigurationString(ConfigurationEnum.region).substring(0, 2);
            region = LocaleHelper.get(context).getCountry();
        } else {
            language = "pt";
            region = "BR";
        }
        return formatWithCurrency(context, Double.parseDouble(value), language, region);
    }

    /**
     * The locale built from language and region supplies the separators, but the positive prefix
     * is replaced by getCurrencySymbolWithSpace, whose locale comes from getLocale. Fraction
     * digits are fixed at two, and negative values keep the locale's own negative prefix.
     */
    private static String formatWithCurrency(Context context, Double value, String language, String region) {
        String currencySymbol = getCurrencySymbolWithSpace(context);
        DecimalFormat f = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale(language, region));
        f.setPositivePrefix(currencySymbol);
        f.setMinimumFractionDigits(2);
        f.setMaximumFractionDigits(2);
        return f.format(value);
    }

    /**
     * Turns plain text into HTML-style markup: a tab becomes three &nbsp; entities separated by
     * spaces, a newline becomes <br>, and runs of spaces keep their width. Carriage returns and
     * all other characters are copied as they are.
     */
    public static String txtToHtml(String txt) {
        StringBuilder sb = new StringBuilder();

        char[] chars = txt.toCharArray();
        boolean spacePrevious = false;

        // Only a second space in a row becomes &nbsp;, and the flag then resets. For example,
        // three spaces produce " &nbsp; ": a space, &nbsp;, then a space.
        for (char ch : chars) {
            if (ch == ' ') {
                // Second space in a row becomes a non-breaking space
                if (spacePrevious) {
                    sb.append("&nbsp;");
                    spacePrevious = false;
                    continue;
                }
                spacePrevious = true;
            } else {
                spacePrevious = false;
            }

            switch (ch) {
                case '\t':
                    sb.append("&nbsp; &nbsp; &nbsp;");
                    break;
                case '\n':
                    sb.append("<br>");
                    break;
                default:
                    sb.append(ch);
                    break;
            }

        }
        String output = sb.toString();

        // URL pattern; the matcher result is not used
        String urlPattern = "(?i)\\b((?:https?://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?«»“”‘’]))";
        Pattern patt = Pattern.compile(urlPattern);
        Matcher matcher = patt.matcher(output);

        return output;
    }

    /**
     * At most one spinner is open at a time because any existing dialog is dismissed first. The
     * dialog is not cancelable, so dismissLoadingDialog must be called to remove it; a null
     * context returns without doing anything.
     */
    @Deprecated
    public static void showLoadingDialog(Context context, String message) {
        if (context == null) {
            return;
        }

        synchronized (LOG_TAG) {
            // Dismissing before replacing keeps the old dialog from staying on screen with no
            // reference left to close it.
            dismissLoadingDialog();
            loadingDialog = new MibevelProgressDialog(context, message);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Transparent window background, so only the dialog's own content is drawn.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            loadingDialog.show();
        }
    }

    @Deprecated
    public static void showLoadingDialog(Context context) {
        // Unlike the two-argument form, a null context fails here while reading the default
        // message, before the null check is reached.
        showLoadingDialog(context, context.getResources().getString(R.string.default_loading_message));
    }

    /**
     * Does nothing when no dialog exists; the reference is cleared even when the dialog was
     * already hidden, so the next show starts fresh.
     */
    @Deprecated
    public static void dismissLoadingDialog() {
        synchronized (LOG_TAG) {
            if (loadingDialog != null) {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        }
    }


    /**
     * A single empty state set matches every view state, so the one color applies to normal,
     * pressed, disabled and every other state.
     */
    public static ColorStateList getCSLForBackgroundTint(int color) {
        int[][] states = new int[][]{
                new int[]{},
        };
        int[] colors = new int[]{
                color,
        };
        return new ColorStateList(states, colors);
    }

    // Ler InputStream em string (UTF-8)
    public static String readInputStream(InputStream inputStream) {
        // Decodes as UTF-8 and joins the lines with their terminators removed, so "a\nb" returns
        // "ab". Reads to the end of the stream, and any failure returns null with no log.
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
        }
        return null;
    }


    // Ler FileReader em string - nao usa UTF-8
    public static String readInputStream(FileReader fileReader) {
        // Joins lines the same way as the InputStream version, so line breaks are lost; on failure
        // the error is logged and null is returned.
        try {

            BufferedReader reader = new BufferedReader(fileReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problemas lendo FileReader: " + e.getMessage());
        }
        return null;
    }

    @Deprecated
    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    @Deprecated
    public static void setDevice(String mobfiqkey, String pushwooshToken, Context c) {
    }

    /**
     * Validates a Brazilian CNPJ by its two check digits. Every non-digit is stripped first, so
     * input formatted with dots, a slash and a dash works; anything other than 14 digits is
     * rejected, and a null argument throws.
     */
    public static boolean isCNPJ(String CNPJ) {
        CNPJ = CNPJ.replaceAll("[^\\d]", "");
        if (CNPJ.length() != 14) return false;

        char dig13, dig14;
        int sm, i, r, num, peso;

// Calculo do 1o. Digito Verificador
        sm = 0;
        // Weights run from 2 to 9 starting at the rightmost of the first 12 digits, then wrap back
        // to 2, so positions 11 down to 0 get 2,3,4,5,6,7,8,9,2,3,4,5.
        peso = 2;
        for (i = 11; i >= 0; i--) {
// converte o i-esimo caractere do CNPJ em um numero:
// por exemplo, transforma o caractere '0' no inteiro 0
// (48 eh a posicao de '0' na tabela ASCII)
            num = (int) (CNPJ.charAt(i) - 48);
            sm = sm + (num * peso);
            peso = peso + 1;
            if (peso == 10)
                peso = 2;
        }
// considera-se erro CNPJ com os 12 primeiros digitos zerados
        if (sm == 0) return false;
        // A remainder of 0 or 1 gives check digit 0; otherwise the digit is 11 minus the
        // remainder, so remainder 3 gives 8.
        r = sm % 11;
        if ((r == 0) || (r == 1))
            dig13 = '0';
        else dig13 = (char) ((11 - r) + 48);

// Calculo do 2o. Digito Verificador
        sm = 0;
        // The second digit weighs the first 13 characters, using the supplied 13th digit rather
        // than dig13; since both digits must match at the end, the outcome is the same.
        peso = 2;
        for (i = 12; i >= 0; i--) {
            num = (int) (CNPJ.charAt(i) - 48);
            sm = sm + (num * peso);
            peso = peso + 1;
            if (peso == 10)
                peso = 2;
        }
        r = sm % 11;
        if ((r == 0) || (r == 1))
            dig14 = '0';
        else dig14 = (char) ((11 - r) + 48);

// Verifica se os digitos calculados conferem com os digitos informados.
        return (dig13 == CNPJ.charAt(12)) && (dig14 == CNPJ.charAt(13));
    }


    /**
     * Validates a Brazilian CPF by its two check digits. Only the characters - + . ^ : and comma
     * are removed, so spaces, slashes or other separators remain, the length is no longer 11, and
     * the result is false. Eleven equal digits satisfy the checksum, so they are rejected
     * explicitly.
     */
    public static boolean isCPF(String CPF) {
        CPF = CPF.replaceAll("[-+.^:,]", "");
        Log.i("CPF", CPF);

        if (CPF.equals("00000000000") ||
                CPF.equals("11111111111") ||
                CPF.equals("22222222222") || CPF.equals("33333333333") ||
                CPF.equals("44444444444") || CPF.equals("55555555555") ||
                CPF.equals("66666666666") || CPF.equals("77777777777") ||
                CPF.equals("88888888888") || CPF.equals("99999999999") ||
                (CPF.length() != 11))
            return false;

        char dig10, dig11;
        int sm, i, r, num, peso;

        // "try" - protege o codigo para eventuais erros de conversao de tipo (int)
        try {
            // Calculo do 1o. Digito Verificador
            sm = 0;
            // Weights run from 10 down to 2 over the first nine digits.
            peso = 10;
            for (i = 0; i < 9; i++) {
                // converte o i-esimo caractere do CPF em um numero:
                // por exemplo, transforma o caractere '0' no inteiro 0
                // (48 eh a posicao de '0' na tabela ASCII)
                num = (int) (CPF.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // r is 11 minus the remainder, and r of 10 or 11 (remainder 1 or 0) maps to '0'.
            // Example: remainder 4 gives r = 7 and digit '7'.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig10 = '0';
            else dig10 = (char) (r + 48); // converte no respectivo caractere numerico

            // Calculo do 2o. Digito Verificador
            sm = 0;
            // Weights run from 11 down to 2 over the first ten digits, including the supplied
            // tenth digit.
            peso = 11;
            for (i = 0; i < 10; i++) {
                num = (int) (CPF.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig11 = '0';
            else dig11 = (char) (r + 48);

            // Verifica se os digitos calculados conferem com os digitos informados.
            if ((dig10 == CPF.charAt(9)) && (dig11 == CPF.charAt(10)))
                return (true);
            else return (false);
        } catch (InputMismatchException erro) {
            return (false);
        }
    }

    /**
     * Builds the key for a stored profile picture, so "abc" gives "abc_ProfilePicture"; a null
     * data appends the text "null".
     */
    public static String returnKeyProfilePicture(String data) {
        StringBuilder key = new StringBuilder();
        key.append(data);
        key.append("_ProfilePicture");

        return key.toString();
    }

    /**
     * One-button error dialog using the login-failure title and button strings; gravity is passed
     * through to MibevelAlertDialog.
     */
    public static void showDialogError(Context context, String message, int gravity) {
        MibevelAlertDialog builder = new MibevelAlertDialog(context, gravity);

        builder.setTitle(R.string.login_fail_title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.login_fail_positive_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Reorders the date part purely as text, so "YYYY-MM-DDThh:mm" becomes "DD/MM/YYYY" with no
     * parsing or validation. Input without two dashes before the T throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String formatDate(String rawDate) {
        String[] dateArray = rawDate.split("T");
        String[] yearArray = dateArray[0].split("-");
        return String.format("%s/%s/%s", yearArray[2], yearArray[1], yearArray[0]);
    }

    /**
     * Define a chave de sessao para todas as chamadas por serviço
     */
    public static void setSessionKey(Context context) {
        SharedPreferences.Editor prefs = MibevelConfig.getInstance().getSharedPreferences(context).edit();
        // The key is the current millisecond count followed directly by a random UUID, so each
        // call stores a fresh value; apply persists it asynchronously.
        prefs.putString("SessionKey", (System.currentTimeMillis() + UUID.randomUUID().toString()).toString());
        prefs.apply();
    }

    /**
     * Retorna a chave de sessao para todas as chamadas por servico
     */
    public static String getSessionKey(Context context) {
        // Empty string when setSessionKey has never run.
        return MibevelConfig.getInstance().getSharedPreferences(context).getString("SessionKey", "");
    }

    /**
     * Only the first ten characters (yyyy-MM-dd) are parsed, and shorter input throws
     * StringIndexOutOfBoundsException before the try. The date is rendered in pt-BR FULL style
     * with the weekday and month spelled out, and a ParseException gives an empty string.
     */
    public static String convertDeliveryDate(String dateString) {
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd");

        dateString = dateString.substring(0, 10);
        Date date = null;
        String stringFormatted = "";
        Locale current = new Locale("pt", "BR");
        try {
            date = formatFrom.parse(dateString);
            SimpleDateFormat formatTo = new SimpleDateFormat("EEE, d 'de' MMM 'de' yyyy");
            stringFormatted = DateFormat.getDateInstance(DateFormat.FULL, current)
                    .format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringFormatted;
    }

    /**
     * Takes the same first ten characters and produces the same pt-BR FULL-style text as
     * convertDeliveryDate.
     */
    public static String convertDeliveryDate2(String dateString) {
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd");

        dateString = dateString.substring(0, 10);
        Date date = null;
        String stringFormatted = "";
        Locale current = new Locale("pt", "BR");
        try {
            date = formatFrom.parse(dateString);
            SimpleDateFormat formatTo = new SimpleDateFormat("d 'de' MMM 'de' yyyy");
            stringFormatted = DateFormat.getDateInstance(DateFormat.FULL, current)
                    .format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringFormatted;
    }

    /**
     * Cuts characters 11 to 15, which is HH:mm in a string shaped like yyyy-MM-ddTHH:mm...,
     * without parsing; input shorter than 16 characters throws.
     */
    public static String convertDeliveryTime(String dateString) {
        return dateString.substring(11, 16);
    }


    /**
     * @param context needed to handle Pushwoosh Instance
     */
    public static void checkPushToken(final Context context) {
        // Stores the Pushwoosh token through DeviceUtil when it is present. The retry runs once:
        // if the token is still empty afterwards, nothing is stored and nothing more is scheduled.
        // new Handler() binds to the calling thread's Looper, so the caller needs one, such as the
        // main thread.
        if (!TextUtils.isEmpty(PushManager.getPushToken(context))) {
            DeviceUtil.setDevice(context, DeviceUtil.InfoType.PushwooshToken, PushManager.getPushToken(context));
        } else {
            // Token ainda nao disponivel: tenta de novo apos 4 segundos
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(PushManager.getPushToken(context))) {
                        DeviceUtil.setDevice(context, DeviceUtil.InfoType.PushwooshToken, PushManager.getPushToken(context));
                    }
                }
            }, 4000);
        }
    }

    /**
     * Estimates text height with a detached TextView: textSize is in pixels, the width is capped
     * at the full display width, the height is unbounded, and the result is line height times line
     * count, with no padding added.
     */
    public static int getTextViewHeight(Context context, String text, float textSize) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        WindowManager wm = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int measureWidth = View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(measureWidth, measureHeight);
        return textView.getLineHeight() * textView.getLineCount();
    }

    public static void downloadImageForCache(Context context, String url) {
        Glide.with(context).download(url);
    }

    /**
     * Returns the live list, not a copy; a target added here stays strongly referenced until it is
     * removed.
     */
    public static List<Target> getPicassoTargets() {
        return picassoTargets;
    }

    /**
     * Returns defValue for any text Integer.parseInt rejects, including null, blanks, decimals and
     * values beyond the int range; "12a" gives defValue and "+7" gives 7.
     */
    public static int parseInteger(String value, int defValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Needs a focused view in the activity; otherwise getCurrentFocus returns null and this throws
     * NullPointerException.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Upper-cases only the first character and leaves the rest as is, so "hello World" gives
     * "Hello World"; null and empty strings come back unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() < 1) {
            return s;
        } else {
            char first = Character.toUpperCase(s.charAt(0));
            return first + s.substring(1);
        }
    }

    /**
     * Prefers the font file stored under internal storage; if it is missing or Typeface cannot
     * load it, the bundled asset fonts/mibevelFont.ttf is used.
     */
    public static Typeface getMibevelFont(Context context) {
        File mibevelFont = getMibevelFontFile(context);

        if (mibevelFont.exists()) {
            try {
                return Typeface.createFromFile(mibevelFont.getAbsolutePath());
            } catch (Exception e) {
                // Font failed, use builtin
            }
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/mibevelFont.ttf");
    }

    /**
     * The font file sits inside the folder returned by getMibevelFontPath, so the two paths must
     * change together.
     */
    public static File getMibevelFontFile(Context context) {
        return new File(context.getFilesDir().toString() + "/mibevelFiles/mibevel-font.ttf");
    }

    public static File getMibevelFontPath(Context context) {
        return new File(context.getFilesDir().toString() + "/mibevelFiles");
    }

    /**
     * When the store flag openCartAfterAddProductToCart is on, the user goes straight to the cart;
     * otherwise a three-second banner that can be swiped away appears, and tapping it opens the
     * cart.
     */
    public static void productAddedToCartAlert(Activity context) {
        //Redireciona para o carrinho após a adição de um produto ao carrinho
        if (StoreConfig.getInstance(context).getConfigurationBoolean(ConfigurationEnum.openCartAfterAddProductToCart)) {
            RedirectEvaluator.evaluate(context, new Redirect(Redirect.RedirectType.Cart));
        } else {
            Alerter.create(context).setTitle(context.getString(R.string.product_added_cart))
                    .setText(context.getString(R.string.click_to_enter_cart))
                    .setDuration(3000)
                    .setBackgroundColorRes(R.color.add_cart_alert_background)
                    .setTextAppearance(R.style.ProductAddAlert)
                    .setTitleAppearance(R.style.ProductAddAlert)
                    .enableSwipeToDismiss()
                    .setIcon(R.drawable.icon_cart_notification)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RedirectEvaluator.evaluate(context, new Redirect(Redirect.RedirectType.Cart));
                        }
                    }).show();
        }
    }

    public static void saveNatureOperationConfig(Context context, String natureOperator) {
        // getNatureOperationConfig returns "" until this has stored a value.
        MibevelConfig.getInstance().getSharedPreferences(context).edit().putString("NatureOperationConfig", natureOperator).apply();
    }

    public static String getNatureOperationConfig(Context context) {
        return MibevelConfig.getInstance().getSharedPreferences(context).getString("NatureOperationConfig", "");
    }

    public static void removeErrorOnTextChange(EditText editText) {
        EditTextErrorRemoveHelper.create(editText);
    }

    /**
     * Shows a short "Em breve..." toast and does nothing else.
     */
    public static void calmaHelena(Context context) {
        Toast.makeText(context, "Em breve...", Toast.LENGTH_SHORT).show();
    }

    /**
     * The steps run in order: the service session key is blanked, the cart is cleared, the stored
     * session and client data are removed, and then HomeActivity starts. CLEAR_TASK together with
     * NEW_TASK wipes the back stack, so Back cannot return to an earlier screen.
     */
    public static void clearSession(Context context) {
        //Limpar Sessão
        MibevelServiceConfig.getInstance().setSessionKey("");

        new CartManager(context).clearCart();

        //remove sessao
        ClientUtil.removeSession(context);

        //remover dados do cliente no setup
        ClientUtil.logoutClient(context);

        //Voltar para home
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Only error code 512 triggers anything: it opens DiscontinuedAppActivity and finishes the
     * caller. The context must be an Activity or the cast throws ClassCastException, and error
     * must be non-null.
     */
    public static void checkDiscontinuedApp(Context context, MibevelError error) {
        if (error.getCode() == 512) {
            Intent intent = new Intent(context, DiscontinuedAppActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }
}
