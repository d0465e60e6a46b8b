/*
 * Builds a TextWatcher that reformats an EditText's digits into a pattern, such as a phone or
 * document number, after each edit. The watcher is returned, not attached, so the caller must add
 * it to the same EditText it was given.
 */
package br.com.jalbevo.parceiros.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mask {

    public static TextWatcher applyMask(String str, EditText editText) {
        final String mask = str;
        TextWatcher textWatcher = new TextWatcher() {
            // In the mask, '#' takes the next digit and every other character is copied literally.
            // The input is stripped of non-digits first. The loop stops when digits or mask run
            // out, so mask "(##) ####" with "1234" gives "(12) 34", and any digits beyond the mask
            // are dropped.
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                int digitIndex = 0;
                String s = "" + text.replaceAll("[^\\d]", "");
                String masked = "";
                int maskIndex = 0;
                while (maskIndex < mask.length() && digitIndex < s.length()) {
                    if (mask.charAt(maskIndex) == '#') {
                        masked = masked + s.charAt(digitIndex);
                        digitIndex++;
                    } else {
                        masked = masked + mask.charAt(maskIndex);
                    }
                    maskIndex++;
                }
                // The listener is removed before setText so the change does not call this method
                // again, and the cursor is then moved to the end.
                editText.removeTextChangedListener(this);
                editText.setText(masked);
                editText.setSelection(masked.length());
                editText.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        return textWatcher;
    }
}
