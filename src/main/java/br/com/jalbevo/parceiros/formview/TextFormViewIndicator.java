/*
 * A form row with a label, a value text and an indicator frame that can switch into a highlighted
 * state. It inflates its own layout and reads the enabled flag, label and starting value from the
 * TextFormView attribute set. setIndicatorActive changes both text colours and the frame's
 * visibility together, and only the value text is kept across state save and restore.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;

public class TextFormViewIndicator extends LinearLayout {


    private TextView labelText;
    private TextView summaryText;
    /**
     * Visible only while the indicator is active.
     */
    private RelativeLayout frameIndicator;


    public TextFormViewIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public TextFormViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextFormViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TextFormViewIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * Called by each constructor; a null attributeSet from the code-only constructor leaves every
     * attribute at its default.
     */
    protected void init(Context context, AttributeSet attributeSet) {
        inflate(context, R.layout.view_text_form_with_indicator, this);

        labelText = (TextView) findViewById(R.id.label);
        frameIndicator = (RelativeLayout) findViewById(R.id.indicator_venc_layout);
        summaryText = (TextView) findViewWithTag("summary");


        // Reuses the TextFormView styleable: index 0 is the enabled flag (default true), index 2
        // the label and index 3 the starting value text.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.TextFormView, 0, 0);

        try {
            setEnabled(a.getBoolean(0, true));
            labelText.setText(a.getString(2));
            summaryText.setText(a.getString(3));
        } finally {
            a.recycle();
        }
    }


    public void setLabelText(String title) {
        labelText.setText(title);
    }

    /**
     * Both text colours switch together with the frame so the three always agree. Inactive uses
     * INVISIBLE rather than GONE, so the frame keeps its space and the row does not shift when it
     * is toggled.
     */
    public void setIndicatorActive(boolean active) {

        if (active) {
            labelText.setTextColor(getContext().getResources().getColor(R.color.isDanger));
            summaryText.setTextColor(getContext().getResources().getColor(R.color.isDanger));
            frameIndicator.setVisibility(View.VISIBLE);
        } else {
            labelText.setTextColor(getContext().getResources().getColor(R.color.text_color_label_form));
            summaryText.setTextColor(getContext().getResources().getColor(R.color.text_color_label_form));
            frameIndicator.setVisibility(View.INVISIBLE);

        }
    }

    public String getLabelText() {
        return labelText.getText().toString();
    }

    public void setText(String text) {
        summaryText.setText(text);
    }

    public String getText() {

        return summaryText.getText().toString();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the inherited state in a Bundle next to the value text under "text"; the indicator
        // state is not part of it.
        final Bundle output = new Bundle();
        output.putParcelable("instanceState", super.onSaveInstanceState());
        output.putString("text", summaryText.getText().toString());
        return output;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unwraps a Bundle and passes its inner state to super, which expects the type it saved;
        // any other state goes through unchanged.
        if (state instanceof Bundle) {
            Bundle stateInput = (Bundle) state;
            setText(stateInput.getString("text"));
            state = stateInput.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }
}
