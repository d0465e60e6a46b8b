/*
 * Lays out a form row from view_edit_text_form with a label and forwards taps on the whole row to
 * its form widget. Each constructor runs init, which inflates the layout into this view, reads the
 * label from the styled attributes and makes the row its own click listener. onClick looks at the
 * child at index 1: an EditText gets focus and the soft keyboard is toggled, while a Spinner,
 * CheckBox or CheckedTextView gets performClick.
 */
package br.com.jalbevo.parceiros.formview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;

public class WidgetFormView extends LinearLayout implements View.OnClickListener {
	private TextView labelText;


	public WidgetFormView(Context context) {
		super(context);
		init(context, null);
	}

	public WidgetFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WidgetFormView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public WidgetFormView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.view_edit_text_form, this);
		labelText = (TextView) findViewById(R.id.label);

		setOnClickListener(this);

		// The label comes from the attribute at index 2 of R.styleable.TextFormView; with null
		// attrs, as from the one-argument constructor, getString returns null and the label is
		// left empty.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TextFormView, 0, 0);
		try {

			labelText.setText(a.getString(2));

		} finally {
			// Recycling in finally releases the TypedArray even if setText throws.
			a.recycle();
		}

	}


	public String getLabel() {
		return labelText.getText().toString();
	}

	public void setLabel(String label) {
		labelText.setText(label);
	}

	public void setTypeFaceSmall() {
		labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	}

	public void setTypeFaceColorNormal(){
		labelText.setTextColor(getContext().getResources().getColor(R.color.text_color_label_form));
		// The font is loaded from assets again on each call.
		Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/open-sans.regular.ttf");
		labelText.setTypeface(face);
	}

	@Override
	public void onClick(View v) {
		// Index 1 is the second direct child of this layout; any other type there, or no child at
		// all, makes the tap do nothing.
		View formView = getChildAt(1);

		if (formView instanceof EditText) {
			formView.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				// This toggles rather than shows, so a tap while the keyboard is already up can
				// hide it.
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
