// Stand-in for MPAndroidChart's charts.BarChart (com.github.mikephil.charting, not served here).
// A plain renderer: it keeps the data and settings it is given, draws plain (or stacked) bars
// with their axis labels, selects the bar under a tap (showing the marker over it), and reports
// selections and gestures to the listeners set. It does not zoom or scroll.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

/**
 * Extends View directly, unlike MPAndroidChart's BarChart, which extends BarLineChartBase and,
 * through it, the library's ViewGroup-based Chart class, so none of those base classes' methods
 * exist on this stub.
 */
public class BarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;
    private final GestureDetector gestureDetector;

    /**
     * Only kept: the stand-in never zooms.
     */
    private boolean scaleEnabled = true;
    /**
     * Only kept: the x range always takes in the whole of the first and last bars.
     */
    private boolean fitBars;
    private boolean customOffsets;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;

    private Highlight highlight;
    private BarEntry highlightedEntry;
    /**
     * Share of each bar's height drawn, animated from 0 to 1 by animateY.
     */
    private float phaseY = 1f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("#,##0.#");
    private final RectF content = new RectF();
    private final float pad;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    /**
     * Only the (Context, AttributeSet) constructor exists, so a chart can be built from a layout
     * but not with new BarChart(context), unlike MPAndroidChart, which also offers the (Context)
     * and (Context, AttributeSet, int) constructors.
     */
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        linePaint.setStrokeWidth(pad / 4);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                selectAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastGesture = ChartTouchListener.ChartGesture.FLING;
                if (gestureListener != null) {
                    gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                lastGesture = ChartTouchListener.ChartGesture.DRAG;
                if (gestureListener != null) {
                    gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /**
     * Takes in changes made to the data's entries.
     */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /**
     * See BarData.groupBars.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Called before setData, this stub fails with a NullPointerException on the missing data,
        // whereas MPAndroidChart checks first and throws its own RuntimeException asking for data
        // to be set before grouping.
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    /**
     * Fixes the room, in pixels, between the view's edges and the bar area.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customOffsets = true;
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    /**
     * Grows the bars from the bottom over this many milliseconds.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartTouchListener.ChartGesture.NONE;
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, lastGesture);
            }
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    /**
     * Selects the bar (and stacked part) under the point. Tapping the selected bar again, or
     * outside any bar, clears the selection.
     */
    private void selectAt(float touchX, float touchY) {
        if (!prepare()) {
            return;
        }
        float x = xMin + (touchX - content.left) / content.width() * (xMax - xMin);
        float y = yMin + (content.bottom - touchY) / content.height() * (yMax - yMin);
        float half = data.getBarWidth() / 2f;
        Highlight found = null;
        BarEntry foundEntry = null;
        for (int j = 0; j < data.getDataSetCount() && found == null; j++) {
            IBarDataSet set = data.getDataSetByIndex(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (x < entry.getX() - half || x > entry.getX() + half) {
                    continue;
                }
                int stack = -1;
                float[] parts = entry.getYVals();
                if (parts != null) {
                    stack = parts.length - 1;
                    float base = 0;
                    for (int k = 0; k < parts.length; k++) {
                        if (y < base + parts[k]) {
                            stack = k;
                            break;
                        }
                        base += parts[k];
                    }
                }
                found = new Highlight(entry.getX(), entry.getY(), j, stack);
                foundEntry = entry;
                break;
            }
        }

        if (found == null || found.equalTo(highlight)) {
            boolean hadSelection = highlight != null;
            highlight = null;
            highlightedEntry = null;
            invalidate();
            if (hadSelection && selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlight = found;
            highlightedEntry = foundEntry;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onValueSelected(foundEntry, found);
            }
        }
    }

    /**
     * Works out the value ranges and the bar area. False when there is nothing to draw.
     */
    private boolean prepare() {
        if (data == null || data.getDataSetCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float half = data.getBarWidth() / 2f;
        xMin = xAxis.getAxisMinimum(data.getXMin() - half - xAxis.getSpaceMin());
        xMax = xAxis.getAxisMaximum(data.getXMax() + half + xAxis.getSpaceMax());
        float range = data.getYMax() - data.getYMin();
        if (range == 0) {
            range = 1;
        }
        float bottomRoom = data.getYMin() < 0 ? range * axisLeft.getSpaceBottom() / 100f : 0;
        yMin = axisLeft.getAxisMinimum(data.getYMin() - bottomRoom - axisLeft.getSpaceMin());
        yMax = axisLeft.getAxisMaximum(data.getYMax() + range * axisLeft.getSpaceTop() / 100f + axisLeft.getSpaceMax());
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        if (customOffsets) {
            content.set(offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
        } else {
            float left = pad;
            float right = pad;
            float bottom = pad;
            if (axisLeft.isDrawLabelsEnabled()) {
                left += widestLabel(axisLeft) + pad;
            }
            if (axisRight.isDrawLabelsEnabled()) {
                right += widestLabel(axisRight) + pad;
            }
            if (xAxis.isDrawLabelsEnabled()) {
                bottom += textPaint.getTextSize() + pad;
            }
            content.set(left, pad * 2, getWidth() - right, getHeight() - bottom);
        }
        return content.width() > 0 && content.height() > 0;
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private String format(ValueFormatter formatter, float value) {
        return formatter != null ? formatter.getFormattedValue(value) : defaultFormat.format(value);
    }

    /**
     * The labels divide the range evenly into count - 1 steps, unlike MPAndroidChart, which rounds
     * the interval to a significant step so that its labels usually fall on round numbers. With
     * data from 0 to 10, the default 10% top space gives yMax 11; with the default count of 6, the
     * labels sit at 0, 2.2, 4.4, 6.6, 8.8 and 11.
     */
    private float yLabelValue(YAxis axis, int k) {
        int count = Math.max(2, axis.getLabelCount());
        return yMin + (yMax - yMin) * k / (count - 1);
    }

    private float widestLabel(YAxis axis) {
        float widest = 0;
        for (int k = 0; k < Math.max(2, axis.getLabelCount()); k++) {
            widest = Math.max(widest, textPaint.measureText(format(axis.getValueFormatter(), yLabelValue(axis, k))));
        }
        return widest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, or when the view or the bar area has no size, the stub draws nothing at
        // all, unlike MPAndroidChart, which draws its no-data text when no data is set.
        if (!prepare()) {
            return;
        }
        drawAxes(canvas);

        float half = data.getBarWidth() / 2f;
        float markerY = 0;
        for (int j = 0; j < data.getDataSetCount(); j++) {
            IBarDataSet set = data.getDataSetByIndex(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = px(entry.getX() - half);
                float right = px(entry.getX() + half);
                float[] parts = entry.getYVals() != null ? entry.getYVals() : new float[]{entry.getY()};
                boolean stacked = entry.getYVals() != null;
                boolean selected = highlight != null && highlight.getDataSetIndex() == j && highlight.getX() == entry.getX();
                float base = 0;
                for (int k = 0; k < parts.length; k++) {
                    float top = py((base + parts[k]) * phaseY);
                    float bottom = py(base * phaseY);
                    barPaint.setColor(set.getColor(stacked ? k : i));
                    canvas.drawRect(left, Math.min(top, bottom), right, Math.max(top, bottom), barPaint);
                    if (selected && (!stacked || highlight.getStackIndex() == k)) {
                        barPaint.setColor(set.getHighLightColor());
                        barPaint.setAlpha(set.getHighLightAlpha());
                        canvas.drawRect(left, Math.min(top, bottom), right, Math.max(top, bottom), barPaint);
                        markerY = Math.min(top, bottom);
                    }
                    base += parts[k];
                }
                if (set.isDrawValuesEnabled()) {
                    drawValues(canvas, entry, parts, stacked, (left + right) / 2f);
                }
            }
        }

        String text = description == null ? null : description.getText();
        if (text != null && !text.isEmpty()) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - pad, getHeight() - pad, textPaint);
        }

        if (marker != null && highlightedEntry != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, px(highlightedEntry.getX()), markerY);
        }
    }

    private void drawValues(Canvas canvas, BarEntry entry, float[] parts, boolean stacked, float centerX) {
        ValueFormatter formatter = data.getValueFormatter();
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        boolean wholeStack = formatter instanceof StackedValueFormatter && ((StackedValueFormatter) formatter).isDrawWholeStack();
        if (stacked && !wholeStack) {
            float base = 0;
            for (float part : parts) {
                float middle = py((base + part / 2f) * phaseY) + textPaint.getTextSize() / 2f;
                canvas.drawText(format(formatter, part), centerX, middle, textPaint);
                base += part;
            }
        } else {
            canvas.drawText(format(formatter, entry.getY()), centerX, py(entry.getY() * phaseY) - pad, textPaint);
        }
    }

    private void drawAxes(Canvas canvas) {
        int count = Math.max(2, axisLeft.getLabelCount());
        linePaint.setColor(Color.LTGRAY);
        if (axisLeft.isDrawGridLinesEnabled()) {
            for (int k = 0; k < count; k++) {
                float y = py(yLabelValue(axisLeft, k));
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
        }
        linePaint.setColor(Color.GRAY);
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, linePaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
        }
        drawYLabels(canvas, axisLeft, Paint.Align.RIGHT, content.left - pad);
        drawYLabels(canvas, axisRight, Paint.Align.LEFT, content.right + pad);

        float step = Math.max(1f, (float) Math.ceil((xMax - xMin) / Math.max(1, xAxis.getLabelCount())));
        boolean center = xAxis.isCenterAxisLabelsEnabled();
        float first = (float) (center ? Math.floor(xMin) : Math.ceil(xMin));
        float baseline = Math.min(content.bottom + pad + textPaint.getTextSize(), getHeight() - pad);
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = first; v <= xMax; v += step) {
            float position = center ? v + step / 2f : v;
            if (position < xMin || position > xMax) {
                continue;
            }
            float x = px(position);
            if (xAxis.isDrawGridLinesEnabled()) {
                linePaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(format(xAxis.getValueFormatter(), v), x, baseline, textPaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Paint.Align align, float x) {
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        for (int k = 0; k < Math.max(2, axis.getLabelCount()); k++) {
            float value = yLabelValue(axis, k);
            canvas.drawText(format(axis.getValueFormatter(), value), x, py(value) + textPaint.getTextSize() / 3f, textPaint);
        }
    }
}
