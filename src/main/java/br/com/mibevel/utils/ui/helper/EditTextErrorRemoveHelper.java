package br.com.mibevel.utils.ui.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the error of an edit text as soon as its text changes.
 */
public class EditTextErrorRemoveHelper implements TextWatcher {

    private final EditText editText;

    private EditTextErrorRemoveHelper(EditText editText) {
        this.editText = editText;
    }

    public static EditTextErrorRemoveHelper create(EditText editText) {
        EditTextErrorRemoveHelper helper = new EditTextErrorRemoveHelper(editText);
        editText.addTextChangedListener(helper);
        return helper;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editText.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
