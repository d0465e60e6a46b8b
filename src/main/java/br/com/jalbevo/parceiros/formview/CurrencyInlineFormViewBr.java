/*
 * The same cents-based entry as CurrencyInlineFormView, without its hint or styling helpers.
 * afterTextChanged strips symbols and separators, divides the digit string by 100 and writes back
 * the pt-BR currency form, keeping it in current for getCurrentValue. setCurrentValue differs: it
 * writes a plain two-decimal number with a comma separator and no currency sign. The value
 * survives instance-state saving as a float.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyInlineFormViewBr extends InlineTextFormView implements TextWatcher {
    /**
     * The last text written by the watcher; the equality check in afterTextChanged and
     * getCurrentValue both read it.
     */
    private String current = "";

    public CurrencyInlineFormViewBr(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public CurrencyInlineFormViewBr(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public CurrencyInlineFormViewBr(Context context) {
        super(context);

    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setGravity(Gravity.RIGHT);
        editText.addTextChangedListener(this);
        editText.setLongClickable(false);

        // Tapping the field or its label puts the caret at the end, so new digits land in the
        // cents position.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Selection.setSelection(editText.getText(), editText.getText().length());
            }
        });

        labelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Selection.setSelection(editText.getText(), editText.getText().length());
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Text equal to the last written value is skipped.
        if(!s.toString().equals(current)){

            editText.removeTextChangedListener(this);

            // R, $, comma, dot, whitespace and minus are removed. For example, the digits 505
            // become 5.05 and are shown as 5,05 with the R$ sign.
            String cleanString  = s.toString().replaceAll("[R$,.\\s-]","");

            // Input with no digits left clears the field and sets current to "".
            if(cleanString.length() > 0){

                Double parsed = Double.parseDouble(cleanString);
                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                currencyFormat.setMaximumFractionDigits(2);
                String formatted = currencyFormat.format(parsed/100);

                current = formatted;

            }else{

                current = cleanString;
            }

            // The watcher is detached during the write so it does not react to its own output, and
            // the caret goes to the end.
            editText.setText(current);
            editText.setSelection(current.length());
            editText.addTextChangedListener(this);
        }
    }

    public float getCurrentValue() {

        // For example, a formatted 1.234,56 in current becomes "123456" and then 1234.56f; an
        // empty value returns 0.
        String value = current.replaceAll("[R$,.\\s]","").trim();
        if (value.isEmpty())
            return 0f;
        float res = Float.parseFloat(value);
        return res/100;
    }

    public void setCurrentValue(float currentValue) {
        // For example, 12.5f becomes "12,50". current is not changed here, only in
        // afterTextChanged.
        setText(String.format(new Locale("pt", "BR"), "%.2f", currentValue));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        // The float is saved, not the text, and on restore it is written back through
        // setCurrentValue before the superclass restores its own state.
        bundle.putFloat("current_value", getCurrentValue());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setCurrentValue(bundle.getFloat("current_value"));
            state = bundle.getParcelable("instanceState");
        }


        super.onRestoreInstanceState(state);
    }
}
