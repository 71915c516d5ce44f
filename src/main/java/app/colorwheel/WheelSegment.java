/*
 * Holds one ring segment of a ColorWheelView: its colour, list index and selected flag, plus
 * geometry the view fills on its first draw, namely the filled wedge, the highlight outline and a
 * touch region clipped to the wedge's bounds.
 */
package app.colorwheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public class WheelSegment {
    //=======================================================
    // Variables
    //=======================================================
    private int color = Color.BLACK;
    private Context context;
    public int index;
    public Path selectorPath;
    public Path outlinePath;
    public Region pathRegion;
    public Region touchRegion;
    private boolean selected = false;
    public ColorWheelView colorWheelView;
    public RectF bounds;

    //=======================================================
    // Constructor
    //=======================================================
    public WheelSegment(Context context, int index, ColorWheelView colorWheelView) {
        this.colorWheelView = colorWheelView;
        this.context = context;
        // bounds and touchRegion start empty because onDraw fills them in place; the paths and
        // pathRegion start null so onDraw knows to build them.
        bounds = new RectF();
        touchRegion = new Region();
        this.index = index;
    }

    //=======================================================
    // Getters & Setters
    //=======================================================
    public void setSelected(boolean pSelected){
        selected = pSelected;
        // postInvalidate may be called off the UI thread and schedules a redraw, so the highlight
        // appears or disappears.
        colorWheelView.postInvalidate();
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setColor(int color) {
        // Does not redraw; the new colour shows on the next draw.
        this.color = color;
    }
}
