// Stand-in for the segmented control library's item_row_column.SegmentViewHolder
// (segmented_control.widget.custom.android.com.segmentedcontrol, not served here): one segment
// of a SegmentedControl.
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column;

import android.widget.TextView;

public class SegmentViewHolder {

    private final TextView view;
    private final int sectionPosition;

    public SegmentViewHolder(TextView view, int sectionPosition) {
        this.view = view;
        this.sectionPosition = sectionPosition;
    }

    public TextView getView() {
        return view;
    }

    /**
     * Index of the segment, from 0 at the start of the row.
     */
    public int getSectionPosition() {
        return sectionPosition;
    }
}
