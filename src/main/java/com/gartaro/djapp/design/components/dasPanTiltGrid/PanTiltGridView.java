/*
 * Draws the pan/tilt grid and turns touch gestures into edits on the markers held by its owning
 * DASPanTiltGrid, which setPanTiltGrid must supply before any touch arrives. A press picks a point
 * marker first, then a limitation handle, then a limitation body. A move either drags the point
 * through dragPoint and movePoint or reshapes the limitation through dragLimitation and
 * resizeLimitation. Release removes a point dragged out of bounds and clears the selection. Screen
 * positions map onto a scale of 0 to 65025 with tilt growing upward, and the current pan and tilt
 * are also exposed as a high byte and a low micro byte.
 */
package com.gartaro.djapp.design.components.dasPanTiltGrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import pantilt.Anchor;
import pantilt.PanTiltEvent;
import pantilt.PanTiltLimitation;

import app.device.AttrIds;

import app.effect2.ColoredPoints;

import java.util.ArrayList;

public class PanTiltGridView extends View {
    /**
     * Each group is drawn on every onDraw as 5 px points in its own colour.
     */
    public ArrayList<ColoredPoints> pointGroups;
    /**
     * The grid shows rowNumber - 1 lines in each direction, and DASPanTiltGrid.onMeasure divides
     * by rowNumber + 1.5 to get the cell size.
     */
    private int rowNumber = 22;
    /**
     * Built on the first draw and reused on later draws.
     */
    private float[] gridLines;
    /**
     * Cell size in pixels, set by DASPanTiltGrid.onMeasure; it also widens the touch area around
     * limitation bodies.
     */
    private float gridPadding;
    private float cornerRadius = 10;

    private int lineColor = Color.GRAY;
    private int backgroundColor = Color.DKGRAY;
    private int highlightColor = Color.WHITE;

    /**
     * Combined pan/tilt of the last dragged point, kept as floats but read and written as ints
     * whose high byte is the coarse value and whose low byte is the micro value.
     */
    private float globalPan = 0;
    private float globalTilt = 0;
    /**
     * Bounds of the limitation being dragged, written by dragLimitation and copied into
     * gridBounds.
     */
    private float maxPan = 65025;
    private float minPan = 0;
    private float maxTilt = 65025;
    private float minTilt = 0;

    private RectF backgroundRect = new RectF();
    private Paint paint;

    /**
     * Blocks limitation drags only; point drags still work.
     */
    private boolean locked = false;

    private DASPanTiltGrid panTiltGrid;
    private Point panTiltPoint;
    /**
     * Offsets of the touch from the grabbed limitation's left, top, right and bottom edges, or
     * signed offsets from a grabbed handle's centre. They are set on press and kept while
     * dragging.
     */
    private float[] anchorOffsets = new float[4];

    /**
     * Holds minPan, minTilt, maxPan and maxTilt as left, top, right and bottom; resizeLimitation
     * receives it and may clamp it in place.
     */
    private RectF gridBounds;
    private RectF hitRect = new RectF();
    /**
     * The handle being dragged; NONE means the limitation body moves as a whole.
     */
    private Anchor anchor = Anchor.NONE;
    /**
     * The point or limitation marker picked on press; it is null between gestures.
     */
    private View selectedView = null;
    private Drawable cursor;

    /**
     * Set by dragPoint while the dragged point is far outside the grid; on release that point is
     * removed.
     */
    private boolean outOfBounds;

    public PanTiltGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {

        // The default of 10 dp is converted to pixels first, so it is a valid fallback for
        // getDimension, which also returns pixels.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, getResources().getDisplayMetrics());

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, AttrIds.attrSetClover, defStyle, 0);

        // styleable indices: 0 background, 1 corner radius, 2 cursor, 3 highlight, 4 line color, 5 row number
        rowNumber = a.getInteger(5, rowNumber);
        cornerRadius = a.getDimension(1, cornerRadius);
        if (a.hasValue(2)) {
            cursor = a.getDrawable(2);
        }
        lineColor = a.getColor(4, lineColor);
        backgroundColor = a.getColor(0, backgroundColor);
        highlightColor = a.getColor(3, highlightColor);

