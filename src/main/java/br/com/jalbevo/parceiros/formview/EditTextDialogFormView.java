/*
 * Form field whose dialog holds a single EditText, created once in init and reused on every
 * opening. The text is copied into the editor when the dialog opens and copied back on Ok, before
 * the base class notifies the listener. The dialog also asks for the soft keyboard to be shown.
 */
package br.com.jalbevo.parceiros.formview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.util.Mask;

public class EditTextDialogFormView extends DialogFormView {
    protected EditText editText;
    protected String mask;
    protected int inputType;

    public EditTextDialogFormView(Context context) {
        super(context);
    }

    public EditTextDialogFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextDialogFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        editText = new EditText(context);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TextFormView, 0, 0);

        try {
            // Index 1 of the TextFormView styleable supplies the input type, with TYPE_NULL when
            // it is absent; recycle in finally releases the TypedArray even when reading fails.
            editText.setInputType(a.getInt(1, InputType.TYPE_NULL));
        } finally {
            a.recycle();
        }
    }

    @Override
    protected View onCreateDialogView() {
        editText.setText(getText());

        if (this.mask != null) {
            // When a mask is set, the watcher from Mask.applyMask is attached to the editor.
            editText.addTextChangedListener(Mask.applyMask(this.mask, editText));
        }
        return editText;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onPositiveButtonClick() {
        // The text is set before super runs, so the listener sees the new value.
        setText(editText.getText().toString());
        super.onPositiveButtonClick();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }
}
