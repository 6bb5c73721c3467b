package br.com.mibevel.base.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.Locale;

/**
 * Formats a phone number while it is typed, using libphonenumber's AsYouTypeFormatter. Once the
 * user inserts or deletes a separator, formatting stops until the field is emptied.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
    private boolean mSelfChange = false;
    private boolean mStopFormatting;
    private AsYouTypeFormatter mFormatter;

    private PhoneNumberUtil phoneUtil;


    /**
     * Construtor com um local de auto reformatação.
     *
     * @param countryCode     O país-O ISO 3166-1 duas-código de letras, em maiúscula para
     *                        Normal representação de um pais.
     *
     * @throws IllegalArgumentException Se o código do país for nulo.
     */
    public PhoneNumberTextWatcher(Context context, String countryCode) {
        super();
        if (null == countryCode)
            throw new IllegalArgumentException();

        phoneUtil = PhoneNumberUtil.createInstance(context.getApplicationContext());

        mFormatter = phoneUtil.getAsYouTypeFormatter(countryCode);
    }


    public PhoneNumberTextWatcher(Context context) {
        this(context, Locale.getDefault().getCountry());
    }


    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        // Here count > 0 means characters about to be removed, so deleting a separator stops
        // formatting.
        if (mSelfChange || mStopFormatting)
            return;
        // Se a alteração envolve um separador, pare a formatação.
        if (count > 0 && hasSeparator(s, start, count))
            stopFormatting();
    }


    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // Here count > 0 means characters just inserted, so typing a separator stops formatting.
        if (mSelfChange || mStopFormatting)
            return;
        // Se a alteração envolve um separador, pare a formatação.
        if (count > 0 && hasSeparator(s, start, count))
            stopFormatting();
    }


    public synchronized void afterTextChanged(Editable s) {
        if(mStopFormatting) {
            // Caso contrário, a edição do campo pode não ser capaz de ser esvaziado como a fronteira
            // Sequências separadoras será re-inserido à medida que o usuário excluir cada dígito.
            mStopFormatting = s.length() != 0;
            return;
        }

        if (mSelfChange) {
            // Ignorar esta alteração em causa da formatação automática
            // abaixo.
            return;
        }

        String formatted = reformat(s, Selection.getSelectionEnd(s));
        if (formatted != null) {
            // Read before the replace, while the formatter still holds the position from this
            // reformat.
            int rememberedPos = mFormatter.getRememberedPosition();
            // Set around the replace because replace fires all three callbacks on this watcher
            // again. Without it the rewrite would recurse, and the formatter's own separators
            // would stop formatting.
            mSelfChange = true;

            s.replace(0, s.length(), formatted, 0, formatted.length());
            // The text could be changed by other TextWatcher after we changed it. If we found the
            // text is not the one we were expecting, just give up calling setSelection().
            if (formatted.equals(s.toString())) {
                Selection.setSelection(s, rememberedPos);
            }
            mSelfChange = false;
        }
    }
    /***
     * Reformata todo o texto com o formatador e lembra a posição do cursor.
     *
     * @param s           Editable on_screen para formatar
     * @param cursor      posição de cursor atual
     */
    private String reformat(CharSequence s, int cursor) {
        String formatted = null;

        // Every non-separator is fed again from a cleared formatter. Each one is fed only when the
        // next is found, so the remembered position lands on the last digit before the cursor. For
        // "12|3" with cursor 2, the position is remembered at '2'.
        this.mFormatter.clear();

        char lastNonSeparator = 0;
        boolean hasCursor = false;
        int len = s.length();
        for (int j = 0; j < len; j++) {
            char c = s.charAt(j);
            if (PhoneNumberUtils.isNonSeparator(c)) {
                if (lastNonSeparator != 0) {
                    formatted = this.getFormattedNumber(lastNonSeparator, hasCursor);
                    hasCursor = false;
                }
                lastNonSeparator = c;
            }
            if (j == cursor - 1) {
                hasCursor = true;
            }
        }
        if (lastNonSeparator != 0) {
            formatted = getFormattedNumber(lastNonSeparator, hasCursor);
        }
        // Null when the text has no non-separator, so afterTextChanged leaves the text as it is.
        return formatted;
    }


    private String getFormattedNumber(char lastNonSeparator, boolean hasCursor) {
        return hasCursor ? mFormatter.inputDigitAndRememberPosition(lastNonSeparator)
                : mFormatter.inputDigit(lastNonSeparator);
    }


    private void stopFormatting() {
        mStopFormatting = true;
        mFormatter.clear();
    }


    private boolean hasSeparator(CharSequence s, int start, int count) {
        for (int i = start; i < start + count; i++) {
            char c = s.charAt(i);
            if (!PhoneNumberUtils.isNonSeparator(c)) {
                return true;
            }
        }
        return false;
    }
}
