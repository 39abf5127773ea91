package com.jalralio.comandero.modulos.dialogoPeso;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps at most {@code decimales} digits after the decimal point: any extra digits past that
 * point are cut off as soon as they are typed or set. Text without a point is left as it is.
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private final int decimales;

    /**
     * The field itself is not needed: the watcher edits the Editable it is handed, and the
     * cursor follows that edit.
     */
    public DecimalInputTextWatcher(EditText editText, int decimales) {
        this.decimales = decimales;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int punto = s.toString().indexOf('.');
        if (punto >= 0 && s.length() - punto - 1 > decimales) {
            // Deleting fires the watchers once more, now with a valid text.
            s.delete(punto + 1 + decimales, s.length());
        }
    }
}
