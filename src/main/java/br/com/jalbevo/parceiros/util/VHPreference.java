package br.com.jalbevo.parceiros.util;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import br.com.jalbevo.parceiros.R;

/**
 * Preference row with a counter badge at its end. The badge is hidden while the count is 0.
 */
public class VHPreference extends Preference {

    private int indicatorCount = 0;

    public VHPreference(Context context) {
        super(context);
        init();
    }

    public VHPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VHPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWidgetLayoutResource(R.layout.preference_widget_indicator);
    }

    /**
     * Rebinds the row so the badge shows the new count.
     */
    public void setIndicatorSummary(int count) {
        indicatorCount = count;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView indicator = view.findViewById(R.id.preference_indicator);
        if (indicator != null) {
            indicator.setText(String.valueOf(indicatorCount));
            indicator.setVisibility(indicatorCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
