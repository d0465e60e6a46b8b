/*
 * Makes the inline row a phone field whose DynamicMaskPhone watcher, added once in init, handles
 * each later change of the text.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.jalbevo.parceiros.util.DynamicMaskPhone;

/**
 * Inline phone number, masked as a landline or a mobile number as it is typed or set.
 */
public class InlineTextFormViewPhone extends InlineTextFormView {

    public InlineTextFormViewPhone(Context context) {
        super(context);
    }

    public InlineTextFormViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InlineTextFormViewPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Added after the base init has already set the text from attributes, so that first text
        // stays unmasked until it next changes.
        editText.addTextChangedListener(DynamicMaskPhone.applyMask(editText));
    }
}
