/*
 * Inline numeric field that keeps its text in a fixed two-decimal form while the user types. Each
 * edit passes through afterTextChanged, which keeps only the digits, treats the last two as cents,
 * writes the result back and stores it in currentValue. setCurrentValue sets the number from code,
 * and the saved instance state carries currentValue so it survives recreation.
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

import java.util.Locale;

public class DiscountInlineFormView extends InlineTextFormView implements TextWatcher {
    /**
     * Last value parsed from the text or given to setCurrentValue; 0 until either happens.
     */
    private float currentValue;

    public DiscountInlineFormView(Context context) {
        super(context);
    }

    public DiscountInlineFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountInlineFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // The raw input type asks for a numeric keyboard with a decimal key.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setGravity(Gravity.RIGHT);

        editText.addTextChangedListener(this);
        // Keep the cursor at the end of the value
        editText.setOnClickListener( new OnClickListener() {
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
    public void afterTextChanged(Editable editable) {
        // Text without the R$ prefix, which includes every text this method writes, is rebuilt
        // from its digits.
        if (!editable.toString().matches("^R\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})$")) {
            String userInput = "" + editable.toString().replaceAll("[^\\d]", "");
            StringBuilder cleanString = new StringBuilder(userInput);

            // Leading zeros are dropped down to three digits, and short input is padded to three,
            // so two digits always follow the point: typing 7 after 0.05 gives 0057, trimmed to
            // 057, giving 0.57; an empty field gives 0.00.
            while (cleanString.length() > 3 && cleanString.charAt(0) == '0') {
                cleanString.deleteCharAt(0);
            }
            while (cleanString.length() < 3) {
                cleanString.insert(0, '0');
            }
            cleanString.insert(cleanString.length() - 2, '.');

            currentValue = Float.valueOf(cleanString.toString());

            // The watcher is removed while the text is replaced; otherwise setTextKeepState would
            // call afterTextChanged again and recurse.
            editText.removeTextChangedListener(DiscountInlineFormView.this);
            editText.setTextKeepState(cleanString.toString());
            Selection.setSelection(editText.getText(), cleanString.toString().length());
            editText.addTextChangedListener(DiscountInlineFormView.this);
        }
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        // The pt-BR locale uses a comma, so 12.5 becomes 12,50.
        setText(String.format(new Locale("pt", "BR"), "%.2f", currentValue));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();

        bundle.putParcelable("instanceState", superState);
        bundle.putFloat("current_value", getCurrentValue());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The float is restored first, and only the inner Parcelable goes to the superclass, which
        // expects its own state rather than this Bundle.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setCurrentValue(bundle.getFloat("current_value"));
            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }
}
