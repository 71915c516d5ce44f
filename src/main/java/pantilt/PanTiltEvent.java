package pantilt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.djapp.design.components.dasPanTiltGrid.PanTiltGridView;

import selector.SelectorBase;

/**
 * Marker of one pan/tilt point on the grid. Pan runs from 0 at the left to 65025 at the right of
 * the grid view's content, tilt from 0 at the bottom to 65025 at the top. It draws the grid's
 * cursor, or a round marker when there is none.
 */
public class PanTiltEvent extends SelectorBase {
    static final float MAX = 65025f;

    private final Point point = new Point();
    private PanTiltGridView gridView;
    private Drawable cursor;

    public PanTiltEvent(Context context) {
        super(context);
    }

    public void setPanTiltGridView(PanTiltGridView gridView) {
        this.gridView = gridView;
    }

    public void setCursor(Drawable cursor) {
        this.cursor = cursor;
        invalidate();
    }

    /**
     * @return the point's pan (x) and tilt (y); the same object for the marker's life
     */
    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point.set(point.x, point.y);
    }

    public void setPanTilt(int pan, int tilt) {
        point.set(pan, tilt);
    }

    public float getXFromPan() {
        return gridView.getPaddingLeft() + point.x * contentSize(gridView, true) / MAX;
    }

    public float getYFromTilt() {
        return gridView.getPaddingTop() + (MAX - point.y) * contentSize(gridView, false) / MAX;
    }

    public float getPanFromX(float x) {
        return toValue(x - gridView.getPaddingLeft(), contentSize(gridView, true));
    }

    public float getTiltFromY(float y) {
        return MAX - toValue(y - gridView.getPaddingTop(), contentSize(gridView, false));
    }

    /**
     * Width or height of the grid view's content. The size its parent gives in its layout params
     * is used before the view is laid out again with it.
     */
    static float contentSize(View grid, boolean horizontal) {
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        int size = horizontal ? grid.getWidth() : grid.getHeight();
        if (params != null && (horizontal ? params.width : params.height) > 0)
            size = horizontal ? params.width : params.height;
        if (horizontal) return size - grid.getPaddingLeft() - grid.getPaddingRight();
        return size - grid.getPaddingTop() - grid.getPaddingBottom();
    }

    private static float toValue(float pixels, float size) {
        if (size <= 0) return 0;
        return Math.max(0, Math.min(MAX, pixels * MAX / size));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cursor == null) {
            super.onDraw(canvas);
            return;
        }
        cursor.setBounds(0, 0, getWidth(), getHeight());
        cursor.draw(canvas);
    }
}
