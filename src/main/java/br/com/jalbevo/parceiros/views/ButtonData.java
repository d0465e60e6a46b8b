package br.com.jalbevo.parceiros.views;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * One button of the expandable fab: its icon, icon padding in dp, background colour and label.
 */
public class ButtonData {

    private int iconResId;
    private float iconPaddingDp;
    private int backgroundColor;
    private String text;
    private boolean isMainButton = false;

    /**
     * colorRes is a colour resource; it is resolved here, as setBackgroundColorId does.
     */
    public ButtonData(Context context, int iconResId, float iconPaddingDp, int colorRes) {
        this.iconResId = iconResId;
        this.iconPaddingDp = iconPaddingDp;
        setBackgroundColorId(context, colorRes);
    }

    public void setBackgroundColorId(Context context, int colorRes) {
        this.backgroundColor = ContextCompat.getColor(context, colorRes);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIsMainButton(boolean isMainButton) {
        this.isMainButton = isMainButton;
    }

    public void setIconPaddingDp(float iconPaddingDp) {
        this.iconPaddingDp = iconPaddingDp;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * The resolved colour value, not the resource id.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {
        return text;
    }

    public boolean isMainButton() {
        return isMainButton;
    }

    public float getIconPaddingDp() {
        return iconPaddingDp;
    }
}
