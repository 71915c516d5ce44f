/*
 * Draws a circular control whose ring has a gap at the bottom, and turns touch input into a
 * checked state or an integer value in minValue..maxValue. Attributes read once in the constructor
 * fix the colours, sizes, gap angle and type. onMeasure forces a square, and onDraw rebuilds the
 * ring and fill paths on every frame from the current padding, sweepAngle and checked state.
 * Vertical drags go through the GestureDetector into onScroll and setValue, which keep value,
 * percent and sweepAngle in step, while taps and the end of a touch go to the
 * RotaryButtonListener. getViewState and restoreViewState save and reapply the value as a
 * percentage, together with extra and preset entries.
 */
package com.gartaro.djapp.design.components.dasRotaryButton;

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
import android.widget.Toast;

import app.device.AttrIds;

import rotary.RotaryButtonListener;
import rotary.ButtonType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.alratro.ViewStateHolder;

/**
 * Rotary control drawn as a ring with a gap at the bottom. Depending on {@link ButtonType}
 * it acts as a toggle button, as a slider changed by vertical dragging, or as both.
 *
 * <ul>
 *     <li>{@link ButtonType#button} toggle, the ring is filled when checked</li>
 *     <li>{@link ButtonType#slider} the filled part of the ring follows the value</li>
 *     <li>{@link ButtonType#buttonAndSlider} combination of button and slider</li>
 * </ul>
 *
 * <p>An icon ({@link #setIconOn(Drawable)} / {@link #setIconOff(Drawable)}), scaled with
 * {@link #setIconScaleFactor(float)}, replaces the title when present.</p>
 *
 * @see #setType(ButtonType)
 */
