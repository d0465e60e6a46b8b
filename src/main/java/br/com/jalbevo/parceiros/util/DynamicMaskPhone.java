package br.com.jalbevo.parceiros.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Phone mask that follows the number of digits: 10 digits give a landline "(##) ####-####", 11 a
 * mobile "(##) #####-####".
 */
public abstract class DynamicMaskPhone {

    private static final String MASK_LANDLINE = "(##) ####-####";
    private static final String MASK_MOBILE = "(##) #####-####";

    public static TextWatcher applyMask(final EditText editText) {
        return new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String digits = editable.toString().replaceAll("[^\\d]", "");
                String mask = digits.length() > 10 ? MASK_MOBILE : MASK_LANDLINE;

                StringBuilder masked = new StringBuilder();
                int digitIndex = 0;
                for (int maskIndex = 0; maskIndex < mask.length() && digitIndex < digits.length(); maskIndex++) {
                    if (mask.charAt(maskIndex) == '#') {
                        masked.append(digits.charAt(digitIndex));
                        digitIndex++;
                    } else {
                        masked.append(mask.charAt(maskIndex));
                    }
                }
                // Detaching during setText keeps this watcher from firing on its own edit.
                editText.removeTextChangedListener(this);
                editText.setText(masked.toString());
                editText.setSelection(masked.length());
                editText.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
    }
}
