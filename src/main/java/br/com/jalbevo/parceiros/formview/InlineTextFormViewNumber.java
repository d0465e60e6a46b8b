/*
 * Makes the inline row accept decimal numbers, aligned right. The input type set after the base
 * init replaces any that init read from attributes, and setCustomFilter can bound the digits.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import br.com.jalbevo.parceiros.fragment.DecimalDigitsInputFilter;

/**
 * Inline decimal number typed with a point, e.g. a quantity such as "2.5".
 */
public class InlineTextFormViewNumber extends InlineTextFormView {

    public InlineTextFormViewNumber(Context context) {
        super(context);
    }

    public InlineTextFormViewNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InlineTextFormViewNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setGravity(Gravity.RIGHT);
    }

    /**
     * Limits the digits typed before and after the decimal point.
     */
    public void setCustomFilter(int digitsBeforeZero, int digitsAfterZero) {
        // setFilters replaces all filters on the text, including a length filter from
        // setInputLengthFilter, so between these two setters only the last call holds.
        editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(digitsBeforeZero, digitsAfterZero)});
    }
}
