/*
 * Another copy of the tap-to-dialog flow, this one extending TextFormView directly rather than
 * DialogFormView. A tap on an enabled field builds an AlertDialog titled with the label around the
 * subclass's onCreateDialogView content. Ok and Cancelar buttons are added when hasButtons is
 * true. Ok calls onPositiveButtonClick, which notifies the optional listener, and the shown dialog
 * is kept in the dialog field.
 */
package br.com.jalbevo.parceiros.formview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class DialogFormViewPickerPaymentCondition extends TextFormView implements View.OnClickListener {
    public interface OnValueChangeListener {
        void onValueChanged();
    }

    protected Dialog dialog;
    protected OnValueChangeListener listener;
    /**
     * When false, the dialog gets neither Ok nor Cancelar, so this class never runs
     * onPositiveButtonClick from the dialog.
     */
    protected boolean hasButtons = true;

    public DialogFormViewPickerPaymentCondition(Context context) {
        super(context);
    }

    public DialogFormViewPickerPaymentCondition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogFormViewPickerPaymentCondition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (!isEnabled()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getLabelText());

        View dialogView = onCreateDialogView();
        if (dialogView != null) {
            ViewParent viewParent = dialogView.getParent();
            // Detaches content left on an earlier parent, since a view that has a parent cannot be
            // set into the new dialog.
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
        dialog = builder.show();
    }

    protected abstract View onCreateDialogView();

    /**
     * Overrides should call super to keep the listener notice.
     */
    protected void onPositiveButtonClick() {
        if (listener != null)
            listener.onValueChanged();
    }
}
