/*
 * Base for form fields that open an AlertDialog when tapped and commit a value when its Ok button
 * is pressed. init registers the view as its own click listener. onClick builds the dialog around
 * the subclass's onCreateDialogView content, shows it, stores it in dialog and then calls
 * onDialogCreated. Ok runs onPositiveButtonClick, whose base version notifies the optional
 * OnValueChangeListener, so overrides that call super keep that notice. Flags set before a tap
 * decide whether the title, the buttons and a transparent window background are used.
 */
package br.com.jalbevo.parceiros.formview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public abstract class DialogFormView extends TextFormView implements View.OnClickListener {
    public interface OnValueChangeListener {
        void onValueChanged();
    }

    protected Dialog dialog;
    protected OnValueChangeListener listener;
    protected boolean hasButtons = true;
    protected boolean hasTitle = true;
    protected boolean hasRoundedBody = false;

    public DialogFormView(Context context) {
        super(context);
    }

    public DialogFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogFormView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public TextView getSummaryTextView() {
        return super.getSummaryTextView();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // A disabled field opens nothing.
        if (!isEnabled()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (hasTitle) {
            builder.setTitle(getLabelText());
        }

        View dialogView = onCreateDialogView();
        if (dialogView != null) {
            ViewParent viewParent = dialogView.getParent();
            // A dialog view still attached to an earlier parent, as when a subclass returns the
            // same instance on every tap, is detached first, because Android refuses to add a view
            // that already has a parent.
            if (viewParent != view && viewParent != null) {
                ((ViewGroup) viewParent).removeView(dialogView);
            }
            builder.setView(dialogView);
        }

        if (hasButtons) {
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositiveButtonClick();
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        // show must run before onDialogCreated, which reads the dialog field rather than its
        // argument.
        dialog = builder.show();
        onDialogCreated(dialog);
    }

    protected abstract View onCreateDialogView();

    protected void onDialogCreated(Dialog dialog) {
        if (hasRoundedBody && this.dialog.getWindow() != null) {
            // A transparent window background leaves only the dialog content's own background
            // visible.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected void onPositiveButtonClick() {
        if (this.listener != null)
            this.listener.onValueChanged();
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public void setRoundedBody() {
        this.hasRoundedBody = true;
    }
}