public class DASRotaryButton extends View
        implements android.view.GestureDetector.OnGestureListener, ViewStateHolder {

    // UID
    private String uid = "";
    /**
     * Title text, drawn when no icon is shown.
     */
    private String title = "";
    /**
     * Title colours for the checked and unchecked state; a slider-type control always draws with
     * the on colour.
     */
    private int titleColorOn = 0xFFFFFFFF, titleColorOff = Color.GRAY;
    private float titleSize = 8;

    /**
     * Label text drawn below the title.
     */
    private String label = "";
    /**
     * Label colours, chosen in onDraw by the same checked and type rule as the title colours.
     */
    private int labelColorOn = 0xFFFFFFFF, labelColorOff = Color.GRAY;
    private float labelSize = 5;

    /**
     * Optional icons; when the one chosen for the current state is non-null it is drawn instead of
     * the title, while the label is still drawn.
     */
    private Drawable iconOff, iconOn;
    /**
     * End colours of the vertical gradient that fills a checked button ring or the value part of
     * the slider.
     */
    private int fillColorStart = Color.BLUE, fillColorEnd = Color.CYAN;

    /**
     * Rim gradient colors, top to bottom.
     */
    private int rimColorStart = Color.DKGRAY, rimColorEnd = Color.BLACK;
    private int ringColor = Color.GRAY;

    /**
     * Button interaction type.
     */
    private ButtonType type = ButtonType.buttonAndSlider;

    /**
     * ringPaint is reused for the outline, the dark ring body and the filled part, so onDraw sets
     * its style, colour and shader again before each use.
     */
    private Paint ringPaint, glowPaint, fillPaint;
    /**
     * Both gradients are created on the first draw with that frame's coordinates and are kept
     * afterwards.
     */
    private LinearGradient fillGradient, rimGradient;
    /**
     * Gloss shading over the filled part; onMeasure clears it so that the next draw rebuilds it
     * for the new size.
     */
    private RadialGradient glossGradient;
    private BlurMaskFilter glowFilter;
    /**
     * Rectangles reused by onDraw for the two end caps and the outer and inner arcs, so no objects
     * are allocated per frame.
     */
    private RectF outerRect, innerRect, startArcRect, endArcRect;
    /**
     * ringInset is the thickness of the ring band, recomputed in onDraw as 10% of the width left
     * inside the two ringWidth margins; ringWidth is the margin between the content edge and the
     * outer arc and is also the glow blur radius.
     */
    private float ringInset, contentWidth, contentHeight, ringWidth = 9;
    /**
     * Half of the bottom gap in degrees, measured from straight down to each end of the ring; 60
     * leaves 240 degrees of ring.
     */
    private int gapAngle = 60;

    /**
     * Gap half-angle in radians.
     */
    private double startRadians = Math.toRadians(gapAngle);

    /**
     * Sweep of the circle without the gap.
     */
    private float sweepDegrees = ((360) - (gapAngle * 2));
    /**
     * Closed outlines rebuilt each frame: buttonPath covers the whole ring and sliderPath only the
     * part up to the current value.
     */
    private Path sliderPath, buttonPath;

    /**
     * A glowColor of 0 is fully transparent, so no glow is visible unless the attribute sets a
     * colour.
     */
    private int glowColor = 0, minValue = 0, maxValue = 100, value = 0;
    private boolean checked = false;

    // listener for clicks and value changes
    private RotaryButtonListener listener;

    /**
     * Running drag position in value units; onDown seeds it with value and onScroll adds each
     * vertical distance to it.
     */
    private float scrollOffset;

    /**
     * Sweep in degrees for the current value.
     */
    private double sweepAngle = 0;

    /**
     * Text paint for title/label.
     */
    private TextPaint titlePaint, labelPaint;

    /**
     * Cached text width/height (px).
     */
    private float titleWidth, titleHeight, labelWidth, labelHeight;

    /**
     * Long press is disabled on the detector, so a held finger still ends as a tap or a drag.
     */
    private GestureDetector gestureDetector;
    /**
     * strokeWidth is the outline width of the base circle; shadowColor is the semi-transparent
     * white band of the gloss gradient.
     */
    private int strokeWidth = 2, shadowColor = Color.argb(55, 255, 255, 255);

    /**
     * Multiplier applied after the icon has been fitted into the ring's inner area; 1 means an
     * exact fit.
     */
    private float iconScale = 1;
    private float sizeLimit = 100;

    /**
     * Value as a percentage of the range.
     */
    private float percent = 100;

    /**
     * Extra entries stored with the view state.
     */
    private HashMap<String, String> viewExtras = new HashMap<>();
    /**
     * Entries from the last restoreViewState that were neither VALUE nor BUTTON_CLICKED; each
     * restore clears it first.
     */
    private HashMap<String, String> selectedPreset = new HashMap<>();

    public DASRotaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Defaults are converted to pixels first, so every attribute lookup below falls back to a
        // pixel value, the unit getDimension returns.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ringWidth, getResources().getDisplayMetrics());
        titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, titleSize, getResources().getDisplayMetrics());
        labelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, labelSize, getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
        sizeLimit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeLimit, getResources().getDisplayMetrics());

        // The numeric indices below are positions within AttrIds.rotaryButtonAttrs and must follow
        // the order of that array.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.rotaryButtonAttrs, defStyleAttr, 0);
        if (a.hasValue(6))
            iconOff = a.getDrawable(6);
        if (a.hasValue(7))
            iconOn = a.getDrawable(7);

        // UID
        if (a.hasValue(19))
            uid = a.getString(19);

        // Title
        if (a.hasValue(14))
            title = a.getString(14);

        titleColorOn = a.getColor(16, titleColorOn);
        titleColorOff = a.getColor(15, titleColorOff);

        titleSize = a.getDimension(17, titleSize);

        // label
        if (a.hasValue(10))
            label = a.getString(10);

        labelColorOn = a.getColor(12, labelColorOn);
        labelColorOff = a.getColor(11, labelColorOff);

        labelSize = a.getDimension(13, labelSize);

        fillColorStart = a.getColor(18, fillColorStart);
        fillColorEnd = a.getColor(3, fillColorEnd);
        rimColorStart = a.getColor(1, rimColorStart);
        rimColorEnd = a.getColor(0, rimColorEnd);
        ringColor = a.getColor(2, ringColor);
        ButtonType btnType = ButtonType.buttonAndSlider;
        // An ordinal outside the enum makes fromOrdinal return null, and the next line then falls
        // back to buttonAndSlider.
        type = ButtonType.fromOrdinal(a.getInt(9, btnType.ordinal()));
        if (type == null) type = btnType;
        glowColor = a.getColor(4, glowColor);
        ringWidth = a.getDimension(5, ringWidth);
        gapAngle = a.getInt(8, gapAngle);
        // The field initialisers used the default gap, so both derived values are recomputed from
        // the gap attribute.
        startRadians = Math.toRadians(gapAngle);
        sweepDegrees = ((360) - (gapAngle * 2));

        a.recycle();

        // build view
        gestureDetector = new GestureDetector(getContext(), this);
        gestureDetector.setIsLongpressEnabled(false);

        // Title/label paints
        titlePaint = new TextPaint();
        titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextAlign(Paint.Align.LEFT);

        labelPaint = new TextPaint();
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.LEFT);

        // ring and glow paints
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);

        buttonPath = new Path();

        // paint for the base circle (rim gradient)
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        startArcRect = new RectF();
        outerRect = new RectF();
        endArcRect = new RectF();
        innerRect = new RectF();

        // path of the filled part of the slider
        sliderPath = new Path();

        // The blur radius equals ringWidth, so the outer glow fits the margin outside the outer
        // arc; in the layout editor or with ringWidth zero or less glowFilter stays null and the
        // glow is drawn without blur.
        if (ringWidth > 0 && !isInEditMode())
            glowFilter = new BlurMaskFilter(ringWidth, BlurMaskFilter.Blur.OUTER);

        // initial sweep angle for the current value
        sweepAngle = ((360 - (gapAngle * 2)) * value) / ((maxValue - minValue));
        // BlurMaskFilter is not supported by hardware-accelerated drawing on many Android
        // versions, so the view renders in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Must run after the paints exist, because it sets their text sizes and measures title and
        // label.
        updateTextMetrics();
    }

    /**
     * Updates title/label text sizes and pre-measures them.
     */
    private void updateTextMetrics() {
        titlePaint.setTextSize(titleSize);
        if (checked) {
            titlePaint.setColor(titleColorOn);
        } else {
            titlePaint.setColor(titleColorOff);
        }
        titleWidth = titlePaint.measureText(title);
        Paint.FontMetrics fmTop = titlePaint.getFontMetrics();
        // top is negative, so this is the height above the baseline minus the descent below it;
        // onDraw uses it to place the text vertically.
        titleHeight = -fmTop.top - fmTop.bottom;

        labelPaint.setTextSize(labelSize);
        if (checked) {
            titlePaint.setColor(labelColorOn);
        } else {
            titlePaint.setColor(labelColorOff);
        }
        labelWidth = labelPaint.measureText(label);
        Paint.FontMetrics fmBottom = labelPaint.getFontMetrics();
        labelHeight = -fmBottom.top - fmBottom.bottom;
    }

    /**
     * Sets the checked state and invalidates drawing.
     *
     * @param checked next state
     */
    public void setChecked(boolean checked) {
        // Only the drawing is refreshed; the listener is not notified, and onDraw picks the text
        // colours for the new state.
        this.checked = checked;
        postInvalidate();
    }

    /**
     * Updates value and invalidates drawing.
     *
     * @param value next value
     */
    public void setValue(int value) {
        // Values above maxValue are cut to maxValue; values below minValue are kept as given.
        if (value > maxValue) {
            value = maxValue;
        }
        this.value = value;

        // percentage of the range, rounded up
        percent = this.value - minValue;
        // Example: with range 0..100 a value of 37 gives 37; fractions are rounded up, so any
        // value above minValue shows at least 1 percent.
        percent = (float) ((percent * 100.0) / (maxValue - minValue));
        percent = (float) Math.ceil(percent);

        // With an empty or reversed range the sweep keeps its previous angle. Integer division:
        // gap 60, range 0..100 and value 50 give 240*50/100 = 120 degrees.
        if (maxValue - minValue > 0) {
            sweepAngle = ((360 - (gapAngle * 2)) * (this.value - minValue)) / ((maxValue - minValue));
        }
        postInvalidate();
    }

    /**
     * Calculates size measurements and draws the custom view.
     *
     * @param canvas canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int currentViewWidthPx = getWidth();
        int currentViewHeightPx = getHeight();
        contentWidth = currentViewWidthPx - getPaddingLeft() - getPaddingRight();
        contentHeight = currentViewHeightPx - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before the view has a positive inner size, which also avoids building
        // gradients for a zero size.
        if (contentWidth <= 0 || contentHeight <= 0) return;

        // ring inset from the current width
        ringInset = ((contentWidth - ringWidth * 2.0f) * 0.1f);

        // build the rim right once
        if (rimGradient == null) {
            // Runs from the top to the bottom of the inner arc, so the rim colours span the inner
            // disc; later size changes keep this first gradient.
            rimGradient = new LinearGradient(
                    0, getPaddingTop() + ringInset + ringWidth,              // start (top)
                    0, getHeight() - getPaddingBottom() - ringInset - ringWidth, // end (bottom)
                    rimColorStart, rimColorEnd,
                    Shader.TileMode.CLAMP
            );
            fillPaint.setShader(rimGradient);
        }

        // cache fill gradient
        if (fillGradient == null) {
            fillGradient = new LinearGradient(
                    0, getPaddingTop() + ringWidth,                                 // y1 = top
                    0, getHeight() - getPaddingBottom() - ringWidth,                // y2 = bottom
                    fillColorStart, fillColorEnd,
                    Shader.TileMode.CLAMP
            );
        }

        // gloss gradient recalc if valid
        if (glossGradient == null && contentWidth > 0 && contentHeight > 0) {
            // Half the band thickness relative to the outer radius. With content width 200 and
            // ringWidth 10, ringInset is (200-20)*0.1 = 18 and the ratio is 9/90 = 0.1, giving
            // stops 0.8, 0.9 and 1.0, so the white band peaks in the middle of the ring band.
            float dirtyRingRatio = ringInset / 2f / (contentWidth / 2.0f - ringWidth);

            int[] colors = {Color.TRANSPARENT, shadowColor, Color.TRANSPARENT};
            float[] stops = {1 - dirtyRingRatio * 2f, 1 - dirtyRingRatio, 1f};

            glossGradient = new RadialGradient(
                    getPaddingLeft() + contentWidth / 2.0f,
                    getPaddingTop() + contentHeight / 2.0f,
                    (contentWidth / 2.0f - ringWidth),   // radius
                    colors,
                    stops,
                    Shader.TileMode.CLAMP
            );
        }

        // base circle with the rim gradient
        canvas.drawCircle(
                getPaddingLeft() + contentWidth / 2.0f,
                getPaddingTop() + contentHeight / 2.0f,
                (contentWidth / 2.0f - ringInset / 2 - ringWidth),
                fillPaint);

        // ring
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        // Same radius as the rim disc, halfway across the ring band, so the outline runs under the
        // middle of the ring.
        canvas.drawCircle(
                getPaddingLeft() + contentWidth / 2.0f,
                getPaddingTop() + contentHeight / 2.0f,
                (contentWidth / 2.0f - ringInset / 2 - ringWidth),
                ringPaint);

        //setup paths
        buttonPath.rewind();

        // start cap
        float arcX = (float) (getPaddingLeft() + contentWidth / 2.0f + Math.sin(-startRadians) * ((contentWidth - ringInset) / 2.0f - ringWidth));
        // The cap centre sits gapAngle from straight down on the left side, at a radius halfway
        // between the outer and inner arcs, so its circle of diameter ringInset touches both arcs
        // and rounds off the ring end.
        float arcY = (float) (getPaddingTop() + contentHeight / 2.0f + Math.cos(startRadians) * ((contentHeight - ringInset) / 2.0f - ringWidth));

        startArcRect.set(arcX - ringInset / 2.0f, arcY - ringInset / 2.0f,
                arcX + ringInset / 2.0f, arcY + ringInset / 2.0f);

        // Android measures arc angles clockwise from 3 o'clock, and the direction from the centre
        // to this cap is gapAngle+90, so the half circle from gapAngle-90 bulges into the gap and
        // ends on the outer edge.
        buttonPath.arcTo(startArcRect, (float) (gapAngle - 90), 180, false);

        // outer arc
        outerRect.set(getPaddingLeft() + ringWidth, getPaddingTop() + ringWidth, getWidth() - getPaddingRight() - ringWidth, getHeight() - getPaddingBottom() - ringWidth);
        // With gap 60 the outer arc runs clockwise from 150 to 390 (30) degrees, over the top to
        // the lower right.
        buttonPath.arcTo(outerRect, (float) gapAngle + 90, sweepDegrees, false);

        // end cap
        arcX = (float) (getPaddingLeft() + contentWidth / 2.0f - Math.sin(startRadians + Math.toRadians(sweepDegrees)) * ((contentWidth - (ringInset)) / 2.0f - ringWidth));
        // Measuring gap plus sweep from straight down mirrors the start cap to the right side of
        // the gap.
        arcY = (float) (getPaddingTop() + contentHeight / 2.0f + Math.cos(startRadians + Math.toRadians(sweepDegrees)) * ((contentHeight - (ringInset)) / 2.0f - ringWidth));

        endArcRect.set(arcX - ringInset / 2, arcY - ringInset / 2,
                arcX + ringInset / 2, arcY + ringInset / 2);
        // Starts on the outer edge and turns through the gap side to the inner edge, ready for the
        // inner arc.
        buttonPath.arcTo(endArcRect, (float) (-gapAngle + 90), 180, false);

        // inner arc
        innerRect.set(getPaddingLeft() + ringInset + ringWidth, getPaddingTop() + ringInset + ringWidth, getWidth() - getPaddingRight() - ringInset - ringWidth, getHeight() - getPaddingBottom() - ringInset - ringWidth);
        // The negative sweep walks the inner arc back counter-clockwise to the start cap, so the
        // path encloses only the ring band.
        buttonPath.arcTo(innerRect, (float) (-gapAngle + 90), -sweepDegrees, false);
        buttonPath.close();

        // fill depends on type and checked state
        if (type == ButtonType.button && this.isChecked()) {
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setShader(fillGradient);
            canvas.drawPath(buttonPath, ringPaint);

            // add gloss to the button
            if (glossGradient != null) {
                ringPaint.setShader(glossGradient);
                canvas.drawPath(buttonPath, ringPaint);
            }
            // The shader is cleared so that later colour-only draws with ringPaint are not shaded.
            ringPaint.setShader(null);

            // glow
            glowPaint.setColor(glowColor);
            glowPaint.setMaskFilter(glowFilter);
            // The glow is drawn after the fill so that its outer blur surrounds the filled ring.
            canvas.drawPath(buttonPath, glowPaint);
        } else if (type == ButtonType.button && !this.isChecked()) {
            // Unchecked button: only the dark ring body, without fill, gloss or glow.
            ringPaint.setColor(Color.BLACK);
            ringPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(buttonPath, ringPaint);
        } else {
            // The dark body of the full ring goes down first, and the value part is drawn over it.
            ringPaint.setColor(Color.BLACK);
            ringPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(buttonPath, ringPaint);

            // sweep the angle value
            double sweepAngleNow = sweepAngle;
            if (type == ButtonType.button) {
                sweepAngleNow = 0;
            }
            double currentProgressAngle = Math.toRadians(sweepAngleNow);

            sliderPath.rewind();
            // start cap
            arcX = (float) (getPaddingLeft() + contentWidth / 2.0f + Math.sin(-startRadians) * ((contentWidth - ringInset) / 2.0f - ringWidth));
            arcY = (float) (getPaddingTop() + contentHeight / 2.0f + Math.cos(startRadians) * ((contentHeight - ringInset) / 2.0f - ringWidth));

            startArcRect.set(arcX - ringInset / 2.0f, arcY - ringInset / 2.0f,
                    arcX + ringInset / 2.0f, arcY + ringInset / 2.0f);

            sliderPath.arcTo(startArcRect, (float) (gapAngle - 90), 180, false);

            // slider progress (outer)
            outerRect.set(getPaddingLeft() + ringWidth, getPaddingTop() + ringWidth, getWidth() - getPaddingRight() - ringWidth, getHeight() - getPaddingBottom() - ringWidth);
            // The sweep reduces to sweepAngleNow because sweepDegrees equals 360 - 2*gapAngle.
            // Example with gap 60, range 0..100 and value 50: sweepAngle is 120 and the arc runs
            // from 150 to 270 degrees, ending at the top.
            sliderPath.arcTo(outerRect, (float) gapAngle + 90, (float) ((360 - (gapAngle * 2)) - ((double) (sweepDegrees) - sweepAngleNow)), false);

            // end cap
            arcX = (float) (getPaddingLeft() + contentWidth / 2.0f - Math.sin(startRadians + currentProgressAngle) * ((contentWidth - (ringInset)) / 2.0f - ringWidth));
            // The end cap follows the value at gap plus progress from straight down, so with gap
            // 60 and 120 degrees of progress it sits straight up.
            arcY = (float) (getPaddingTop() + contentHeight / 2.0f + Math.cos(startRadians + currentProgressAngle) * ((contentHeight - (ringInset)) / 2.0f - ringWidth));

            endArcRect.set(arcX - ringInset / 2, arcY - ringInset / 2,
                    arcX + ringInset / 2, arcY + ringInset / 2);
            // The start angle reduces to 90 + gapAngle + sweepAngleNow - 360, the same direction
            // as the end of the fill on the outer arc.
            sliderPath.arcTo(endArcRect, (float) ((double) (-gapAngle) - ((double) (sweepDegrees) - sweepAngleNow) + 90), 180, false);

            // slider progress (inner)
            innerRect.set(getPaddingLeft() + ringInset + ringWidth, getPaddingTop() + ringInset + ringWidth, getWidth() - getPaddingRight() - ringInset - ringWidth, getHeight() - getPaddingBottom() - ringInset - ringWidth);
            // Returns along the inner arc by -sweepAngleNow to the start cap; at minValue both
            // arcs are empty and only the two caps are drawn.
            sliderPath.arcTo(innerRect, (float) ((double) (-gapAngle) - ((double) sweepDegrees - sweepAngleNow) + 90), -(float) ((360 - (gapAngle * 2)) - ((sweepDegrees - sweepAngleNow))), false);

            sliderPath.close();

            ringPaint.setShader(fillGradient);
            canvas.drawPath(sliderPath, ringPaint);

            // add gloss to the slider
            if (glossGradient != null) {
                ringPaint.setShader(glossGradient);
                canvas.drawPath(sliderPath, ringPaint);
            }

            ringPaint.setShader(null);

            // glow
            glowPaint.setColor(glowColor);
            glowPaint.setMaskFilter(glowFilter);
            canvas.drawPath(sliderPath, glowPaint);
        }

        // text: vertical layout across the center
        float textY;
        // Vertical space left inside the ring after the title and label heights; half of it
        // becomes the title's top offset.
        float spaceH = contentHeight - ringInset * 2 - ringWidth * 2 - titleHeight - labelHeight;
        textY = spaceH / 2;

        // Title
        Drawable imageOn = null;
        // Button types pick the icon and colours by checked state; a slider always uses iconOn and
        // the on colours.
        if (type == ButtonType.buttonAndSlider || type == ButtonType.button) {
            if (this.isChecked()) {
                if (iconOn != null) {
                    imageOn = iconOn;
                }
                titlePaint.setColor(titleColorOn);
                labelPaint.setColor(labelColorOn);
            } else {
                if (iconOff != null) {
                    imageOn = iconOff;
                }

                titlePaint.setColor(titleColorOff);
                labelPaint.setColor(labelColorOff);
            }
        } else {
            if (iconOn != null) {
                imageOn = iconOn;
            }
            titlePaint.setColor(titleColorOn);
            labelPaint.setColor(labelColorOn);
        }

        // if an icon is present it replaces the title
        if (imageOn != null) {
            float w = imageOn.getIntrinsicWidth();
            float h = imageOn.getIntrinsicHeight();

            float canvasRangeWidth = (contentWidth - ringWidth * 2.0f - ringInset * 2.0f);
            float canvasRangeHeight;

            float x = getPaddingLeft() + contentWidth * 0.5f;
            float y;

            // With a label, the icon area loses the label height and its centre moves up by that
            // height, leaving room below.
            if (!label.equals("")) {
                canvasRangeHeight = (contentHeight - ringWidth * 2 - ringInset * 2) - labelHeight;
                y = getPaddingTop() + contentHeight * 0.5f - labelHeight;
            } else {
                canvasRangeHeight = (contentHeight - ringWidth * 2 - ringInset * 2);
                y = getPaddingTop() + contentHeight * 0.5f;
            }

            // scale to fit
            float bitmapScale = Math.min(canvasRangeWidth / w, canvasRangeHeight / h);

            // Example: a 48x48 icon in an area 144 wide and 130 high scales by min(3, 2.71) =
            // 2.71, about 130 px square before iconScale is applied.
            bitmapScale = bitmapScale * iconScale;

            // Turned into half extents so that the bounds are centred on x, y.
            w = (w * bitmapScale) * 0.5f;
            h = (h * bitmapScale) * 0.5f;

            imageOn.setBounds((int) (x - w), (int) (y - h), (int) (x + w), (int) (y + h));
            imageOn.draw(canvas);

        } else { // if no image then use the default
            // The title is centred horizontally inside the ringWidth margins; its baseline sits
            // textY plus one title height below the top of the ring's inner area, raised by
            // textY/8.
            canvas.drawText(title,
                    getPaddingLeft() + ringWidth + (contentWidth - ringWidth * 2.0f - titleWidth) / 2,
                    getPaddingTop() + ringWidth + ringInset + textY + titleHeight - textY / 8.0f,
                    titlePaint);
        }

        // Label
        canvas.drawText(label,
                getPaddingLeft() + ringWidth + (contentWidth - ringWidth * 2.0f - labelWidth) / 2,
                contentHeight * 5.0f / 7.0f,
                labelPaint);

    }


    /**
     * Measures the view to keep it square.
     *
     * @param widthMeasureSpec  width constraints
     * @param heightMeasureSpec height constraints
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentMeasureWidth = getMeasuredWidth();
        int currentMeasureHeight = getMeasuredHeight();

        int largestSize = currentMeasureWidth - getPaddingLeft() - getPaddingRight();

        // use the smaller side
        if ((currentMeasureWidth - getPaddingLeft() - getPaddingRight()) - (currentMeasureHeight - getPaddingTop() - getPaddingBottom()) > 0) {
            // The smaller inner side wins; example: 300x200 without padding gives a 200x200 view.
            largestSize = currentMeasureHeight - getPaddingTop() - getPaddingBottom();
        }

        // The gloss radius and stops depend on the size, so the cached gradient is dropped and the
        // next onDraw rebuilds it.
        glossGradient = null;
        this.setMeasuredDimension(
                getPaddingLeft() + largestSize + getPaddingRight(),
                getPaddingTop() + largestSize + getPaddingBottom());
    }

    /**
     * Vertical drag changes the value and notifies the listener.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A pure button ignores drags but still consumes them.
        if (type == ButtonType.button) return true;

        // GestureDetector reports the previous minus the current y, so dragging up raises the
        // value by one unit per pixel: a value of 40 dragged up 25 px becomes 65.
        float delta = distanceY;

        // scrollOffset itself is not clamped, so after passing a limit the finger must travel back
        // the same distance before the value moves again.
        scrollOffset += delta;
        value = (int) scrollOffset;
        // Clamped to minValue .. maxValue before it reaches setValue.
        if (value > maxValue) {
            value = maxValue;
        } else if (value < minValue) {
            value = minValue;
        }

        setValue(value);

        if (listener != null) {
            // Sent on every scroll step, after setValue has updated percent and sweepAngle.
            listener.onValueChanged(this, value, minValue, maxValue);
        }

        return true;
    }
    /**
     * Single tap notifies the listener unless the type is slider.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // checked is not toggled here; the listener receives the click and handles it.
        if (listener != null && type != ButtonType.slider) {
            listener.onButtonClicked(this);
        }
        return true;
    }

    /**
     * Passes touches to the gesture detector and reports the end of a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // A disabled view consumes touches without passing them to the detector.
        if (!isEnabled()) return true;
        boolean gestureResult = gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                if (type != ButtonType.button && listener != null) {
                    // Sent for slider types on every touch release, including taps that changed
                    // nothing.
                    listener.onStopTrackingTouch(this, value, minValue, maxValue);
                }
                break;
        }

        return gestureResult;
    }

    /**
     * Applies a stored view state (value, click state and preset entries).
     *
     * @param stateProfile view state profile
     */
    @Override
    public void restoreViewState(HashMap<String, String> stateProfile) {
        // HashMap iteration order is not defined, so entries are handled in any order; each case
        // stands on its own.
        selectedPreset.clear();
        for (HashMap.Entry<String, String> entry : stateProfile.entrySet()) {

            switch (entry.getKey()) {
                case "VALUE":
                    try {
                        // VALUE holds a percentage of the range and is scaled back from minValue
                        // in integer arithmetic. A saved 38 with range 0..200 restores 76, not the
                        // 75 that produced it. A malformed number shows a toast naming uid and
                        // leaves the value unchanged.
                        setValue(getMinValue() + Integer.parseInt(entry.getValue())
                                * (getMaxValue() - getMinValue()) / 100);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(),
                                String.format(Locale.getDefault(),
                                        getResources().getString(com.gartaro.djapp.R.string.preset_format_number_exception),
                                        uid), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "BUTTON_CLICKED":
                    if (listener != null) {
                        // With a listener, the inverse of the stored state is set and then
                        // onButtonClicked is called, the same call a tap makes; without a listener
                        // the stored state is set directly.
                        setChecked(!Boolean.valueOf(entry.getValue()));

                        listener.onButtonClicked(this);
                    } else {
                        setChecked(Boolean.valueOf(entry.getValue()));
                    }
                    break;

                default:
                    // other entries are kept as the selected preset
                    selectedPreset.put(entry.getKey(), entry.getValue());
                    break;
            }
        }

        // Sent after every restore, even when there was no VALUE entry.
        if (listener != null) {
            listener.onValueChanged(this, getValue(), getMinValue(), getMaxValue());
        }
    }


    /**
     * Returns slider state (value and extra entries) for storage.
     *
     * @return view state
     */
    @Override
    public HashMap<String, String> getViewState() {
        HashMap<String, String> viewState = new HashMap<>();
        // VALUE is the rounded-up percentage that restoreViewState scales back into the range.
        viewState.put("VALUE", String.valueOf(getPercentValue()));

        // add the extra entries stored for this view
        if (!viewExtras.isEmpty()) {
            for (HashMap.Entry<String, String> e :
                    viewExtras.entrySet()) {
                // Extras are added after VALUE, so an extra with that key replaces it.
                viewState.put(e.getKey(), e.getValue());
            }
        }
        return viewState;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    // getter and setter

    public Drawable getIconOff() {
        return this.iconOff;
    }

    public void setIconOff(Drawable newIcon) {
        this.iconOff = newIcon;
        postInvalidate();
    }

    public Drawable getIconOn() {
        return this.iconOn;
    }

    public void setIconOn(Drawable newIcon) {
        this.iconOn = newIcon;
        postInvalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        // Changing either bound neither recomputes percent or sweepAngle nor redraws; the next
        // setValue does both.
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public ButtonType getType() {
        return type;
    }

    public void setType(ButtonType type) {
        this.type = type;
        postInvalidate();
    }

    public boolean isChecked() {
        return this.checked;
    }

    public int getValue() {
        return this.value;
    }

    public int getPercentValue() {
        // Truncates the percent field, which setValue has already rounded up.
        return (int) percent;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each drag starts from the current value, so onScroll adds its distances to that value.
        scrollOffset = value;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not handled, so releasing a fast drag leaves the value where the last scroll
        // step put it.
        return false;
    }

    @Override
    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTitle(String title) {
        this.title = title;
        // The new title width is measured here; the change shows on the next redraw.
        updateTextMetrics();
    }

    public void setIconScaleFactor(float scale) {
        // Read during onDraw, so it takes effect on the next redraw.
        iconScale = scale;
    }

    public void addExtraState(String key, String value) {
        // Spaces in the key become underscores, and a repeated key replaces the earlier value.
        viewExtras.put(key.replace(" ", "_"), value);
    }

    public HashMap<String, String> getSelectedPreset() {
        // Returns the live map, which the next restoreViewState clears and refills.
        return selectedPreset;
    }

    public void setRotaryButtonListener(RotaryButtonListener sl) {
        // Holds one listener at a time; null turns off the click, value and end-of-drag callbacks.
        this.listener = sl;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

}
