package buttons;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;

/**
 * One button of a DASButtonGroup: its caption, icons and selection, and the shape and hit region
 * the group builds when it draws.
 */
public class ButtonItem {
    public Path path;
    public RectF bounds = new RectF();
    public Region clipRegion;
    public Region hitRegion = new Region();
    public String label = "";
    public Drawable selectedDrawable;
    public Drawable unselectedDrawable;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public float labelWidth;
    public float labelHeight;

    private final DASButtonGroup group;
    private final int position;
    private boolean selected;

    public ButtonItem(DASButtonGroup group, int position) {
        this.group = group;
        this.position = position;
    }

    /**
     * @return the index of this item in its group
     */
    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        group.postInvalidate();
    }

    public String getText() {
        return label;
    }

    /**
     * Replaces the caption and measures it again.
     */
    public void setText(String text) {
        label = text;
        setTextSize(textPaint.getTextSize());
        group.postInvalidate();
    }

    /**
     * Sets the caption size and measures the caption with it.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        labelWidth = textPaint.measureText(label);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        labelHeight = -fontMetrics.top - fontMetrics.bottom;
    }
}
