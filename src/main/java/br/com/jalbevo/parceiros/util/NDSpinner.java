package br.com.jalbevo.parceiros.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 *
 * Extended Spinner Class that accounts for the fact that the Spinner's onItemSelected listener
 * does not get called unless the selectedItem clicked is different from the currently selected
 * item. Therefore this NDSpinner class made its methods always call its onItemSelectedListener,
 * ignoring that case.
 *
 */

public class NDSpinner extends AppCompatSpinner {

    public NDSpinner(Context context) {
        super(context);
    }

    public NDSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NDSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Must be read before super.setSelection, after which the positions always match.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // When the position changes, super already notifies the listener; calling it here too
        // would report the change twice.
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    /**
     * Both overloads need the check, since callers may use either one.
     */
    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }
}
