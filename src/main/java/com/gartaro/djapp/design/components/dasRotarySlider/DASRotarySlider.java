/*
 * Draws a circular rotary slider: a black ring with a gradient-filled track that grows clockwise
 * from a gap at the bottom, and turns touch drags into an integer value between minValue and
 * maxValue. Setup reads styled attributes and builds the paints. onDraw rebuilds the track outline
 * and its hit region. onTouchEvent uses that region to start a drag, turns finger angles into
 * sweepAngle and value, and reports them to the SliderListener. The view state map saves and
 * restores value, min and max as strings.
 */
package com.gartaro.djapp.design.components.dasRotarySlider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.device.AttrIds;

import java.util.HashMap;

import slider.SliderListener;

import app.alratro.ViewStateHolder;

/**
 * The track runs from startAngle degrees clockwise of straight down, through sweepRange degrees,
 * ending startAngle degrees before straight down, leaving a 60-degree gap at the bottom with the
 * defaults.
 */
public class DASRotarySlider extends View implements ViewStateHolder {
    private String uid = "";

    private Paint arcPaint;
    private Paint backgroundPaint;
    private Paint erasePaint;
    private Path arcPath;
    private RectF startHandleRect;
    private RectF trackRect;
    private RectF endHandleRect;
    private RectF innerRect;
    private Bitmap buffer;
    private Canvas bufferCanvas;

    private float contentWidth;
    private float contentHeight;

    /**
     * Degrees of filled track measured clockwise from the start handle; kept in 0 to sweepRange by
     * touch, but not by setValue.
     */
    private double startAngleRad;
    private double sweepAngle;
    private float sweepRange;

    private int minValue;
    private int maxValue;
    private int value;
    private int percentValue;

    private RectF bounds;
    private Region boundsRegion;
    private Region hitRegion;
    private LinearGradient gradient;
    private int startAngle;
    private boolean dragging;
    /**
     * Unclamped touch angle relative to the start handle; sweepAngle is this value clamped to the
     * track.
     */
    private double dragOffset;
    private double lastDragAngle;
    /**
     * Sign of the last nonzero drag step, CW for increasing angle.
     */
    private Path.Direction direction;
    private SliderListener listener;

    private int startColor = Color.BLUE;
    private int endColor = Color.CYAN;
    private float handleSize = 0;
    private float strokeWidth = 6f;
    private boolean autoHandleSize = false;

    public DASRotarySlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        minValue = 0;
        maxValue = 100;

        value = maxValue;
        percentValue = 100;

        // With 30 degrees, sweepRange is 360 - 60 = 300.
        startAngle = 30;
        startAngleRad = Math.toRadians(startAngle);
        sweepRange = (float) (360 - (startAngle * 2));

        dragging = false;
        lastDragAngle = 0;
        direction = Path.Direction.CW;