        a.recycle();

        panTiltPoint = new Point();

        gridBounds = new RectF();
        paint = new Paint();

        pointGroups = new ArrayList<>();
    }

    /**
     * Converts a touch position to pan/tilt through the marker and stores the result as the global
     * values. The point counts as out of bounds when the touch is more than half the layout's
     * width beyond any edge, for example below -200 or above 600 horizontally on a 400 px grid,
     * and only while more than minPoints points exist. The point is then shown at 30% opacity.
     */
    private void dragPoint(PanTiltEvent point, float x, float y) {
        globalPan = point.getPanFromX(x);
        globalTilt = point.getTiltFromY(y);

        float padding = panTiltGrid.getWidth() * 0.5f;
        if ((x < -padding || x > panTiltGrid.getWidth() + padding || y < -padding || y > panTiltGrid.getHeight() + padding) && panTiltGrid.getSelectedPoint().size() > DASPanTiltGrid.minPoints) {
            selectedView.setAlpha(0.3f);
            outOfBounds = true;
        } else {
            selectedView.setAlpha(1);
            outOfBounds = false;
        }

        // panTiltPoint is the shared result that the caller passes on to movePoint or setPanTilt.
        panTiltPoint.set(getGlobalPanValue(), getGlobalTiltValue());
    }

    public void dragLimitation(float x, float y, float[] anchorOffsets) {
        PanTiltLimitation rect = (PanTiltLimitation) selectedView;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The clamps keep the touch minus the left offset and plus the right offset inside the
        // content area, so a body drag keeps the whole rectangle on the grid at its size.
        if (x < getPaddingLeft() + anchorOffsets[0])
            x = getPaddingLeft() + anchorOffsets[0];

        if (x > getPaddingLeft() + w - anchorOffsets[2]) {
            x = getPaddingLeft() + w - anchorOffsets[2];
        }

        if (y < getPaddingTop() + anchorOffsets[1]) {
            y = getPaddingTop() + anchorOffsets[1];
        }

        if (y > getPaddingTop() + h - anchorOffsets[3]) {
            y = getPaddingTop() + h - anchorOffsets[3];
        }

        // An edge updates only for anchors on its side or for NONE: minPan for left-side anchors,
        // minTilt for bottom-side ones, maxPan for right-side ones and maxTilt for top-side ones.
        if (anchor != rect.bottomAnchor && anchor != rect.bottomRightAnchor && anchor != rect.rightAnchor && anchor != rect.topRightAnchor && anchor != rect.topAnchor) {
            minPan = Math.round(((x - getPaddingLeft() - anchorOffsets[0]) * 65025.0f / w));
        }
        if (anchor != rect.rightAnchor && anchor != rect.topRightAnchor && anchor != rect.topAnchor && anchor != rect.topLeftAnchor && anchor != rect.leftAnchor) {
            // minTilt comes from the bottom edge, which is y plus the bottom offset, flipped so
            // that lower on screen means lower tilt.
            minTilt = 65025 - Math.round((y - getPaddingTop() + anchorOffsets[3]) * 65025.0f / h);
        }
        if (anchor != rect.topAnchor && anchor != rect.topLeftAnchor && anchor != rect.leftAnchor && anchor != rect.bottomLeftAnchor && anchor != rect.bottomAnchor) {
            maxPan = Math.round((x - getPaddingLeft() + anchorOffsets[2]) * 65025.0f / w);
        }
        if (anchor != rect.leftAnchor && anchor != rect.bottomLeftAnchor && anchor != rect.bottomAnchor && anchor != rect.bottomRightAnchor && anchor != rect.rightAnchor) {
            // The top edge is flipped the same way. For h = 400, no padding, a zero offset and y =
            // 100, maxTilt = 65025 - round(16256.25) = 48769.
            maxTilt = 65025 - Math.round((y - getPaddingTop() - anchorOffsets[1]) * 65025.0f / h);
        }

        // The edges crossed horizontally: swap the bounds and mirror the dragged anchor
        if (minPan > maxPan) {
            // After the swap the grabbed anchor is mirrored, so the same finger now drives the
            // opposite edge; for example, dragging the left edge past the right one turns
            // leftAnchor into rightAnchor. The pan-inverted flag toggles on every crossing.
            float previousMaxPan = maxPan;
            maxPan = minPan;
            minPan = previousMaxPan;
            if (anchor == rect.bottomRightAnchor)
                anchor = rect.bottomLeftAnchor;
            else if (anchor == rect.topRightAnchor)
                anchor = rect.topLeftAnchor;
            else if (anchor == rect.bottomLeftAnchor)
                anchor = rect.bottomRightAnchor;
            else if (anchor == rect.topLeftAnchor)
                anchor = rect.topRightAnchor;
            else if (anchor == rect.leftAnchor)
                anchor = rect.rightAnchor;
            else if (anchor == rect.rightAnchor)
                anchor = rect.leftAnchor;

            if (!rect.isPanInverted()) {
                rect.setPanInverted(true);
            } else {
                rect.setPanInverted(false);
            }
        }
        // The edges crossed vertically: swap the bounds and mirror the dragged anchor
        if (minTilt > maxTilt) {
            // Mirrors the pan case for top and bottom, toggling the tilt-inverted flag.
            float previousMaxTilt = maxTilt;
            maxTilt = minTilt;
            minTilt = previousMaxTilt;
            if (anchor == rect.bottomRightAnchor)
                anchor = rect.topRightAnchor;
            else if (anchor == rect.bottomLeftAnchor)
                anchor = rect.topLeftAnchor;
            else if (anchor == rect.topRightAnchor)
                anchor = rect.bottomRightAnchor;
            else if (anchor == rect.topLeftAnchor)
                anchor = rect.bottomLeftAnchor;
            else if (anchor == rect.topAnchor)
                anchor = rect.bottomAnchor;
            else if (anchor == rect.bottomAnchor)
                anchor = rect.topAnchor;

            if (!rect.isTiltInverted()) {
                rect.setTiltInverted(true);
            } else {
                rect.setTiltInverted(false);
            }
        }

        // The bounds are truncated to ints here, before resizeLimitation reads them.
        gridBounds.set(getMinPan(), getMinTilt(), getMaxPan(), getMaxTilt());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Built once from the gridPadding and size at the first draw: rowNumber - 1 vertical
        // lines, then rowNumber - 1 horizontal lines, four floats each. With 22 rows that is 21 +
        // 21 lines and 168 floats. Lines run half a cell inside the content edges, and the first
        // one lies one and a half cells in.
        if (gridLines == null) {
            gridLines = new float[((rowNumber - 1) * 2) * 4];

            float x1 = paddingLeft + gridPadding + (gridPadding / 2.0f);
            float y1 = paddingTop + (gridPadding / 2.0f);
            float x2 = paddingLeft + gridPadding + (gridPadding / 2.0f);
            float y2 = paddingTop + contentHeight - (gridPadding / 2.0f);

            for (int i = 0; i < gridLines.length; i += 4) {
                gridLines[i] = x1;
                gridLines[i + 1] = y1;
                gridLines[i + 2] = x2;
                gridLines[i + 3] = y2;

                // After the last vertical line is written, the start point switches to the first
                // horizontal line, which then steps down one cell per line.
                if (i < (gridLines.length / 2) - 4) {
                    x1 += gridPadding;
                    x2 += gridPadding;
                } else if (i == (gridLines.length / 2) - 4) {
                    x1 = paddingLeft + (gridPadding / 2.0f);
                    y1 = paddingTop + gridPadding + (gridPadding / 2.0f);
                    x2 = paddingLeft + contentWidth - (gridPadding / 2.0f);
                    y2 = paddingTop + gridPadding + (gridPadding / 2.0f);
                } else {
                    y1 += gridPadding;
                    y2 += gridPadding;
                }
            }
        }

        // The rounded background is drawn first, then hairline grid lines at stroke width 0, then
        // the point groups on top.
        paint.setColor(backgroundColor);
        backgroundRect.set(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
        paint.setColor(lineColor);
        paint.setStrokeWidth(0);
        canvas.drawLines(gridLines, paint);

        for (ColoredPoints coloredPoints : pointGroups) {
            paint.setColor(coloredPoints.getColor());
            // The paint is shared, so the grid lines reset this stroke width before they are drawn
            // on the next pass.
            paint.setStrokeWidth(5.0f);
            canvas.drawPoints(coloredPoints.getSamples(), paint);
        }
    }

    /**
     * Returning true on ACTION_DOWN keeps the later move and up events coming to this view. A
     * press that hits nothing falls through to false, so the rest of that gesture is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            super.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                outOfBounds = false;

                // Point markers are tested before limitations, so a point over a limitation wins;
                // the hit area is the marker's own bounds.
                for (PanTiltEvent point : panTiltGrid.getMapSelectedPoint()) {
                    if (point.getVisibility() == View.VISIBLE) {
                        hitRect.set(point.getX(), point.getY(), point.getX() + point.getWidth(), point.getY() + point.getHeight());
                        if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                            selectedView = point;
                            if (panTiltGrid.listener != null) {
                                panTiltGrid.listener.onPointSelected(panTiltGrid, point);
                            }
                            return true;
                        }
                    }
                }

                // Cleared before the limitation search; each hit below overwrites all four.
                anchorOffsets[0] = 0;
                anchorOffsets[1] = 0;
                anchorOffsets[2] = 0;
                anchorOffsets[3] = 0;

                for (PanTiltLimitation rect : panTiltGrid.getMapSelectedLimitation()) {
                    if (rect.getVisibility() == View.VISIBLE) {
                        // For each limitation its handles are tried before its body. Limitations
                        // are searched in list order, so an earlier one's body wins over a later
                        // one's handle.
                        for (Anchor handle : rect.getAnchors()) {
                            if (handle.getBounds().contains((int) event.getX(), (int) event.getY())) {
                                // Handle offsets are signed distances from the handle centre, so
                                // [2] and [3] are the negatives of [0] and [1].
                                anchorOffsets[0] = event.getX() - handle.getBounds().centerX();
                                anchorOffsets[1] = event.getY() - handle.getBounds().centerY();
                                anchorOffsets[2] = handle.getBounds().centerX() - event.getX();
                                anchorOffsets[3] = handle.getBounds().centerY() - event.getY();

                                selectedView = rect;
                                anchor = handle;
                                rect.setSelectedAnchor(handle);
                                if (panTiltGrid.listener != null) {
                                    panTiltGrid.listener.onLimitationSelected(panTiltGrid, rect);
                                }
                                return true;
                            }
                        }
                    }

                    if (rect.getVisibility() == View.VISIBLE) {
                        // The body hit area is grown by one cell on every side.
                        hitRect.set(rect.getX() - gridPadding, rect.getY() - gridPadding, rect.getX() + rect.getWidth() + gridPadding, rect.getY() + rect.getHeight() + gridPadding);
                        if (hitRect.contains((int) event.getX(), (int) event.getY())) {

                            // Body offsets are the distances from the touch to each edge, which
                            // let dragLimitation move the rectangle without resizing it.
                            anchorOffsets[0] = event.getX() - rect.getX();
                            anchorOffsets[1] = event.getY() - rect.getY();
                            anchorOffsets[2] = rect.getX() + rect.getWidth() - event.getX();
                            anchorOffsets[3] = rect.getY() + rect.getHeight() - event.getY();

                            selectedView = rect;
                            anchor = Anchor.NONE;
                            if (panTiltGrid.listener != null) {
                                panTiltGrid.listener.onLimitationSelected(panTiltGrid, rect);
                            }
                            return true;
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // dragPoint computes the new values into panTiltPoint, then movePoint applies them
                // to the marker and notifies the listener.
                if (selectedView instanceof PanTiltEvent) {
                    dragPoint((PanTiltEvent) selectedView, event.getX(), event.getY());
                    panTiltGrid.movePoint(panTiltPoint, (PanTiltEvent) selectedView);
                } else if (selectedView instanceof PanTiltLimitation) {
                    if (!locked) {
                        dragLimitation(event.getX(), event.getY(), anchorOffsets);
                        panTiltGrid.resizeLimitation((PanTiltLimitation) selectedView, gridBounds);

                        // After a limitation change, every point's pan/tilt is recomputed from its
                        // current view position shifted by one cell. This leaves globalPan and
                        // globalTilt at the last point's values.
                        for (PanTiltEvent point : panTiltGrid.getMapSelectedPoint()) {
                            dragPoint(point, point.getX() + gridPadding, point.getY() + gridPadding);
                            point.setPanTilt(panTiltPoint.x, panTiltPoint.y);
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A point released while outOfBounds is removed, subject to removePoint's
                // minPoints floor.
                if (selectedView instanceof PanTiltEvent && outOfBounds) {
                    panTiltGrid.removePoint((PanTiltEvent) selectedView);
                }

                if (selectedView != null && selectedView instanceof PanTiltLimitation) {
                    ((PanTiltLimitation) selectedView).setSelectedAnchor(null);
                }

                anchor = Anchor.NONE;
                selectedView = null;
                if (panTiltGrid.listener != null) {
                    panTiltGrid.listener.onTouchReleased(panTiltGrid);
                }
            }
            // Move and release events return false.
            return false;
        }
        return false;
    }

    public Drawable getCursor() {
        return cursor;
    }

    public int getGlobalPanValue() {
        return (int) globalPan;
    }

    public int getGlobalTiltValue() {
        return (int) globalTilt;
    }

    public float getGridPadding() {
        return gridPadding;
    }

    public int getMaxPan() {
        // Min/max getters truncate the float bounds; dragLimitation copies these values into
        // gridBounds.
        return (int) maxPan;
    }

    public int getMaxTilt() {
        return (int) maxTilt;
    }

    public int getMicroPanValue() {
        // Low byte of the combined value: 0x1234 gives 0x34.
        return ((int) globalPan) & 0xff;
    }

    public int getMicroTiltValue() {
        return ((int) globalTilt) & 0xff;
    }

    public int getMinPan() {
        return (int) minPan;
    }

    public int getMinTilt() {
        return (int) minTilt;
    }

    public DASPanTiltGrid getPanTiltGrid() {
        return panTiltGrid;
    }

    public int getPanValue() {
        // High byte of the combined value: 0x1234 gives 0x12.
        return (int) globalPan >> 8;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public int getTiltValue() {
        return (int) globalTilt >> 8;
    }

    public void setGlobalPanValue(int value) {
        this.globalPan = value;
    }

    public void setGlobalTiltValue(int value) {
        this.globalTilt = value;
    }

    public void setGridPadding(float gridPadding) {
        this.gridPadding = gridPadding;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public void setMaxPan(int value) {
        maxPan = value;
    }

    public void setMaxTilt(int value) {
        maxTilt = value;
    }

    /**
     * The value replaces the low byte of the current combined value. For example, 0x1200 with 0x34
     * gives 0x1234.
     */
    public void setMicroPanValue(int value) {
        globalPan = (((int) globalPan) & ~0xff) | value;
    }

    public void setMicroTiltValue(int value) {
        globalTilt = (((int) globalTilt) & ~0xff) | value;
    }

    public void setMinPan(int value) {
        minPan = value;
    }

    public void setMinTilt(int value) {
        minTilt = value;
    }

    public void setPanTiltGrid(DASPanTiltGrid dasPanTiltGrid) {
        this.panTiltGrid = dasPanTiltGrid;
    }

    /**
     * The shifted value is ORed with the low byte of the current combined value. For example,
     * 0x0034 with 0x12 gives 0x1234.
     */
    public void setPanValue(int value) {
        globalPan = value << 8 | (((int) globalPan) & 0xff);
    }

    public void setRowNumber(int value) {
        rowNumber = value;
    }

    public void setTiltValue(int value) {
        globalTilt = value << 8 | (((int) globalTilt) & 0xff);
    }
}
