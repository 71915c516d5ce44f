/*
 * Draws a square, circular button whose look follows two flags: selected (read through isOn),
 * which picks the icon and text color, and locked, which decides how the optional glow outline is
 * filled. Touches go to a GestureDetector. Each press clears locked. A fling that travels more
 * than 200 pixels on either axis sets locked and posts a ButtonEvent carrying the view id on the
 * default EventBus. onMeasure makes the view square and drops the cached center gradient, and
 * onDraw rebuilds the gradients lazily. getViewState exports the names collected by putPreset, and
 * restoreViewState reads a pressed state and presets back.
 */
package com.gartaro.djapp.design.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.device.AttrIds;

import java.util.HashMap;
import java.util.Map;

import selection.ButtonEvent;

import app.alratro.ViewStateHolder;

import org.greenrobot.eventbus.EventBus;

public class DASCircleButton extends View implements ViewStateHolder, GestureDetector.OnGestureListener {

    private String uid = "";
    private String label = "";
    private int activeTextColor = Color.WHITE;
    private int inactiveTextColor = Color.GRAY;
    private float textSize = 10;
    private int gradientStartColor = Color.BLUE;
    private int gradientEndColor = Color.CYAN;
    private int ringStartColor = Color.DKGRAY;
    private int ringEndColor = Color.BLACK;
    private float strokeWidth = 9;

    /**
     * Half the opening, in degrees, left at the bottom of the glow outline. With 1 the outline
     * sweeps 358 degrees and leaves a 2 degree gap centered straight below the middle.
     */
    private int arcStartDegrees = 1;
    /**
     * Both values are fixed when the fields are initialized from arcStartDegrees: about 0.01745
     * radians and 358 degrees for 1.
     */
    private double tiltRadians = Math.toRadians(arcStartDegrees);
    private float sweepDegrees = 360 - arcStartDegrees * 2;

    /**
     * Raw pixels with no dp conversion, by which the ring-gradient disk is smaller in radius than
     * the fill disk.
     */
    private float ringGap = 4 ;
    private int spacing = 2;
    /**
     * Recomputed in onMeasure as the square side times insetRatio, then subtracted from the icon's
     * room on each side.
     */
    private int iconInset = 0;
    private float minSize = 100;

    private RectF outerRect, innerRect, startCapRect, endCapRect;
    private LinearGradient fillGradient, ringGradient;
    private RadialGradient centerGradient = null;
    /**
     * White at alpha 55 of 255, used as the bright middle stop of the radial highlight drawn over
     * a locked outline.
     */
    private int centerColor = Color.argb(55, 255, 255, 255);
    private Paint fillPaint, ringPaint, glowPaint;
    private BlurMaskFilter blurFilter;
    private Path outlinePath, glowPath;
    private TextPaint textPaint;
    private float textWidth, textHeight;
    private Drawable onIcon, offIcon;
    private float insetRatio = 0.0f;

    private GestureDetector gestureDetector;

    private boolean selected;
    private float capSize;
    private boolean locked;
    /**
     * Stays 0, which is fully transparent, unless the attribute supplies a color.
     */
    private int glowColor;
    private boolean showGlow;

    private float viewWidth, viewHeight;

    /**
     * Keys are button names with spaces turned into underscores by putPreset, and values are
     * preset names. getViewState exports these entries.
     */
    private HashMap<String, String> pendingPresets = new HashMap<>();
    /**
     * Filled by restoreViewState and emptied by every getViewState call.
     */
    private HashMap<String, String> selectedPreset = new HashMap<>();