        readAttributes(attrs, 0);
    }

    /**
     * Used only from touch handling, where sweepAngle has already been set, so unlike setValue it
     * leaves the sweep alone.
     */
    private void updateValue(int value) {
        this.value = value;
        this.percentValue = (value - minValue) * 100 / (maxValue - minValue);

        postInvalidate();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // The 6 dp default becomes pixels before the attribute lookup, so it is the fallback when
        // no stroke width is given.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());

        final TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.attrSetElm, defStyle, 0);
        if (a.hasValue(4)) {
            uid = a.getString(4);
        }
        startColor = a.getColor(3, startColor);
        endColor = a.getColor(1, endColor);
        strokeWidth = a.getDimension(0, strokeWidth);
        // With no handle size attribute, onDraw recomputes it from the content width on every
        // draw.
        if (a.hasValue(2)) {
            handleSize = a.getDimension(2, handleSize);
        } else {
            autoHandleSize = true;
        }
        a.recycle();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.BLACK);

        erasePaint = new Paint();
        erasePaint.setAntiAlias(true);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        startHandleRect = new RectF();
        trackRect = new RectF();
        endHandleRect = new RectF();
        innerRect = new RectF();
        bounds = new RectF();
        hitRegion = new Region();
        arcPath = new Path();

        bufferCanvas = new Canvas();
        // Integer arithmetic: with defaults, 300 * 100 / 100 gives a full 300-degree sweep.
        sweepAngle = (360 - (startAngle * 2)) * (value - minValue) / (maxValue - minValue);
    }

    /**
     * Min and max are applied before the value so that setValue computes the sweep against the
     * restored range; a non-numeric entry throws NumberFormatException. The listener is then told
     * the restored value as if the user had moved it.
     */
    @Override
    public void restoreViewState(HashMap<String, String> satzValue) {
        if (satzValue.containsKey("MIN_VALUE")) {
            setMinValue(Integer.parseInt(satzValue.get("MIN_VALUE")));
        }
        if (satzValue.containsKey("MAX_VALUE")) {
            setMaxValue(Integer.parseInt(satzValue.get("MAX_VALUE")));
        }
        if (satzValue.containsKey("VALUE")) {
            setValue(Integer.parseInt(satzValue.get("VALUE")));
        }
        if (listener != null) {
            listener.onTouchMove(this, getValue(), getMinValue(), getMaxValue());
        }
    }

    @Override
    public HashMap<String, String> getViewState() {
        HashMap<String, String> satzValue = new HashMap<>();
        satzValue.put("VALUE", String.valueOf(getValue()));
        satzValue.put("MIN_VALUE", String.valueOf(getMinValue()));
        satzValue.put("MAX_VALUE", String.valueOf(getMaxValue()));
        return satzValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        contentWidth = ((float) getWidth()) - getPaddingLeft() - getPaddingRight();
        contentHeight = ((float) getHeight()) - getPaddingTop() - getPaddingBottom();

        // For example, a 200 px content width gives a 52 px handle.
        if (handleSize >= contentWidth / 2 || autoHandleSize) {
            handleSize = 0.26f * contentWidth;
        }

        // Created on the first draw with a positive content size, and again when that size changes.
        if ((buffer == null || buffer.getWidth() != (int) contentWidth || buffer.getHeight() != (int) contentHeight) && contentWidth > 0 && contentHeight > 0) {
            buffer = Bitmap.createBitmap((int) contentWidth, (int) contentHeight, Bitmap.Config.ARGB_8888);
            bufferCanvas.setBitmap(buffer);
        }

        if (buffer != null) {
            // Fills a disc, then clears its centre, leaving a black ring exactly as wide as handle
            // plus stroke; the clear pass also removes anything left inside from earlier draws.
            bufferCanvas.drawCircle(buffer.getWidth() / 2, buffer.getHeight() / 2, buffer.getWidth() / 2, backgroundPaint);
            bufferCanvas.drawCircle(buffer.getWidth() / 2, buffer.getHeight() / 2, (buffer.getWidth() / 2) - handleSize - strokeWidth, erasePaint);

            canvas.drawBitmap(buffer, getPaddingLeft(), getPaddingTop(), null);
        }

        double sweepAngleRad = Math.toRadians(sweepAngle);

        // Outline of the track: start cap, outer arc, end cap, then inner arc back to the start
        arcPath.rewind();

        // Centre of the start cap: angle measured from straight down, so sin(-30°) = -0.5 puts it
        // left of centre and cos(30°) ≈ 0.87 below, on the circle midway through the track's
        // width.
        float centerX = (float) (getPaddingLeft() + contentWidth / 2f + (Math.sin(-startAngleRad) * (contentWidth - handleSize - strokeWidth) / 2d));
        float centerY = (float) (getPaddingTop() + contentHeight / 2f + (Math.cos(startAngleRad) * (contentHeight - handleSize - strokeWidth) / 2d));

        startHandleRect.set(centerX - handleSize / 2f + strokeWidth / 2f, centerY - handleSize / 2f + strokeWidth / 2f, centerX + handleSize / 2f - strokeWidth / 2f, centerY + handleSize / 2f - strokeWidth / 2f);
        // Android arc angles start at 3 o'clock and grow clockwise, so -60° to 120° is the
        // half-circle facing away from the track.
        arcPath.arcTo(startHandleRect, startAngle - 90, 180f, false);

        trackRect.set((float) getPaddingLeft() + strokeWidth, (float) getPaddingTop() + strokeWidth, (float) getWidth() - getPaddingRight() - strokeWidth, (float) getHeight() - getPaddingBottom() - strokeWidth);
        arcPath.arcTo(trackRect, startAngle + 90, (float) sweepAngle, false);

        // Same placement as the start cap but at startAngle + sweep; a zero sweep puts the end cap
        // on top of the start cap.
        centerX = (float) (getPaddingLeft() + contentWidth / 2f - (Math.sin(startAngleRad + sweepAngleRad) * (contentWidth - handleSize - strokeWidth) / 2d));
        centerY = (float) (getPaddingTop() + contentHeight / 2f + (Math.cos(startAngleRad + sweepAngleRad) * (contentHeight - handleSize - strokeWidth) / 2d));
        endHandleRect.set(centerX - handleSize / 2f + strokeWidth / 2f, centerY - handleSize / 2f + strokeWidth / 2f, centerX + handleSize / 2f - strokeWidth / 2f, centerY + handleSize / 2f - strokeWidth / 2f);
        // Equals sweepAngle - 240 with defaults, the outer arc's end angle: a 300-degree sweep
        // ends at 420, which is 60 degrees.
        arcPath.arcTo(endHandleRect, (float) (-startAngle - (sweepRange - sweepAngle) + 90), 180f, false);

        innerRect.set((float) getPaddingLeft() + handleSize, (float) getPaddingTop() + handleSize, (float) getWidth() - getPaddingRight() - handleSize, (float) getHeight() - getPaddingBottom() - handleSize);
        arcPath.arcTo(innerRect, (float) (-startAngle - (sweepRange - sweepAngle) + 90), -(float) sweepAngle, false);
        arcPath.close();

        // The hit region is clipped to the path's bounding box, so touches outside the filled
        // track do not start a drag.
        arcPath.computeBounds(bounds, true);
        if (boundsRegion == null) {
            boundsRegion = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        } else {
            boundsRegion.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        hitRegion.setPath(arcPath, boundsRegion);

        // Built only on the first draw, spanning the content width horizontally from startColor to
        // endColor.
        if (gradient == null) {
            gradient = new LinearGradient((float) getPaddingLeft(), 0, (float) getWidth() - getPaddingRight(), 0, startColor, endColor, Shader.TileMode.CLAMP);
            arcPaint.setShader(gradient);
        }

        canvas.drawPath(arcPath, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthWithoutPadding = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // Square view: for example, 300 by 200 content with no padding measures as 200 by 200.
        int size = Math.min(widthWithoutPadding, heightWithoutPadding);

        setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(), size + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A drag starts only if the finger lands on the track drawn last.
        if (e.getAction() == MotionEvent.ACTION_DOWN && hitRegion.contains((int) e.getX(), (int) e.getY())) {
            dragging = true;
            // Adding π before converting to degrees gives 0 at straight down, 90 at left, 180 at
            // top and 270 at right, the same clockwise frame as sweepAngle; a touch at the left
            // gives an offset of 90 - 30 = 60.
            lastDragAngle = Math.toDegrees(Math.atan2(e.getX() - getPaddingLeft() - contentWidth / 2f, -(e.getY() - getPaddingTop() - contentHeight / 2f)) + Math.PI);
            dragOffset = (double) lastDragAngle - startAngle;
            if (listener != null) {
                listener.onTouchDown(this, value, minValue, maxValue);
            }
        }
        // On ACTION_DOWN this block runs too, but its delta is 0 so nothing moves.
        if ((e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_DOWN) && dragging) {
            double angle = Math.toDegrees(Math.atan2(e.getX() - getPaddingLeft() - contentWidth / 2f, -(e.getY() - getPaddingTop() - contentHeight / 2f)) + Math.PI);
            double delta = angle - lastDragAngle;
            // A step is applied only when it goes the same way as the previous one, so the first
            // event after a reversal only flips direction.
            if (delta > 0 && direction == Path.Direction.CW || delta < 0 && direction == Path.Direction.CCW) {
                dragOffset += delta;
                double oldSweep = sweepAngle;
                if (dragOffset > 360 - (startAngle * 2)) {
                    sweepAngle = 360 - (startAngle * 2);
                } else if (dragOffset < 0) {
                    sweepAngle = 0;
                } else {
                    sweepAngle = dragOffset;
                }
                if (oldSweep != sweepAngle) {
                    // For example, a sweep of 150 on a 0 to 100 range gives 0 + (int)(150 * 100 /
                    // 300) = 50.
                    int val = minValue + (int) (sweepAngle * ((double) (maxValue - minValue)) / (double) (360 - (startAngle * 2)));
                    updateValue(val);
                    if (listener != null) {
                        listener.onTouchMove(this, val, minValue, maxValue);
                    }
                }
            }
            if (delta > 0) {
                direction = Path.Direction.CW;
            } else if (delta < 0) {
                direction = Path.Direction.CCW;
            }
            // lastDragAngle always catches up to the finger, even for steps not applied, so
            // skipped steps are not counted later.
            lastDragAngle += delta;
        }
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // onTouchUp fires only if a drag actually started.
            if (dragging && listener != null) {
                listener.onTouchUp(this, value, minValue, maxValue);
            }
            dragging = false;
        }
        // Every event is consumed so the view keeps receiving the gesture even when no drag
        // started.
        return true;
    }

    /**
     * Integer arithmetic truncates: value 33 on 0 to 100 gives a 99-degree sweep and 33 percent.
     * Values outside the range are not clamped, and equal min and max throw ArithmeticException.
     */
    public void setValue(int value) {
        this.value = value;

        sweepAngle = (360 - (startAngle * 2)) * (value - minValue) / (maxValue - minValue);
        percentValue = (value - minValue) * 100 / (maxValue - minValue);

        postInvalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getPercentValue() {
        return percentValue;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public int getValue() {
        return value;
    }

    public void setListener(SliderListener listener) {
        this.listener = listener;
    }

    /**
     * Does not recompute sweepAngle or percentValue; call setValue afterwards so they match the
     * new range.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
