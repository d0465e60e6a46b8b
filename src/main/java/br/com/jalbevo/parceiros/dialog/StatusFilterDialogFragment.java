/*
 * Shows six checkboxes that edit a StatusClass filter and hands the result to the parent fragment
 * when OK is pressed. newInstance stores the starting filter in the arguments, onAttach takes the
 * parent fragment as the listener, and onCreateView reads the filter back, mirrors it into the
 * boxes and wires listeners that keep the "all" box and the five single boxes in step. statusVar
 * is the state every listener edits and the object passed on OK. cameFromSingle stops a single
 * box's untick from cascading through the "all" box.
 */
package br.com.jalbevo.parceiros.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import br.com.jalbevo.parceiros.R;
import br.com.jalbevo.parceiros.refactor.models.StatusClass;

public class StatusFilterDialogFragment extends DialogFragment{
	private StatusClass statusVar;
	private CheckBox checkAll, checkOpen, checkDone, checkInProgress, checkCanceled, checkGrouped;
	/**
	 * Set just before a single box unticks the "all" box; the "all" listener sees it, resets it to
	 * false and leaves the other boxes alone instead of clearing them all.
	 */
	private boolean cameFromSingle = false;
    private StatusFilterDialogFragment.OnFilterValuesChangedListener listener;
	
    public interface OnFilterValuesChangedListener {
        public void onFilterValuesChanged(StatusClass statusClass);
    }

