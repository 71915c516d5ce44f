/*
 * Hosts a pan/tilt grid: a PanTiltGridView drawn underneath, with child marker views for selected
 * points and rectangular limitations laid over it. Touch handling in the grid view calls back into
 * movePoint, resizeLimitation and removePoint here. Those methods update the markers and notify
 * the registered listener. createPoint and createLimitation add markers up to static caps, and
 * each marker list has a parallel list of its Point or RectF values. getViewState saves the point
 * values as string pairs and restoreViewState rebuilds them, while onMeasure keeps the layout
 * square and derives the cell size that positions every point marker.
 */
package com.gartaro.djapp.design.components.dasPanTiltGrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import pantilt.PanTiltEvent;
import pantilt.PanTiltGridListener;
import pantilt.PanTiltLimitation;

import app.device.AttrIds;

import java.util.ArrayList;
import java.util.HashMap;

import app.alratro.ViewStateHolder;

public class DASPanTiltGrid extends RelativeLayout implements ViewStateHolder {
    /**
     * These caps are static and public, so changing one affects every grid instance; the create
     * methods stop adding at the max, and removePoint never takes the point count below minPoints.
     */
    public static int maxPoints = 20;
    public static int minPoints = 1;
    public static int maxLimitations = 20;
    PanTiltGridListener listener;
    private PanTiltGridView view;
    /**
     * Marker views for points; selectedPoints receives each marker's getPoint result when the
     * marker is created, and both lists are appended together.
     */
    private ArrayList<PanTiltEvent> mapSelectedPoints;
    /**
     * Marker views for limitations, paired the same way with the RectF values in
     * selectedLimitations.
     */
    private ArrayList<PanTiltLimitation> mapSelectedLimitations;
    private ArrayList<Point> selectedPoints;
    private ArrayList<RectF> selectedLimitations;
    /**
     * Stays empty unless the styled attribute or setUid supplies a value; getUid returns it for
     * ViewStateHolder.
     */
    private String uid = "";

