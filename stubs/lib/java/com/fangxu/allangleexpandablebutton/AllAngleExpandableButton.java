// Stand-in for the expandable button library's AllAngleExpandableButton
// (com.fangxu.allangleexpandablebutton, not served here). A main round button; expanded, the
// other buttons it was given show in a column above it, each with its text. A click on any
// button is reported with its index in the list; the main button toggles the column, and a
// click on another button collapses it.
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.jalbevo.parceiros.views.ButtonData;

public class AllAngleExpandableButton extends LinearLayout {

    private final List<View> otherButtons = new ArrayList<>();
    private ButtonEventListener buttonEventListener;
    private boolean expanded;

    public AllAngleExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    /**
     * The button marked as main (the first one when none is) becomes the main button.
     */
    public void setButtonDatas(List<ButtonData> buttonDatas) {
        removeAllViews();
        otherButtons.clear();
        expanded = false;
        int main = 0;
        for (int i = 0; i < buttonDatas.size(); i++) {
            if (buttonDatas.get(i).isMainButton()) {
                main = i;
                break;
            }
        }
        for (int i = 0; i < buttonDatas.size(); i++) {
            if (i != main) {
                View row = createRow(buttonDatas.get(i), i);
                row.setVisibility(GONE);
                otherButtons.add(row);
                addView(row);
            }
        }
        if (!buttonDatas.isEmpty()) {
            addView(createButton(buttonDatas.get(main), main, true));
        }
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        buttonEventListener = listener;
    }

    /**
     * Shows this view and the column of buttons.
     */
    public void expand() {
        setVisibility(VISIBLE);
        if (expanded) {
            return;
        }
        // Rows appear at once in this stub, while the library animates its buttons out from the
        // main one.
        expanded = true;
        for (View row : otherButtons) {
            row.setVisibility(VISIBLE);
        }
        if (buttonEventListener != null) {
            buttonEventListener.onExpand();
        }
    }

    private void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        for (View row : otherButtons) {
            row.setVisibility(GONE);
        }
        if (buttonEventListener != null) {
            buttonEventListener.onCollapse();
        }
    }

    private void onClicked(int index, boolean isMain) {
        if (buttonEventListener != null) {
            buttonEventListener.onButtonClicked(index);
        }
        if (isMain && !expanded) {
            expand();
        } else {
            collapse();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private ImageView createButton(ButtonData data, final int index, final boolean isMain) {
        int size = dp(isMain ? 56 : 48);
        ImageView button = new ImageView(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(data.getBackgroundColor());
        button.setBackground(background);
        button.setImageResource(data.getIconResId());
        int padding = dp(data.getIconPaddingDp());
        button.setPadding(padding, padding, padding, padding);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        button.setLayoutParams(params);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(index, isMain);
            }
        });
        return button;
    }

    private View createRow(ButtonData data, final int index) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        if (data.getText() != null && !data.getText().isEmpty()) {
            TextView label = new TextView(getContext());
            label.setText(data.getText());
            label.setPadding(dp(8), dp(4), dp(8), dp(4));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClicked(index, false);
                }
            });
            row.addView(label);
        }
        row.addView(createButton(data, index, false));
        return row;
    }
}