    public static StatusFilterDialogFragment newInstance(final StatusClass sc) {
    	StatusFilterDialogFragment statusFilterDialog = new StatusFilterDialogFragment();
        
        // Supply input arguments as a bundle.
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView; putSerializable needs StatusClass
        // to be Serializable.
        args.putSerializable("statusHolder", sc);
        statusFilterDialog.setArguments(args);

        return statusFilterDialog;
    }
    
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Verify that the parent fragment implements the callback interface
        if (getParentFragment() instanceof StatusFilterDialogFragment.OnFilterValuesChangedListener) {
            // Set the listener
            this.listener = (StatusFilterDialogFragment.OnFilterValuesChangedListener) getParentFragment();
        } else {
            // Also reached when the dialog is shown straight from an activity, because
            // getParentFragment() is then null and null never passes instanceof.
            throw new IllegalArgumentException("Activity deve implementar interface OnFilterValuesChangedListener");
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater localInflater, final ViewGroup parent, final Bundle savedInstanceState) {
		final View v = localInflater.inflate(R.layout.dialog_status_filter, parent);
		// Transparent dialog window background
		if(getDialog().getWindow() != null){
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
        }
		// Get arguments
		final Bundle args = getArguments();
		// Without arguments, or without the "statusHolder" entry, a default filter is built so the
		// boxes always have a value to show.
		if(args != null && args.getSerializable("statusHolder") != null) {
			// The listeners below edit whatever object this returns, in place, until the "all" box
			// replaces it with a new one.
			statusVar = (StatusClass) args.get("statusHolder");
		} else {
			statusVar = new StatusClass(false, true, true, true, true, true);
		}
		
		this.checkAll = (CheckBox) v.findViewById(R.id.checkAll);
		// These setChecked calls run before any listener is attached, so showing the initial state
		// triggers no cascade.
		this.checkAll.setChecked(statusVar.isCheckAll());
		
		this.checkOpen = (CheckBox) v.findViewById(R.id.checkOpen);
		this.checkOpen.setChecked(statusVar.isCheckOpen());
		
		this.checkDone = (CheckBox) v.findViewById(R.id.checkDone);
		this.checkDone.setChecked(statusVar.isCheckDone());
		
		this.checkInProgress = (CheckBox) v.findViewById(R.id.checkInProgress);
		this.checkInProgress.setChecked(statusVar.isCheckInProgress());
		
		this.checkCanceled = (CheckBox) v.findViewById(R.id.checkCanceled);
		this.checkCanceled.setChecked(statusVar.isCheckCanceled());
		
		this.checkGrouped = (CheckBox) v.findViewById(R.id.checkGrouped);
		this.checkGrouped.setChecked(statusVar.isCheckGrouped());
		
		Button buttonOk = (Button) v.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Only OK reports the filter; closing the dialog any other way sends nothing to
                // the listener.
                StatusFilterDialogFragment.this.listener.onFilterValuesChanged(StatusFilterDialogFragment.this.statusVar);
                getDialog().dismiss();
            }
        });
        // CompoundButton calls a listener only when the checked state really changes, so each
        // setChecked below runs a single box's listener only for boxes that flip.
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			//If the status all is ticked, then all the ones will be ticked too
				if(!cameFromSingle) {
					if(isChecked) {
						// The single boxes never set the "all" flag to true themselves, so this
						// new all-true object is the only way that flag becomes true. Example:
						// with five boxes ticked, ticking the fifth box ticks "all", which lands
						// here.
						statusVar = new StatusClass(true, true, true, true, true, true);
						checkOpen.setChecked(true);
						checkDone.setChecked(true);
						checkInProgress.setChecked(true);
						checkCanceled.setChecked(true);
						checkGrouped.setChecked(true);
					} else {
						// Unticking "all" directly clears every flag. When the single listeners
						// then run, checkAll is already unchecked, so they only clear their own
						// flag.
						statusVar = new StatusClass(false, false, false, false, false, false);
						checkOpen.setChecked(false);
						checkDone.setChecked(false);
						checkInProgress.setChecked(false);
						checkCanceled.setChecked(false);
						checkGrouped.setChecked(false);					
					}
				} else { //If 'came from single' then just unset the boolean value  
					// Consumes the one-shot flag so the next direct tap on "all" cascades
					// normally.
					cameFromSingle = false;
				}					
			}
		});
		
		// Ticking sets this flag and, if all five single flags are now true, ticks the "all" box.
		// Unticking while "all" is ticked unticks "all" too but keeps the other boxes.
		checkOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					statusVar.setCheckOpen(true);
					//If all others are already ticked, then ticked the all box too
					if(statusVar.isCheckOpen() 
							&& statusVar.isCheckCanceled() 
							&& statusVar.isCheckInProgress() 
							&& statusVar.isCheckDone() 
							&& statusVar.isCheckGrouped()) {
						checkAll.setChecked(true);
					}
				} else {
					// cameFromSingle must be set before setChecked(false), because the "all"
					// listener runs synchronously inside that call. Example: with all six ticked,
					// unticking Open leaves Done, In progress, Canceled and Grouped ticked and
					// sets the "all" flag to false.
					if(checkAll.isChecked()) {
						cameFromSingle = true;
						checkAll.setChecked(false);
						statusVar.setCheckAll(false);
					}
					statusVar.setCheckOpen(false);
				}
			}
		});
		
		// Same rules as the Open box, applied to the Done flag.
		checkDone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					statusVar.setCheckDone(true);
					//If all others are already ticked, then ticked the all box too
					if(statusVar.isCheckOpen() 
							&& statusVar.isCheckCanceled() 
							&& statusVar.isCheckInProgress() 
							&& statusVar.isCheckDone() 
							&& statusVar.isCheckGrouped()) {
						checkAll.setChecked(true);
					}
				} else {
					if(checkAll.isChecked()) {
						cameFromSingle = true;
						checkAll.setChecked(false);
						statusVar.setCheckAll(false);
					}
					statusVar.setCheckDone(false);
				}
			}
		});
		
		// Same rules as the Open box, applied to the In progress flag.
		checkInProgress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if(isChecked) {
					statusVar.setCheckInProgress(true);
					//If all others are already ticked, then ticked the all box too
					if(statusVar.isCheckOpen() 
							&& statusVar.isCheckCanceled() 
							&& statusVar.isCheckInProgress() 
							&& statusVar.isCheckDone() 
							&& statusVar.isCheckGrouped()) {
						checkAll.setChecked(true);
					}
				} else {
					if(checkAll.isChecked()) {
						cameFromSingle = true;
						checkAll.setChecked(false);
						statusVar.setCheckAll(false);
					}
					statusVar.setCheckInProgress(false);
				}
			}
		});
		
		// Same rules as the Open box, applied to the Canceled flag.
		checkCanceled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					statusVar.setCheckCanceled(true);
					//If all others are already ticked, then ticked the all box too
					if(statusVar.isCheckOpen() 
							&& statusVar.isCheckCanceled() 
							&& statusVar.isCheckInProgress() 
							&& statusVar.isCheckDone() 
							&& statusVar.isCheckGrouped()) {
						checkAll.setChecked(true);
					}
				} else {
					if(checkAll.isChecked()) {
						cameFromSingle = true;
						checkAll.setChecked(false);
						statusVar.setCheckAll(false);
					}
					statusVar.setCheckCanceled(false);
				}
			}
		});
		
		// Same rules as the Open box, applied to the Grouped flag.
		checkGrouped.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					statusVar.setCheckGrouped(true);
					//If all others are already ticked, then ticked the all box too
					if(statusVar.isCheckOpen() 
							&& statusVar.isCheckCanceled() 
							&& statusVar.isCheckInProgress() 
							&& statusVar.isCheckDone() 
							&& statusVar.isCheckGrouped()) {
						checkAll.setChecked(true);
					}
				} else {
					if(checkAll.isChecked()) {
						cameFromSingle = true;
						checkAll.setChecked(false);
						statusVar.setCheckAll(false);
					}
					statusVar.setCheckGrouped(false);
				}
			}
		});
		
		return v;
    }
}
