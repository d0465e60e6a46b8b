package br.com.jalbevo.parceiros.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * One field for a CPF or a CNPJ: up to 11 digits take the CPF mask, more take the CNPJ mask.
 */
public abstract class CpfCnpjMask {

    private static final String MASK_CPF = "###.###.###-##";
    private static final String MASK_CNPJ = "##.###.###/####-##";

    /**
     * Keeps only the digits: "123.456.789-09" becomes "12345678909".
     */
    public static String unmask(String s) {
        return s.replaceAll("[^\\d]", "");
    }

    public static TextWatcher insert(final EditText editText) {
        return new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String digits = unmask(editable.toString());
                String mask = digits.length() > 11 ? MASK_CNPJ : MASK_CPF;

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