    public DASCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * The defaults are converted to pixels first so that attribute values, which getDimension
     * returns in pixels, replace them in the same unit. For example, 9 dp of stroke becomes 27 px
     * at density 3, and textSize starts as 10 points.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
        textSize    = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT,  textSize,    getResources().getDisplayMetrics());
        spacing     = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,     getResources().getDisplayMetrics());
        minSize     = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minSize,     getResources().getDisplayMetrics());

        // Each number is a position in AttrIds.attrSetWillow. The hasValue checks leave the field
        // defaults in place when an attribute is absent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.attrSetWillow, defStyleAttr, 0);
        if (a.hasValue(8)) offIcon = a.getDrawable(8);
        if (a.hasValue(9))  onIcon  = a.getDrawable(9);
        insetRatio = a.getFloat(10, 0.0f);
        if (a.hasValue(16)) uid = a.getString(16);
        if (a.hasValue(11)) label = a.getString(11);
        activeTextColor   = a.getColor(13, activeTextColor);
        inactiveTextColor = a.getColor(12, inactiveTextColor);
        textSize         = a.getDimension(14, textSize);
        gradientStartColor = a.getColor(15, gradientStartColor);
        gradientEndColor   = a.getColor(4, gradientEndColor);
        ringStartColor     = a.getColor(2, ringStartColor);
        ringEndColor       = a.getColor(0, ringEndColor);
        glowColor          = a.getColor(5, glowColor);
        strokeWidth        = a.getDimension(6, strokeWidth);
        showGlow           = a.getBoolean(7, false);
        a.recycle();

        gestureDetector = new GestureDetector(getContext(), this);
        gestureDetector.setIsLongpressEnabled(false);
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        fillPaint = new Paint(); fillPaint.setAntiAlias(true); fillPaint.setStyle(Paint.Style.FILL);
        glowPaint = new Paint(); glowPaint.setAntiAlias(true);
        outlinePath = new Path();
        ringPaint = new Paint(); ringPaint.setAntiAlias(true);
        startCapRect = new RectF(); outerRect = new RectF(); endCapRect = new RectF(); innerRect = new RectF();
        glowPath = new Path();

        // The blur radius equals the final stroke width. No filter is built in the layout editor
        // preview, and glowPaint then draws without a mask.
        if (strokeWidth > 0 && !isInEditMode()) {
            blurFilter = new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.OUTER);
        }
        // A software layer so that the BlurMaskFilter on glowPaint takes effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        locked = false;
        // Needs textPaint from above. Since it runs only here, the label width and height are
        // measured once, at construction.
        updateTextPaint();
    }

    private void updateTextPaint() {
        textPaint.setTextSize(textSize);
        if (selected) textPaint.setColor(activeTextColor);
        else          textPaint.setColor(inactiveTextColor);
        textWidth  = textPaint.measureText(label);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font top is negative and bottom positive, so for top -12 and bottom 3 this gives 9.
        // onDraw adds it to labelTop to get the text baseline.
        textHeight = -fm.top - fm.bottom;
    }

    private int getSize() {
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int pl = getPaddingLeft(), pr = getPaddingRight();
        int pt = getPaddingTop(), pb = getPaddingBottom();
        w -= pl + pr; h -= pt + pb;
        // For a 300x200 measurement with padding 10 on every side, this gives min(280, 180) = 180.
        return w > h ? h : w;
    }

    @Override
    public void restoreViewState(HashMap<String, String> data) {
        // BUTTON_CLICKED sets the pressed state through Boolean.valueOf, so only "true" in any
        // letter case selects. Every other key is copied into selectedPreset, replacing an equal
        // key.
        for (Map.Entry<String, String> kv : data.entrySet()) {
            switch (kv.getKey()) {
                case "BUTTON_CLICKED": setPressedState(Boolean.valueOf(data.get("BUTTON_CLICKED"))); break;
                default: selectedPreset.put(kv.getKey(), kv.getValue());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event before normal dispatch, so onDown and onFling can change
        // locked. postInvalidate then redraws to show the change.
        gestureDetector.onTouchEvent(event);
        postInvalidate();
        return super.dispatchTouchEvent(event);
    }

    @Override public void onLongPress(MotionEvent e) {}

    /**
     * Uses postInvalidate, so this can be called off the UI thread.
     */
    public void setPressedState(boolean selected) {
        this.selected = selected;
        postInvalidate();
    }

    @Override
    public HashMap<String, String> getViewState() {
        // Returns a new map holding the pendingPresets entries, so changes to the result do not
        // reach pendingPresets. It also empties selectedPreset.
        HashMap<String, String> map = new HashMap<>();
        selectedPreset.clear();
        if (!pendingPresets.isEmpty()) {
            for (Map.Entry<String,String> e : pendingPresets.entrySet())
                map.put(e.getKey(), e.getValue());
        }
        return map;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    /**
     * Sets locked to true, then posts a ButtonEvent with this view's id only when notify is
     * true.
     */
    public void lockAndNotify(boolean locked, boolean notify) {
        setLocked(true);
        if (notify) EventBus.getDefault().post(new ButtonEvent(getId()));
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onDown(MotionEvent e) {
        // Every touch-down unlocks the button. The change is drawn by the postInvalidate in
        // dispatchTouchEvent.
        if (locked) locked = false;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float labelHeight = textHeight;
        // Stops before any gradient or radius is built from a zero or negative content size.
        if (viewWidth <= 0 || viewHeight <= 0) return;

        // The cap diameter is a tenth of the width inside both strokes. For width 200 and stroke
        // 9: (200 - 18) * 0.1 = 18.2.
        capSize = (viewWidth - strokeWidth * 2) * 0.1f;

        // The vertical ring and fill gradients are built at the first draw and then kept.
        // onMeasure resets only centerGradient.
        if (ringGradient == null) {
            ringGradient = new LinearGradient(0, getPaddingTop()+capSize+strokeWidth, 0, getHeight()-getPaddingBottom()-capSize-strokeWidth, ringStartColor, ringEndColor, Shader.TileMode.CLAMP);
            ringPaint.setShader(ringGradient);
        }
        if (fillGradient == null) {
            fillGradient = new LinearGradient(0, getPaddingTop()+strokeWidth, 0, getHeight()-getPaddingBottom()-strokeWidth, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        }
        if (centerGradient == null && viewWidth > 0 && viewHeight > 0) {
            // Cap radius as a fraction of the fill radius. For width 200, stroke 9 and cap 18.2:
            // 9.1 / 91 = 0.1.
            float capRatio    = (capSize / 2f) / (viewWidth / 2f - strokeWidth);
            float outer       = 1f;
            float inner       = 1f - capRatio;
            float clearStart  = 1f - 2f * capRatio;
            int clearColor = 0;

            // With capRatio 0.1 the stops are 0.8, 0.9 and 1.0. The result is transparent inside
            // 80% of the radius, peaks at centerColor at 90%, and fades back to transparent at the
            // edge.
            centerGradient = new RadialGradient(getPaddingLeft() + viewWidth / 2f, getPaddingTop() + viewHeight / 2f, viewWidth / 2f - strokeWidth, new int[]{ clearColor, centerColor, clearColor },  new float[]  { clearStart, inner, outer },  Shader.TileMode.CLAMP);
        }

        // Two filled disks: the fill disk of radius viewWidth/2 - strokeWidth, then the
        // ring-gradient disk, smaller by ringGap. ringPaint keeps the default fill style.
        canvas.drawCircle(getPaddingLeft()+viewWidth/2f, getPaddingTop()+viewHeight/2f, viewWidth/2f - strokeWidth, fillPaint);
        canvas.drawCircle(getPaddingLeft()+viewWidth/2f, getPaddingTop()+viewHeight/2f, viewWidth/2f - ringGap - strokeWidth, ringPaint);

        if (showGlow) {
            // Ring-shaped outline: rounded cap, outer arc, rounded cap, inner arc back
            outlinePath.rewind();
            // The start cap is centered on a circle midway between the outer and inner arcs. For
            // width 200, stroke 9 and cap 18.2, the outer radius is 91, the inner 72.8 and this
            // one 81.9. The point sits just left of straight down.
            float sX = (float)(getPaddingLeft()+viewWidth / 2f + Math.sin(-tiltRadians) * ((viewWidth - capSize) / 2f - strokeWidth));
            float sY = (float)(getPaddingTop()+viewHeight / 2f + Math.cos(tiltRadians) * ((viewHeight - capSize) / 2f - strokeWidth));
            startCapRect.set(sX - capSize / 2f, sY - capSize / 2f, sX + capSize / 2f, sY + capSize / 2f);
            // arcTo with forceMoveTo false joins each arc to the previous point with a line.
            // Because the path was rewound, this first arc sets the start.
            outlinePath.arcTo(startCapRect, arcStartDegrees - 90, 180, false);

            outerRect.set(getPaddingLeft()+strokeWidth, getPaddingTop()+strokeWidth, getWidth() - getPaddingRight() - strokeWidth, getHeight() - getPaddingBottom() - strokeWidth);
            // Android angles start at 3 o'clock and run clockwise, so 91 degrees is just left of
            // bottom. The arc sweeps 358 degrees to just right of bottom.
            outlinePath.arcTo(outerRect, arcStartDegrees + 90, sweepDegrees, false);

            // The end cap sits at angle tilt + sweep, 359 degrees for the defaults, which mirrors
            // the start cap to just right of bottom.
            float eX = (float)(getPaddingLeft()+viewWidth / 2f - Math.sin(tiltRadians + Math.toRadians(sweepDegrees)) * ((viewWidth - capSize) / 2f - strokeWidth));
            float eY = (float)(getPaddingTop()+viewHeight / 2f + Math.cos(tiltRadians + Math.toRadians(sweepDegrees)) * ((viewHeight - capSize) / 2f - strokeWidth));
            endCapRect.set(eX - capSize/2f, eY - capSize/2f, eX + capSize/2f, eY + capSize/2f);
            outlinePath.arcTo(endCapRect, -arcStartDegrees + 90, 180, false);

            innerRect.set(getPaddingLeft()+capSize + strokeWidth, getPaddingTop()+capSize + strokeWidth, getWidth() - getPaddingRight() - capSize - strokeWidth, getHeight() - getPaddingBottom() - capSize - strokeWidth);
            // The negative sweep runs the inner arc back counter-clockwise to the start cap, so
            // the closed path is one ring-shaped band.
            outlinePath.arcTo(innerRect, -arcStartDegrees + 90, -sweepDegrees, false);
            outlinePath.close();

            // Unlocked draws a flat black band. Locked layers the fill gradient, then the radial
            // highlight, then a blurred outer glow in glowColor.
            if (!locked) {
                fillPaint.setColor(Color.BLACK);
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(outlinePath, fillPaint);
            } else {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setShader(fillGradient);
                canvas.drawPath(outlinePath, fillPaint);

                if (centerGradient != null) {
                    fillPaint.setShader(centerGradient);
                    canvas.drawPath(outlinePath, fillPaint);
                }
                fillPaint.setShader(null);

                glowPaint.setColor(glowColor);
                // blurFilter is null when the stroke width is not positive or in edit mode, and
                // the glow path is then drawn unblurred.
                glowPaint.setMaskFilter(blurFilter);
                canvas.drawPath(outlinePath, glowPaint);
            }
        }

        Drawable icon = null;
        float labelTop = getPaddingTop() + (viewHeight - labelHeight) / 2f;
        // isOn picks between the two icons, and the text color follows the pick. With no matching
        // icon the text keeps its previous color.
        if (offIcon != null && !isOn()) {
            icon = offIcon;
            textPaint.setColor(inactiveTextColor);
        }

        if (onIcon != null && isOn()) {
            icon = onIcon;
            textPaint.setColor(activeTextColor);
        }

        if (icon != null) {
            // The icon's aspect ratio. Without a label and with width 200, stroke 9 and inset 0,
            // maxDim is 182, and a square icon gets 182 by 182.
            float ratio = (float) icon.getIntrinsicWidth() / icon.getIntrinsicHeight();
            float maxDim = Math.max(viewWidth - strokeWidth * 2 - iconInset * 2, viewHeight - strokeWidth * 2 - iconInset * 2);
            float dh = maxDim, dw = maxDim;
            // With a label, the icon height must leave room for both strokes, both caps, three
            // insets and the text height.
            if (label != "") dh = viewHeight - strokeWidth * 2 - capSize * 2 - iconInset * 3 - labelHeight;
            // Shrinks whichever side overflows so the icon keeps its aspect ratio inside dw by dh.
            if (dw / ratio > dh) dw = dh * ratio;
            else dh = dw / ratio;

            float left = getPaddingLeft()+(viewWidth - dw) / 2f, top = (int) (getPaddingTop()+(viewHeight - dh) / 2f);
            // With a label, the free height left after the strokes, icon and text is split into
            // three equal gaps: above the icon, between icon and text, and below the text.
            if (label != "") top = getPaddingTop()+strokeWidth + (int)((viewHeight - dh - labelHeight - strokeWidth*2f) / 3);
            float right = getPaddingLeft()+(viewWidth + dw) / 2f, bottom = top + dh;
            if (label != "") labelTop = bottom + (int)((viewHeight - dh - labelHeight - strokeWidth*2f) / 3);
            icon.setBounds((int) left, (int) top, (int) right, (int) bottom);
            icon.draw(canvas);
        }

        if (!label.isEmpty()) {
            // The text is centered with the width measured at construction, and its baseline is
            // labelTop plus the text height.
            canvas.drawText(label, getPaddingLeft() + (viewWidth - textWidth) / 2f, labelTop + labelHeight, textPaint);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = Math.abs(e2.getX() - e1.getX());
        float dy = Math.abs(e2.getY() - e1.getY());
        // Compares raw distance between the down and up events, 200 pixels on either axis, not
        // fling velocity.
        if (dx > 200 || dy > 200) {
            lockAndNotify(true, true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both measured sides become the smaller padded side, so the view is square, plus padding.
        int minw = getSize();
        iconInset = (int)(minw * insetRatio);
        // The radial gradient depends on size, so it is dropped here and rebuilt at the next draw.
        centerGradient = null;
        setMeasuredDimension(minw + getPaddingLeft() + getPaddingRight(), minw + getPaddingTop() + getPaddingBottom());
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        postInvalidate();
    }

    public void putPreset(String buttonName, String presetName) {
        // "Deck A" is stored as "Deck_A". A repeated name replaces the earlier preset.
        pendingPresets.put(buttonName.replace(" ", "_"), presetName);
    }

    public boolean isOn() { return selected; }

    public boolean isLocked() {
        return locked;
    }

    public HashMap<String, String> getSelectedPreset() {
        // Returns the live map, not a copy.
        return selectedPreset;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
