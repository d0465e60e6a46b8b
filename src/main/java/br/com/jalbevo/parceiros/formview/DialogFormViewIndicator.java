/*
 * Same tap-to-dialog flow as DialogFormView, built on the indicator form view. init makes the view
 * its own click listener, and onClick asks the subclass for the dialog content and shows an
 * AlertDialog titled with the label. Ok calls onPositiveButtonClick, whose base version notifies
 * the listener when one is set. Unlike DialogFormView, the title is always set, and there is no
 * post-show hook or rounded-body option.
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

public abstract class DialogFormViewIndicator extends TextFormViewIndicator implements View.OnClickListener{
    public interface OnValueChangeListener {
        void onValueChanged();
    }

    protected Dialog dialog;
    protected OnValueChangeListener listener;
    protected boolean hasButtons = true;

    public DialogFormViewIndicator(Context context) {
        super(context);
    }

    public DialogFormViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogFormViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Taps on a disabled field are ignored.
        if (!isEnabled()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getLabelText());

        View dialogView = onCreateDialogView();
        if (dialogView != null) {
            ViewParent viewParent = dialogView.getParent();
            // Content that still has another parent is detached first; Android will not add a view
            // that already has a parent to the dialog.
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
            // Cancelar only closes the dialog; nothing is committed and the listener is not
            // called.
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        dialog = builder.show();
    }

    protected abstract View onCreateDialogView();

    protected void onPositiveButtonClick() {
        if (listener != null)
            listener.onValueChanged();
    }
}
