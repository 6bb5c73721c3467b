/*
 * Formats field text against a pattern in which each '#' slot takes the next character of the
 * user's input and every other pattern character is copied as it stands. Each insert variant
 * returns a TextWatcher that strips separators with unmask, rebuilds the string from the pattern
 * and writes it back. The caller must attach the watcher to the field, and a per-watcher flag
 * makes it ignore the change its own setText causes.
 */
package br.com.mibevel.utils.ui.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public abstract class Mask {


    /**
     * Removes only dots, hyphens, slashes, parentheses and spaces; any other character stays and
     * fills a '#' slot.
     */
    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "").replaceAll("[ ]", "");
    }

    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return insert(mask, ediTxt, null);
    }

    public static TextWatcher insert(final String mask, final EditText ediTxt, final Callback callback) {
        return new TextWatcher() {

            // Set around setText, which re-enters onTextChanged synchronously; without it the
            // watcher would call itself again.
            boolean isUpdating;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (isUpdating)
                    return;

                String str = Mask.unmask(s.toString());
                String mascara = "";

                int i = 0;
                // For input "123" and pattern "###.###", typing gives "123." because the dot is
                // appended before the length check stops the loop; deleting (count 0) stops after
                // the third digit and gives "123", so backspace can remove the separator.
                for (char m : mask.toCharArray()) {
                    if (m != '#') {
                        mascara += m;
                    } else {
                        if (i >= str.length())
                            break;
                        mascara += str.charAt(i++);
                        // when deleting, stop right after the last typed character
                        if (count < 1 && i == str.length())
                            break;
                    }
                }
                isUpdating = true;
                ediTxt.setText(mascara);
                // Keeps the cursor after the last character once the text has been replaced.
                ediTxt.setSelection(mascara.length());
                isUpdating = false;

                // Fires only on insertion and only once every pattern position is filled, e.g. at
                // ten characters for a ten-character pattern.
                if (count > 0 && mascara.length() == mask.length() && callback != null)
                    callback.onTextReachMaxSize();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    // Text view insertion
    public static TextWatcher insert(final String mask, final TextView ediTxt) {
        // Same formatting as the EditText variant, but with no cursor placement and no callback.
        return new TextWatcher() {

            boolean isUpdating;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (isUpdating)
                    return;

                String str = Mask.unmask(s.toString());
                String mascara = "";

                int i = 0;
                for (char m : mask.toCharArray()) {
                    if (m != '#') {
                        mascara += m;
                    } else {
                        if (i >= str.length())
                            break;
                        mascara += str.charAt(i++);
                        // when deleting, stop right after the last typed character
                        if (count < 1 && i == str.length())
                            break;
                    }
                }
                isUpdating = true;
                ediTxt.setText(mascara);
                isUpdating = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public interface Callback {
        void onTextReachMaxSize();
    }
}
