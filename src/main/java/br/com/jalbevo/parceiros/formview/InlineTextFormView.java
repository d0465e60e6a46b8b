package br.com.jalbevo.parceiros.formview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.util.Mask;

/**
 * Form row with a label and a text typed in place. The EditText is found by its "edit" tag inside
 * view_inline_text_form; having no id, it keeps no state of its own, so rows sharing a layout do
 * not overwrite each other and the row saves the text itself.
 */
public class InlineTextFormView extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChanged();
    }

    protected TextView labelText;
    protected EditText editText;
    protected OnValueChangeListener listener;

    public InlineTextFormView(Context context) {
        super(context);
        init(context, null);
    }

    public InlineTextFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InlineTextFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_inline_text_form, this);

        labelText = (TextView) findViewById(R.id.label);
        editText = (EditText) findViewWithTag("edit");

        // Attributes are read by index from R.styleable.TextFormView: 0 is enabled (default true),
        // 1 the input type (default plain text), 2 the label and 3 the text.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TextFormView, 0, 0);
        try {
            editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
            labelText.setText(a.getString(2));
            editText.setText(a.getString(3));
            setEnabled(a.getBoolean(0, true));
        } finally {
            a.recycle();
        }

        // Every change of the text is reported, typed or set.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onValueChanged();
                }
            }
        });

        // A tap anywhere on the row focuses the text and opens the keyboard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.isEnabled() && editText.isFocusable()) {
                    editText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setLabelText(String label) {
        labelText.setText(label);
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    public void setMask(String mask) {
        editText.addTextChangedListener(Mask.applyMask(mask, editText));
    }

    public void setInputLengthFilter(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void removeOnValueChangeListener() {
        this.listener = null;
    }

    /**
     * Read-only text: touches on it show the message instead of editing.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setEditTextTouchListener(final String message) {
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * Read-only text: touches on it are ignored.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setEditTextTouchListener() {
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * A tap on the row no longer moves the focus to the text.
     */
    public void setClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Makes the whole row read-only, saying so when the text is touched.
     */
    public void setTouchListener() {
        setFocusable(false);
        setEditTextTouchListener("Campo somente leitura");
        setClickListener();
    }

    public void setLabelTypeFaceDisabled() {
        labelText.setTextColor(getContext().getResources().getColor(R.color.hintGray));
    }

    public void setTextTypeFaceDisabled() {
        editText.setTextColor(getContext().getResources().getColor(R.color.hintGray));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // May run from a superclass constructor, before init.
        if (editText != null) {
            editText.setEnabled(enabled);
            labelText.setEnabled(enabled);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (editText != null) {
            editText.setFocusable(focusable);
            editText.setFocusableInTouchMode(focusable);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle output = new Bundle();
        output.putParcelable("instanceState", super.onSaveInstanceState());
        output.putString("text", editText.getText().toString());
        return output;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle stateInput = (Bundle) state;
            setText(stateInput.getString("text"));
            state = stateInput.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }
}
