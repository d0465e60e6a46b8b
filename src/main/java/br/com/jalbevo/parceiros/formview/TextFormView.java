/*
 * A form row made of a label and a value text, built by inflating its own layout and set up from
 * XML attributes. The value text carries the text, hint and text watchers, and its content is kept
 * across state save and restore.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;

public class TextFormView extends LinearLayout {

    /**
     * Looked up by the tag "summary" instead of by id.
     */
    private TextView summaryText;
    private TextView labelText;

    public TextFormView(Context context) {
        super(context);
        init(context, null);
    }

    public TextFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TextFormView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor calls this after super, so both TextViews exist before any setter can run.
     * The code-only constructor passes a null attributeSet, and the attribute reads then fall back
     * to their defaults.
     */
    protected void init(Context context, AttributeSet attributeSet) {
        inflate(context, R.layout.view_text_form, this);

        labelText = (TextView) findViewById(R.id.label);
        summaryText = (TextView) findViewWithTag("summary");

        // Index 0 is read as the enabled flag with a default of true, and index 2 as the label.
        // The finally block recycles the array even if a read throws.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.TextFormView, 0, 0);
        try {
            setEnabled(a.getBoolean(0, true));
            labelText.setText( a.getString(2));
            labelText.setText( a.getString(2));

            summaryText.setTextColor(getContext().getResources().getColor(R.color.text_color_label_form));

        } finally {
            a.recycle();
        }
    }

    public void setLabelText(String title) {
        labelText.setText(title);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        summaryText.addTextChangedListener(textWatcher);
    }

    public TextView getSummaryTextView() {
        return summaryText;
    }

    public TextView getLabelTextView() {
        return labelText;
    }

    public String getLabelText() {
        return labelText.getText().toString();
    }

    public void setText(String text) {
        summaryText.setText(text);
    }

    public void setHint(String text) {
        summaryText.setHint(text);
    }

    public String getText() {

        return summaryText.getText().toString();
    }

    /**
     * Only the value text is saved, under "text", next to the inherited state; the label comes
     * from the XML attributes again when the view is rebuilt.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle output = new Bundle();
        output.putParcelable("instanceState", super.onSaveInstanceState());
        output.putString("text", summaryText.getText().toString());
        return output;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A Bundle is unwrapped and its inner state handed to super, which expects the type it
        // saved; any other state goes to super unchanged.
        if (state instanceof Bundle) {
            Bundle stateInput = (Bundle) state;
            setText(stateInput.getString("text"));
            state = stateInput.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

}
