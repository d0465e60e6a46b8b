/*
 * Lays out a form row from view_edit_text_form_with_indicator with a label and an indicator text,
 * and forwards taps on the whole row to its form widget. init inflates the layout, finds both text
 * views, fills the label from the styled attributes and makes the row its own click listener; the
 * indicator is set only through setIndicator. onClick works like WidgetFormView's: the child at
 * index 1 gets focus and a keyboard toggle when it is an EditText, or performClick when it is a
 * Spinner, CheckBox or CheckedTextView.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;

public class WidgetFormViewWithIndicator extends LinearLayout implements View.OnClickListener {
	private TextView labelText;
	/**
	 * Second text view in the row, read and written through getIndicator and setIndicator.
	 */
	private TextView labelindicator;

	public WidgetFormViewWithIndicator(Context context) {
		super(context);
		init(context, null);
	}

	public WidgetFormViewWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WidgetFormViewWithIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public WidgetFormViewWithIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.view_edit_text_form_with_indicator, this);
		labelText = (TextView) findViewById(R.id.label);
		labelindicator = (TextView) findViewById(R.id.labelindicator);

		setOnClickListener(this);

		// The label uses the attribute at index 2 of R.styleable.TextFormView; with null attrs the
		// label is left empty.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TextFormView, 0, 0);
		try {

			labelText.setText(a.getString(2));

		} finally {
			a.recycle();
		}

	}


	public String getLabel() {
		return labelText.getText().toString();
	}

	public String getIndicator() {
		return labelindicator.getText().toString();
	}

	public void setLabel(String label) {
		labelText.setText(label);
	}

	public void setIndicator(String labelIndicator) {
		labelindicator.setText(labelIndicator);
	}

	public void setLabelTypeFace() {
		// Keeps the label's current typeface family and applies the bold style to it.
		labelText.setTypeface(labelText.getTypeface(), Typeface.BOLD);
	}

	public void setLabelIndicatorTypeFace(){
		labelindicator.setTypeface(labelindicator.getTypeface(),Typeface.BOLD);
		// Bolds the indicator and gives it the dashboard_black_light color.
		labelindicator.setTextColor(getContext().getResources().getColor(R.color.dashboard_black_light));
	}



	@Override
	public void onClick(View v) {
		// Index 1 is the second direct child; any other type there, or no child, makes the tap do
		// nothing.
		View formView = getChildAt(1);

		if (formView instanceof EditText) {
			formView.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.toggleSoftInputFromWindow(getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		} else if (formView instanceof Spinner) {
			formView.performClick();
		} else if (formView instanceof CheckBox) {
			formView.performClick();
		} else if (formView instanceof CheckedTextView) {
			formView.performClick();
		}
	}
}
