package br.com.jalbevo.parceiros.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.StatusClassOrderFilter;

/**
 * Picks the one status the order and service order charts draw. The charts query a single status,
 * so the choice is exclusive, and the parent fragment receives it when OK is pressed.
 */
public class OrderStatusFilterDialogFragment extends DialogFragment {

    /**
     * Choice order; the same order as StatusClassOrderFilter.toString.
     */
    private static final String[] STATUS = {"Em Aberto", "Atendido", "Em Andamento", "Cancelado"};

    private OnFilterValuesChangedListener listener;
    private int selected;

    public interface OnFilterValuesChangedListener {
        public void onFilterValuesChanged(StatusClassOrderFilter statusClass);
    }

    /**
     * The filter travels as a Serializable under "statusHolder". isOrder picks the title: orders
     * when true, service orders when false.
     */
    public static OrderStatusFilterDialogFragment newInstance(StatusClassOrderFilter statusVar, boolean isOrder) {
        OrderStatusFilterDialogFragment fragment = new OrderStatusFilterDialogFragment();

        Bundle b = new Bundle();
        b.putSerializable("statusHolder", statusVar);
        b.putBoolean("isOrder", isOrder);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Only a parent fragment can be the listener; showing this dialog elsewhere throws on attach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (!(getParentFragment() instanceof OnFilterValuesChangedListener)) {
            throw new IllegalArgumentException("Fragment deve implementar interface OnFilterValuesChangedListener");
        }

        this.listener = (OnFilterValuesChangedListener) getParentFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StatusClassOrderFilter statusVar = null;
        boolean isOrder = true;
        Bundle b = getArguments();
        if (b != null) {
            statusVar = (StatusClassOrderFilter) b.getSerializable("statusHolder");
            isOrder = b.getBoolean("isOrder", true);
        }

        // The first ticked flag is the current choice; with none, "Atendido" as the charts use.
        selected = 1;
        if (statusVar != null) {
            if (statusVar.isCheckOpen()) {
                selected = 0;
            } else if (statusVar.isCheckDone()) {
                selected = 1;
            } else if (statusVar.isCheckInProgress()) {
                selected = 2;
            } else if (statusVar.isCheckCanceled()) {
                selected = 3;
            }
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle(isOrder ? R.string.filter_status_orders : R.string.filter_status_service_orders)
                .setSingleChoiceItems(STATUS, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                    }
                })
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new filter with exactly one flag: done, open, in progress, canceled.
                        listener.onFilterValuesChanged(new StatusClassOrderFilter(
                                selected == 1, selected == 0, selected == 2, selected == 3));
                    }
                })
                .create();
    }
}
