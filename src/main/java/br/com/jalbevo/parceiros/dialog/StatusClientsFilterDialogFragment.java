package br.com.jalbevo.parceiros.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.StatusClassClientsIndication;

/**
 * Edits a StatusClassClientsIndication through an "all" checkbox plus five single-status
 * checkboxes. The result is reported to the parent fragment when OK is pressed.
 */
public class StatusClientsFilterDialogFragment extends DialogFragment {

    private StatusClassClientsIndication statusVar;
    private CheckBox checkAll, checkLeads, checkTrials, checkClients, checkContacted, checkBlocked;
    private OnFilterValuesChangedListener listener;
    /**
     * A single checkbox sets this just before it unchecks "all". The "all" listener then skips
     * clearing the other boxes and only resets the flag.
     */
    private boolean cameFromSingle = false;

    /**
     * The status travels as a Serializable argument under "statusHolder", which onCreateView reads
     * back. A null status leads to the default filter there.
     */
    public static StatusClientsFilterDialogFragment newInstance(StatusClassClientsIndication status) {
        StatusClientsFilterDialogFragment frag = new StatusClientsFilterDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("statusHolder", status);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener must be the parent fragment. This dialog therefore has to be shown from a
        // child fragment manager of a fragment implementing the interface; otherwise attaching
        // throws.
        if (!(getParentFragment() instanceof OnFilterValuesChangedListener)) {
            throw new IllegalArgumentException("Activity deve implementar interface OnFilterValuesChangedListener");
        }
        listener = (OnFilterValuesChangedListener) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_status_filter_clients, container);
        Window window = requireDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Bundle mArgs = getArguments();

        if (mArgs != null && mArgs.getSerializable("statusHolder") != null) {
            statusVar = (StatusClassClientsIndication) mArgs.get("statusHolder");

        } else { //sem status recebido, usa o filtro padrão
            statusVar = new StatusClassClientsIndication(true, true, true, true, true, false);
        }

        // Initial states are applied before any change listener is attached. Restoring them
        // therefore does not run the sync logic or alter statusVar.
        checkAll = (CheckBox) view.findViewById(R.id.checkAll);
        checkAll.setChecked(statusVar.isCheckAll());
        checkLeads = (CheckBox) view.findViewById(R.id.checkOpen);
        checkLeads.setChecked(statusVar.isCheckLeads());
        checkTrials = (CheckBox) view.findViewById(R.id.checkInProgress);
        checkTrials.setChecked(statusVar.isCheckTrials());
        checkClients = (CheckBox) view.findViewById(R.id.checkDone);
        checkClients.setChecked(statusVar.isCheckClients());
        checkContacted = (CheckBox) view.findViewById(R.id.checkCanceled);
        checkContacted.setChecked(statusVar.isCheckContacted());

        checkBlocked = (CheckBox) view.findViewById(R.id.checkBlocked);
        checkBlocked.setChecked(statusVar.isCheckBlocked());

        Button okButton = (Button) view.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK is the only path that reports; closing the dialog any other way drops the
                // edits. The object sent may be a new instance created by the "all" listener
                // rather than the one passed in.
                listener.onFilterValuesChanged(statusVar);
                requireDialog().dismiss();
            }
        });

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!cameFromSingle) {
                    // Toggling "all" replaces statusVar wholesale with an all-true or all-false
                    // instance, then sets the five boxes to match. Boxes that change fire their
                    // own listeners, which only repeat values already set.
                    if (isChecked) {

                        statusVar = new StatusClassClientsIndication(true, true, true, true, true, true);

                        //CHECK ALL CHECKBOXES
                        checkLeads.setChecked(true);
                        checkTrials.setChecked(true);
                        checkClients.setChecked(true);
                        checkContacted.setChecked(true);
                        checkBlocked.setChecked(true);

                    } else {
                        statusVar = new StatusClassClientsIndication(false, false, false, false, false, false);

                        checkLeads.setChecked(false);
                        checkTrials.setChecked(false);
                        checkClients.setChecked(false);
                        checkContacted.setChecked(false);
                        checkBlocked.setChecked(false);
                    }
                } else {
                    cameFromSingle = false;
                }
            }
        });

        checkLeads.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusVar.setCheckLeads(true);
                    // When this check makes all five true, checking "all" runs its listener, which
                    // swaps in the all-true instance. That is the only way the "all" flag becomes
                    // true from a single box.
                    if (statusVar.isCheckClients() && statusVar.isCheckContacted() && statusVar.isCheckLeads() && statusVar.isCheckTrials() && statusVar.isCheckBlocked())
                        checkAll.setChecked(true);

                } else {
                    // Unchecking any single box while "all" is checked must also uncheck "all".
                    // cameFromSingle keeps that from clearing the remaining boxes.
                    if (checkAll.isChecked()) {
                        cameFromSingle = true;
                        checkAll.setChecked(false);
                        statusVar.setCheckAll(false);
                    }
                    statusVar.setCheckLeads(false);
                }
            }
        });

        checkTrials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusVar.setCheckTrials(true);
                    // Same sync rule as the leads listener; the three listeners below repeat it
                    // for their own flag.
                    if (statusVar.isCheckClients() && statusVar.isCheckContacted() && statusVar.isCheckLeads() && statusVar.isCheckTrials() && statusVar.isCheckBlocked()) {
                        checkAll.setChecked(true);
                    }

                } else {
                    if (checkAll.isChecked()) {
                        cameFromSingle = true;
                        checkAll.setChecked(false);
                        statusVar.setCheckAll(false);
                    }
                    statusVar.setCheckTrials(false);
                }
            }
        });

        checkClients.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusVar.setCheckClients(true);
                    if (statusVar.isCheckClients() && statusVar.isCheckContacted() && statusVar.isCheckLeads() && statusVar.isCheckTrials() && statusVar.isCheckBlocked()) {
                        checkAll.setChecked(true);
                    }
                } else {
                    if (checkAll.isChecked()) {
                        cameFromSingle = true;
                        checkAll.setChecked(false);
                        statusVar.setCheckAll(false);
                    }
                    statusVar.setCheckClients(false);
                }
            }
        });

        checkContacted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusVar.setCheckContacted(true);
                    if (statusVar.isCheckClients() && statusVar.isCheckContacted() && statusVar.isCheckLeads() && statusVar.isCheckTrials() && statusVar.isCheckBlocked()) {
                        checkAll.setChecked(true);
                    }
                } else {
                    if (checkAll.isChecked()) {
                        cameFromSingle = true;
                        checkAll.setChecked(false);
                        statusVar.setCheckAll(false);
                    }
                    statusVar.setCheckContacted(false);
                }
            }
        });

        checkBlocked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusVar.setCheckBlocked(true);
                    if (statusVar.isCheckClients() && statusVar.isCheckContacted() && statusVar.isCheckLeads() && statusVar.isCheckTrials() && statusVar.isCheckBlocked()) {
                        checkAll.setChecked(true);
                    }
                } else {
                    if (checkAll.isChecked()) {
                        cameFromSingle = true;
                        checkAll.setChecked(false);
                        statusVar.setCheckAll(false);
                    }
                    statusVar.setCheckBlocked(false);
                }
            }
        });

        return view;
    }

    public interface OnFilterValuesChangedListener {
        void onFilterValuesChanged(StatusClassClientsIndication status);
    }
}
