// Stand-in for the segmented control library's listeners.OnSegmentSelectRequestListener
// (segmented_control.widget.custom.android.com.segmentedcontrol, not served here).
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;

public interface OnSegmentSelectRequestListener {

    /**
     * A segment was tapped; returning true lets it become the selected one.
     */
    boolean onSegmentSelectRequest(SegmentViewHolder viewHolder);
}
