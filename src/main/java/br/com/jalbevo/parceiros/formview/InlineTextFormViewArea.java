/*
 * Turns the inline text row into a vertical, multi-line text area. The base init runs first, and
 * the settings made after it replace the input type that it read from attributes.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Inline multi-line text, with the label above it.
 */
public class InlineTextFormViewArea extends InlineTextFormView {

    public InlineTextFormViewArea(Context context) {
        super(context);
    }

    public InlineTextFormViewArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InlineTextFormViewArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Must come first, since it inflates the layout and finds editText, which every line below
        // uses.
        super.init(context, attrs);

        setOrientation(VERTICAL);
        editText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSingleLine(false);
        // Keeps the field at least two lines tall even when empty, with the text starting at the
        // top-left corner.
        editText.setMinLines(2);
        editText.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setLabelTextSize() {
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
    }
}
