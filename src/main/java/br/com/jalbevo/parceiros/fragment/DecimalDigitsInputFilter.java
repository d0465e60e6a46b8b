package br.com.jalbevo.parceiros.fragment;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pattern is compiled once per instance from the two digit limits.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        // At most digitsAfterZero - 1 decimals, as before: quantities go to the server with four
        // (FormatUtils.formatMoney4), and callers pass 5.
        mPattern = Pattern.compile("^\\d{0," + digitsBeforeZero + "}(\\.\\d{0," + (digitsAfterZero - 1) + "})?$|(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        // Rejects the edit when the resulting text would not match the pattern
        CharSequence inputStr = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length()));
        Matcher matcher = mPattern.matcher(inputStr);
        if (!matcher.matches()) {
            // Under the InputFilter contract, "" drops the inserted text and null keeps the edit
            // as typed.
            return "";
        }
        return null;
    }

}
