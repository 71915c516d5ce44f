package h4;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;

/**
 * One section or inner button of a DASControlWheel: its label, icons, selection and availability,
 * and the shape and touch region the wheel builds when it draws. A section also keeps the speed
 * factor index chosen for it.
 */
public class WheelItem {
    public String label = "";
    public Drawable normalIcon;
    public Drawable selectedIcon;
    public Path path;
    public RectF bounds = new RectF();
    public Region clipRegion;
    public Region touchRegion = new Region();
    public Shader shader;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public float textWidth;
    public float textHeight;

    private final int index;
    private final DASControlWheel wheel;
    private boolean selected;
    private boolean available = true;
    private int speedIndex;

    public WheelItem(int index, DASControlWheel wheel) {
        this.index = index;
        this.wheel = wheel;
    }

    /**
     * @return whether a touch on this item is reported, i.e. whether it is available
     */
    public boolean handleTouch() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        wheel.postInvalidate();
    }

    public int getSpeedIndex() {
        return speedIndex;
    }

    public void setSpeedIndex(int speedIndex) {
        this.speedIndex = speedIndex;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * Sets the label size and measures the label with it.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        textWidth = textPaint.measureText(label);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = -fontMetrics.top - fontMetrics.bottom;
    }
}
