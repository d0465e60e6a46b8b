// Stand-in for the segmented control library's SegmentedControl
// (segmented_control.widget.custom.android.com.segmentedcontrol, not served here): a row of
// segments of which one is selected. The segment texts come from the layout's android:entries
// (a string array). Tapping another segment asks the listener, and selects it when allowed.
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectRequestListener;

public class SegmentedControl extends LinearLayout {

    private static final int SELECTED_COLOR = Color.rgb(0, 121, 191);

    private final List<SegmentViewHolder> segments = new ArrayList<>();
    private OnSegmentSelectRequestListener onSegmentSelectRequestListener;
    private int selected = -1;

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] texts = a.getTextArray(0);
        a.recycle();
        if (texts != null) {
            for (CharSequence text : texts) {
                addSegment(text);
            }
        }
    }

    private void addSegment(CharSequence text) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        final SegmentViewHolder holder = new SegmentViewHolder(view, segments.size());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getSectionPosition() == selected) {
                    return;
                }
                if (onSegmentSelectRequestListener == null
                        || onSegmentSelectRequestListener.onSegmentSelectRequest(holder)) {
                    setSelectedSegment(holder.getSectionPosition());
                }
            }
        });
        segments.add(holder);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        paint(holder, false);
    }

    /**
     * Selects the segment without asking the listener.
     */
    public void setSelectedSegment(int position) {
        selected = position;
        for (SegmentViewHolder holder : segments) {
            paint(holder, holder.getSectionPosition() == position);
        }
    }

    public void setOnSegmentSelectRequestListener(OnSegmentSelectRequestListener listener) {
        onSegmentSelectRequestListener = listener;
    }

    private void paint(SegmentViewHolder holder, boolean isSelected) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(isSelected ? SELECTED_COLOR : Color.WHITE);
        background.setStroke(2, SELECTED_COLOR);
        holder.getView().setBackground(background);
        holder.getView().setTextColor(isSelected ? Color.WHITE : SELECTED_COLOR);
        holder.getView().setSelected(isSelected);
    }
}
