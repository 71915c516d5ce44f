/*
 * Draws a pan/tilt rectangle over a PanTiltGridView and places eight square touch handles on its
 * corners and side midpoints. The rect stays in pan/tilt units from 0 to 65025. Only updateLayout
 * turns it into pixels, using PanTiltEvent's scale, and then moves the view through its
 * RelativeLayout margins. setPanTiltGridView must be called before setBounds or updateLayout,
 * because both read the grid.
 */
package pantilt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.gartaro.djapp.design.components.dasPanTiltGrid.PanTiltGridView;

import java.util.Arrays;
import java.util.List;

/**
 * Rectangle limiting pan and tilt on the grid, with a handle at each corner and side. Its rect
 * holds pan/tilt values: left = min pan, top = min tilt, right = max pan, bottom = max tilt. An
 * inverted axis means its edges were dragged across each other.
 */
public class PanTiltLimitation extends View {
    /**
     * The anchors are separate instances, told apart by identity; updateLayout rewrites the bounds
     * of each one.
     */
    public final Anchor topLeftAnchor = new Anchor();
    public final Anchor topAnchor = new Anchor();
    public final Anchor topRightAnchor = new Anchor();
    public final Anchor rightAnchor = new Anchor();
    public final Anchor bottomRightAnchor = new Anchor();
    public final Anchor bottomAnchor = new Anchor();
    public final Anchor bottomLeftAnchor = new Anchor();
    public final Anchor leftAnchor = new Anchor();

    private final List<Anchor> anchors = Arrays.asList(topLeftAnchor, topAnchor, topRightAnchor,
            rightAnchor, bottomRightAnchor, bottomAnchor, bottomLeftAnchor, leftAnchor);
    private final RectF rect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PanTiltGridView gridView;
    /**
     * Null means nothing of this limitation is selected. Anchor.NONE, the dragged body, is not
     * null, so it also gets the brighter fill.
     */
    private Anchor selectedAnchor;
    private boolean panInverted;
    private boolean tiltInverted;

    public PanTiltLimitation(Context context) {
        super(context);
    }

    public void setPanTiltGridView(PanTiltGridView gridView) {
        this.gridView = gridView;
    }

    /**
     * @return the pan/tilt rectangle itself; it changes with the limitation
     */
    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF value) {
        // Copies the values without calling updateLayout, so the view and its handles stay where
        // they were until updateLayout runs.
        rect.set(value);
    }

    /**
     * Moves the limitation to these pan/tilt bounds.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        rect.set(left, top, right, bottom);
        updateLayout();
    }

    /**
     * Places the view and the handles over the grid at the rect's position.
     */
    public void updateLayout() {
        float width = PanTiltEvent.contentSize(gridView, true);
        float height = PanTiltEvent.contentSize(gridView, false);
        // Min and max keep left below right even on an inverted axis. For example, with pan
        // running from 40000 to 10000 on 650 px of content and no padding, left is about 100 px
        // and right about 400 px.
        float left = gridView.getPaddingLeft() + Math.min(rect.left, rect.right) * width / PanTiltEvent.MAX;
        float right = gridView.getPaddingLeft() + Math.max(rect.left, rect.right) * width / PanTiltEvent.MAX;
        // Tilt grows upward, so the larger tilt gives the smaller y. On 300 px of content, tilt
        // 65025 maps to the top padding and tilt 0 maps to 300 px below it.
        float top = gridView.getPaddingTop() + (PanTiltEvent.MAX - Math.max(rect.top, rect.bottom)) * height / PanTiltEvent.MAX;
        float bottom = gridView.getPaddingTop() + (PanTiltEvent.MAX - Math.min(rect.top, rect.bottom)) * height / PanTiltEvent.MAX;

        // This is half the side of each handle's square: the grid padding, but at least 1 px so
        // handles stay touchable without padding. With a padding of 12, each square is 24 px wide.
        float half = Math.max(gridView.getGridPadding(), 1);
        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;
        topLeftAnchor.getBounds().set(left - half, top - half, left + half, top + half);
        topAnchor.getBounds().set(centerX - half, top - half, centerX + half, top + half);
        topRightAnchor.getBounds().set(right - half, top - half, right + half, top + half);
        rightAnchor.getBounds().set(right - half, centerY - half, right + half, centerY + half);
        bottomRightAnchor.getBounds().set(right - half, bottom - half, right + half, bottom + half);
        bottomAnchor.getBounds().set(centerX - half, bottom - half, centerX + half, bottom + half);
        bottomLeftAnchor.getBounds().set(left - half, bottom - half, left + half, bottom + half);
        leftAnchor.getBounds().set(left - half, centerY - half, left + half, centerY + half);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Without layout params, for example before the view is added, only the handles move; the
        // view keeps its old place and size.
        if (params == null) return;
        View parent = (View) getParent();
        // Margins are measured in the parent's coordinates, so the parent's padding is added. The
        // casts truncate, so a left of 99.96 px becomes 99.
        params.leftMargin = (int) left + (parent != null ? parent.getPaddingLeft() : 0);
        params.topMargin = (int) top + (parent != null ? parent.getPaddingTop() : 0);
        params.width = (int) (right - left);
        params.height = (int) (bottom - top);
        setLayoutParams(params);
    }

    public Iterable<Anchor> getAnchors() {
        return anchors;
    }

    public Anchor getSelectedAnchor() {
        return selectedAnchor;
    }

    public void setSelectedAnchor(Anchor anchor) {
        selectedAnchor = anchor;
        invalidate();
    }

    public boolean isPanInverted() {
        return panInverted;
    }

    public void setPanInverted(boolean inverted) {
        panInverted = inverted;
    }

    public boolean isTiltInverted() {
        return tiltInverted;
    }

    public void setTiltInverted(boolean inverted) {
        tiltInverted = inverted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Uses ARGB white at alpha 0x66 (about 40%) while anything is selected, and 0x33 (about
        // 20%) otherwise.
        paint.setColor(selectedAnchor != null ? 0x66FFFFFF : 0x33FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // The outline is inset by 1 px because a 2 px stroke is centred on its path, which keeps
        // the whole outline inside the view.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
    }
}
