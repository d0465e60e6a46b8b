/*
 * A dialog form field for entering an amount. While the user edits, the dialog's edit text keeps
 * its content as digits with a decimal point fixed two places from the right. Confirming parses
 * that text to a float and shows it formatted as Brazilian currency. init takes the label and
 * summary views from the superclass and attaches this class as the TextWatcher. afterTextChanged
 * rebuilds the text after each edit, and onPositiveButtonClick parses it and notifies the
 * listener. The float value is saved and restored with the instance state.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.graphics.Typeface;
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
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyDialogFormView extends EditTextDialogFormView implements TextWatcher {

    /**
     * A pt-BR currency format, used only by setCurrentValue to build the displayed text.
     */
    private NumberFormat currencyInstance;
    protected TextView labelText;
    protected TextView summaryText;
    /**
     * The last confirmed or restored amount; it starts at 0.
     */
    private float currentValue;

    public CurrencyDialogFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currencyInstance = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    }

    public CurrencyDialogFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currencyInstance = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    }

    public CurrencyDialogFormView(Context context) {
        super(context);
        currencyInstance = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    }

    /**
     * Both styling methods use views captured in init and apply bold with the same colour
     * resource.
     */
    public void setLabelTypeFaceDark(){
        labelText.setTypeface(labelText.getTypeface(), Typeface.BOLD);
        labelText.setTextColor(getContext().getResources().getColor(R.color.dashboard_black_light));
    }

    public void setTextTypeFace(){
        summaryText.setTypeface(summaryText.getTypeface(), Typeface.BOLD);
        summaryText.setTextColor(getContext().getResources().getColor(R.color.dashboard_black_light));
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        summaryText = super.getSummaryTextView();
        labelText = super.getLabelTextView();

        // The raw input type asks for a numeric keyboard with a decimal flag, without changing how
        // the text is displayed.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setGravity(Gravity.RIGHT);
        editText.addTextChangedListener(this);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping moves the caret to the end, so new digits are added on the right where
                // the rebuild below expects them.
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
        String val = s.toString();
        // Text already in a digits-dot-two-digits form, such as "123.45" or "1,234.56", is left
        // alone, so a text that was already rebuilt triggers no further change.
        if (val.matches("^(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})$")) {

            return;
        }

        // Otherwise only the digits are kept. For example, typing 6 after "123.45" gives "123456",
        // which becomes "1234.56". Deleting the last character of "0.05" gives "00", which becomes
        // "0.00".
        val = s.toString().replaceAll("[^\\d]"
                , "");

        StringBuilder builder = new StringBuilder(val);
        // Leading zeros are removed only while more than three digits remain, which keeps the
        // "0.0x" forms. For example, "0012" becomes "012" and then "0.12".
        while (builder.length() > 3 && builder.charAt(0) == '0') {
            builder.deleteCharAt(0);
        }

        // Padding to three digits guarantees a digit before the point. For example, "5" becomes
        // "005" and then "0.05".
        while (builder.length() < 3) {
            builder.insert(0, '0');
        }

        // decimal point before the last two digits
        builder.insert(builder.length() - 2, '.');

        // The watcher is detached while the text is replaced; otherwise setTextKeepState would
        // call afterTextChanged again from inside itself.
        editText.removeTextChangedListener(this);
        editText.setTextKeepState(builder.toString());
        Editable text = editText.getText();
        // The caret is put back at the end after the rewrite.
        Selection.setSelection(text, builder.toString().length());
        editText.addTextChangedListener(this);
    }


    @Override
    protected void onPositiveButtonClick() {
        // The dialog text is parsed (for example "1234.56" becomes 1234.56f), stored and shown
        // formatted, then the listener is notified if one is set.
        float number = Float.parseFloat(editText.getText().toString());
        setCurrentValue(number);
        if (listener != null) {
            listener.onValueChanged();
        }
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        // The stored float is shown in Brazilian reais with a comma decimal separator; for
        // example, 1234.5f is shown as 1.234,50 with the R$ sign.
        setText(currencyInstance.format(this.currentValue));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        // Only the float is saved, not the text in the edit field.
        bundle.putFloat("current_value", getCurrentValue());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The value is restored before the superclass state. A missing key restores 0.
            setCurrentValue(bundle.getFloat("current_value"));
            state = bundle.getParcelable("instanceState");
        }


        super.onRestoreInstanceState(state);
    }
}
