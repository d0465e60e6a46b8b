/*
 * An inline amount field whose edit text is rewritten after every change as Brazilian reais,
 * treating all typed digits as cents. afterTextChanged strips symbols and separators, divides the
 * digit string by 100 and writes back the pt-BR currency text, remembering it in current.
 * getCurrentValue reverses this by stripping the same characters from current. Other methods
 * adjust label and text styling and colour, and the float value is saved and restored with the
 * instance state.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import br.com.jalbevo.parceiros.R;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyInlineFormView extends InlineTextFormView implements TextWatcher {

    /**
     * Used only by setCurrentValue. afterTextChanged builds its own format, limited to two
     * fraction digits.
     */
    private NumberFormat currencyInstance;
    /**
     * The last text written by afterTextChanged. Matching it tells the watcher nothing new was
     * typed, and getCurrentValue reads this value rather than the edit text.
     */
    private String current = "";

    public CurrencyInlineFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currencyInstance = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    }

    public CurrencyInlineFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currencyInstance = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    }


    public CurrencyInlineFormView(Context context) {
        super(context);
        currencyInstance = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setGravity(Gravity.RIGHT);
        editText.setHint("R$ 0,00");
        editText.addTextChangedListener(this);
        editText.setLongClickable(false);

        // Tapping the field or its label moves the caret to the end, so typed digits become the
        // least significant ones.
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

    public void setLabelTypeFace(){
        labelText.setTypeface(labelText.getTypeface(), Typeface.BOLD);
    }

    public void setTextTypeFace(){
        editText.setTypeface(editText.getTypeface(), Typeface.BOLD);
        editText.setTextColor(getContext().getResources().getColor(R.color.dashboard_black_light));
    }


    public void setLabelTypeFaceDark(){
        labelText.setTypeface(labelText.getTypeface(), Typeface.BOLD);
        labelText.setTextColor(getContext().getResources().getColor(R.color.dashboard_black_light));
    }

    public void setTextSizeSmall(){
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
    }

    /**
     * Each call replaces the view's click listener with one that shows the message in a short
     * toast.
     */
    public void setClickListener(final String message){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setLabelTextSizeSmall(){

        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Text equal to the last formatted value is left alone.
        if(!s.toString().equals(current)){

            editText.removeTextChangedListener(this);

            // R, $, comma, dot, minus and whitespace are removed, leaving the digits the user
            // entered.
            String cleanString  = s.toString().replaceAll("[R$,.\\-\\s]","");

            // If nothing is left, the field is cleared and current becomes "".
            if(cleanString.length() > 0){


                // Dividing by 100 makes the last two digits the cents. For example, the digits
                // 12347 give 123.47, shown as 123,47 with the R$ sign.
                Double parsed = Double.parseDouble(cleanString);
                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                currencyFormat.setMaximumFractionDigits(2);
                String formatted = currencyFormat.format(parsed/100);

                current = formatted;

            }else{

                current = cleanString;
            }

            // The watcher stays detached during this write so it does not run again on its own
            // output, and the caret goes to the end.
            editText.setText(current);
            editText.setSelection(current.length());
            editText.addTextChangedListener(this);
        }
    }

    public float getCurrentValue() {
        // R, $, comma, dot and whitespace are stripped from current. For example, a formatted
        // 1.234,56 becomes "123456" and then 1234.56f; empty text returns 0.
        String val = current.replaceAll("[R$,.\\s]", "");
        val = val.trim();
        if (val.isEmpty())
            return 0f;
        else
            return Float.parseFloat(val) / 100;
    }

    public void setCurrentValue(float currentValue) {
        // current is updated only in afterTextChanged, not here.
        setText(currencyInstance.format(currentValue));
    }

    public void setTextColor(){
        editText.setTextColor(getContext().getResources().getColor(R.color.white));
        labelText.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        // The parsed float is saved, not the text. On restore, it is written back through
        // setCurrentValue before the inner state is handed to the superclass.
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