    public DASPanTiltGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs, 0);
    }

    /**
     * defStyle is 0 from the only constructor. The lists are created before the grid view is
     * added, so they exist before any create, clear or measure call touches them.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, AttrIds.attrSetClover, defStyle, 0);
        // index 6: uid attribute
        if (a.hasValue(6)) {
            uid = a.getString(6);
        }
        mapSelectedPoints = new ArrayList<>();
        mapSelectedLimitations = new ArrayList<>();
        selectedPoints = new ArrayList<>();
        selectedLimitations = new ArrayList<>();

        // The grid view reads the same attribute set, and the back-reference lets its touch
        // handling reach the marker lists and the listener.
        view = new PanTiltGridView(getContext(), attrs, defStyle);
        view.setPanTiltGrid(this);
        addView(view);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void restoreViewState(HashMap<String, String> viewState) {
        // Existing points are cleared first, so the listener sees onPointChanged with null. Each
        // saved pair is then re-added through createPoint, which drops entries beyond maxPoints
        // without notice.
        clearPoints();
        // The bound is the map size, which is twice the number of saved points when the map came
        // from getViewState, so every saved index is reached. Indices missing either key are
        // skipped, and a non-numeric value makes parseInt throw NumberFormatException.
        for (int i = 0; i < viewState.size(); i++) {
            if (viewState.containsKey("POINT_X_" + i) && viewState.containsKey("POINT_Y_" + i)) {
                int x = Integer.parseInt(viewState.get("POINT_X_" + i));
                int y = Integer.parseInt(viewState.get("POINT_Y_" + i));
                Point point = new Point();
                point.set(x, y);
                addPoint(point);
            }
        }
    }

    /**
     * Removes every limitation marker from the layout and from both lists, then notifies the
     * listener with a null limitation.
     */
    public void clearLimitations() {
        for (PanTiltLimitation rect : mapSelectedLimitations) {
            removeView(rect);
        }
        mapSelectedLimitations.clear();
        selectedLimitations.clear();

        if (listener != null) {
            listener.onLimitationChanged(this, null);
        }
    }

    /**
     * Unlike removePoint this ignores the minPoints floor, so the grid can be left with no points.
     */
    public void clearPoints() {
        for (PanTiltEvent point : mapSelectedPoints) {
            removeView(point);
        }

        mapSelectedPoints.clear();
        selectedPoints.clear();

        if (listener != null) {
            listener.onPointChanged(this, null);
        }
    }

    /**
     * Returns null without adding anything once maxLimitations markers exist; unlike
     * resizeLimitation, it does not notify the listener.
     */
    public PanTiltLimitation createLimitation(RectF value) {
        if (mapSelectedLimitations.size() < maxLimitations) {
            PanTiltLimitation rectangle = new PanTiltLimitation(getContext());
            rectangle.setPanTiltGridView(view);
            rectangle.setRect(value);
            mapSelectedLimitations.add(rectangle);
            selectedLimitations.add(rectangle.getRect());
            addView(rectangle);
            return rectangle;
        }
        return null;
    }

    @Override
    public HashMap<String, String> getViewState() {
        // Only points are saved, as POINT_X_i and POINT_Y_i strings in selectedPoints order, and
        // limitations are not part of the state. For example, points (10,20) and (30,40) give
        // POINT_X_0=10, POINT_Y_0=20, POINT_X_1=30 and POINT_Y_1=40.
        HashMap<String, String> hashMap = new HashMap<>();
        for (int i = 0; i < getSelectedPoint().size(); i++) {
            hashMap.put("POINT_X_" + i, String.valueOf(getSelectedPoint().get(i).x));
            hashMap.put("POINT_Y_" + i, String.valueOf(getSelectedPoint().get(i).y));
        }
        return hashMap;
    }

    /**
     * Returns null once maxPoints markers exist. The marker shares the grid view's cursor drawable
     * and is positioned later by onMeasure from its pan/tilt values.
     */
    public PanTiltEvent createPoint(Point point) {
        if (mapSelectedPoints.size() < maxPoints) {
            PanTiltEvent v = new PanTiltEvent(getContext());
            v.setShadowRadius(0);
            v.setPanTiltGridView(view);
            v.setCursor(view.getCursor());
            v.setPoint(point);
            mapSelectedPoints.add(v);
            selectedPoints.add(v.getPoint());
            addView(v);
            return v;
        }
        return null;
    }

    /**
     * From the grid view's drag, value is its gridBounds, with left/right as min/max pan and
     * top/bottom as min/max tilt. The clamps change that RectF in place: left and top are capped
     * at 50000, and right and bottom are raised to at least 15000. For example, a left of 52000
     * becomes 50000 before setBounds.
     */
    public void resizeLimitation(PanTiltLimitation limitation, RectF value) {
        limitation.bringToFront();
        if (value.left > 50000)
            value.left = 50000.0f;
        if (value.right < 15000)
            value.right = 15000.0f;
        if (value.top > 50000)
            value.top = 50000.0f;
        if (value.bottom < 15000)
            value.bottom = 15000.0f;

        limitation.setBounds(value.left, value.top, value.right, value.bottom);

        if (listener != null) {
            listener.onLimitationChanged(this, limitation);
        }
    }

    /**
     * point holds absolute pan/tilt values, not a screen position; the marker is raised, updated
     * and re-laid out before the listener learns which marker moved.
     */
    public void movePoint(Point point, PanTiltEvent location) {
        location.bringToFront();
        location.setPanTilt(point.x, point.y);
        location.requestLayout();
        if (listener != null) {
            listener.onPointChanged(this, location);
        }
    }

    /**
     * Does nothing when only minPoints markers remain, so with the default of 1 the last point
     * cannot be removed this way.
     */
    public void removePoint(PanTiltEvent point) {
        if (mapSelectedPoints.size() > minPoints) {
            mapSelectedPoints.remove(point);
            selectedPoints.remove(point.getPoint());

            removeView(point);

            if (listener != null) {
                listener.onPointChanged(this, point);
            }
        }
    }

    /**
     * Measures a square that fills the smaller of the bounded width and height
     * and lays out the point markers on the grid.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int chosenDimension = Math.min(widthSize, heightSize);

        int chosenMeasureSpec = MeasureSpec.makeMeasureSpec(chosenDimension, MeasureSpec.EXACTLY);

        int paddingW = widthSize - getPaddingLeft() - getPaddingRight();
        int paddingH = heightSize - getPaddingTop() - getPaddingBottom();
        // The cell size is the padded square side divided by rowNumber + 1.5. For a 470 px side
        // and 22 rows that is 470 / 23.5 = 20 px, which the grid view keeps for drawing and
        // hit-testing.
        int s = Math.min(paddingW, paddingH);
        float padding = s / (float) (view.getRowNumber() + 1.5);
        view.setGridPadding(padding);

        RelativeLayout.LayoutParams layoutViewParams = ((LayoutParams) view.getLayoutParams());
        // The grid view is sized to the padded square, not to chosenDimension.
        layoutViewParams.height = layoutViewParams.width = Math.min(paddingW, paddingH);
        view.setLayoutParams(layoutViewParams);

        int s2;
        RelativeLayout.LayoutParams layoutParams;

        for (PanTiltEvent point : mapSelectedPoints) {
            if (point.getVisibility() != GONE) {
                layoutParams = ((LayoutParams) point.getLayoutParams());
                // Each point marker is three cells wide and centred on its pan/tilt position. With
                // 20 px cells it is 60 px wide, so its margins are its X/Y minus 30, plus the
                // padding.
                layoutParams.width = (int) (view.getGridPadding() * 3);
                layoutParams.height = (int) (view.getGridPadding() * 3);
                s2 = layoutParams.width / 2;
                layoutParams.leftMargin = (int) point.getXFromPan() - s2 + getPaddingLeft();
                layoutParams.topMargin = (int) point.getYFromTilt() - s2 + getPaddingTop();
                point.setLayoutParams(layoutParams);
            }
        }

        // Limitations position themselves through updateLayout rather than through margins set
        // here.
        for (PanTiltLimitation rect : mapSelectedLimitations) {
            if (rect.getVisibility() != GONE) {
                rect.updateLayout();
            }
        }

        // MUST CALL THIS
        super.onMeasure(chosenMeasureSpec, chosenMeasureSpec);
    }

    /**
     * The result of createPoint is discarded, so a point refused at maxPoints is lost silently.
     */
    public void addPoint(Point point) {
        createPoint(point);
    }

    public PanTiltLimitation addLimitation(RectF rectF) {
        return createLimitation(rectF);
    }

    public int getGlobalPanValue() {
        return view.getGlobalPanValue();
    }

    public int getGlobalTiltValue() {
        return view.getGlobalTiltValue();
    }

    /**
     * Both sizes are those of the inner grid view in pixels, not of this layout.
     */
    public float getGridHeight() {
        return view.getHeight();
    }

    public float getGridWidth() {
        return view.getWidth();
    }

    /**
     * Returns the live list, which the grid view iterates for hit-testing.
     */
    public ArrayList<PanTiltLimitation> getMapSelectedLimitation() {
        return mapSelectedLimitations;
    }

    public ArrayList<PanTiltEvent> getMapSelectedPoint() {
        return mapSelectedPoints;
    }

    public int getMaxPan() {
        return view.getMaxPan();
    }

    public int getMaxTilt() {
        return view.getMaxTilt();
    }

    public int getMicroPanValue() {
        return view.getMicroPanValue();
    }

    public int getMicroTiltValue() {
        return view.getMicroTiltValue();
    }

    public int getMinPan() {
        return view.getMinPan();
    }

    public int getMinTilt() {
        return view.getMinTilt();
    }

    public int getPanValue() {
        return view.getPanValue();
    }

    public ArrayList<RectF> getSelectedLimitation() {
        return selectedLimitations;
    }

    public ArrayList<Point> getSelectedPoint() {
        return selectedPoints;
    }

    public int getTiltValue() {
        return view.getTiltValue();
    }

    @Override
    public String getUid() {
        return uid;
    }

    public PanTiltGridView getView() {
        return view;
    }

    public void setGlobalPanValue(int value) {
        view.setGlobalPanValue(value);
    }

    public void setGlobalTiltValue(int value) {
        view.setGlobalTiltValue(value);
    }

    public void setListener(PanTiltGridListener value) {
        this.listener = value;
    }

    public void setMaxPan(int value) {
        view.setMaxPan(value);
    }

    public void setMaxTilt(int value) {
        view.setMaxTilt(value);
    }

    public void setMicroPanValue(int value) {
        view.setMicroPanValue(value);
    }

    public void setMicroTiltValue(int value) {
        view.setMicroTiltValue(value);
    }

    public void setMinPan(int value) {
        view.setMinPan(value);
    }

    public void setMinTilt(int value) {
        view.setMinTilt(value);
    }

    public void setPanValue(int value) {
        view.setPanValue(value);
    }

    public void setTiltValue(int value) {
        view.setTiltValue(value);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
