/*
 * Draws a vertical level meter of segmentCount rounded bars stacked top to bottom. The bottom
 * activeSegments bars are lit with a left-to-right gradient and the rest are drawn gray. setValue
 * maps value from the minValue..maxValue range to a bar count with integer math. onDraw splits the
 * padded height into equal bars separated by segmentGap. When a glow radius is set, each bar is
 * drawn once with an outer blur and once sharp on top.
 */
package com.gartaro.djapp.design.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.device.AttrIds;

public class DASLevel extends View {
    private int segmentCount = 11;
    private int activeSegments = 4;
    private float segmentGap = 4;

    private int startColor = Color.CYAN;
    private int endColor = Color.BLUE;
    /**
     * Not read from attributes, so unlit bars are always gray.
     */
    private int inactiveColor = Color.GRAY;

    private int defaultColor = Color.BLUE;

    private LinearGradient activeGradient;
    private float glowRadius = 0;

    private RectF segmentRect;
    private Paint segmentPaint;
    private float segmentHeight;
    private BlurMaskFilter glowFilter;
    private int minValue = 0;
    private int maxValue = 100;
    private int value = 75;

    public DASLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs, 0);
    }

    private void initFromAttributes(AttributeSet attrs, int defStyle) {
        // The default of 0 dp converts to 0 px and is kept unless the attribute supplies a radius.
        glowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, glowRadius, getResources().getDisplayMetrics());
        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.attrSetBasil, defStyle, 0);
        // Each number is a position in AttrIds.attrSetBasil, and an absent attribute keeps the
        // field default.
        minValue = a.getInteger(7, minValue);
        maxValue = a.getInteger(6, maxValue);
        value = a.getInteger(9, value);
        segmentGap = a.getDimension(4, segmentGap);
        segmentCount = a.getInteger(5, segmentCount);
        glowRadius = a.getDimension(3, glowRadius);
        startColor = a.getColor(8, startColor);
        endColor = a.getColor(1, endColor);
        a.recycle();

        // Runs after segmentCount, minValue and maxValue are read, so the lit count uses the
        // attribute values. It needs no paint objects.
        setValue(value);

        // A software layer so that the BlurMaskFilter glow takes effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        segmentPaint = new TextPaint();
        segmentPaint.setAntiAlias(true);
        segmentRect = new RectF();
        if (glowRadius > 0 && !isInEditMode()) {
            glowFilter = new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient holds absolute x coordinates, so a new width needs a new gradient.
        activeGradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int contentWidth = getWidth() - left - right;
        float contentHeight = getHeight() - top - bottom;
        // Bar height after removing the gaps. For height 200, gap 4 and 11 bars: (200 - 40) / 11 ≈
        // 14.55.
        segmentHeight = (contentHeight - (segmentGap * (segmentCount - 1))) / segmentCount;

        for (int i = 0; i < segmentCount; i++) {
            // Bar i runs from top + (h + gap) * i to top + h * (i + 1) + gap * i. With h 14.55 and
            // gap 4, bar 1 spans 18.55 to 33.1 below the padding.
            segmentRect.set(getPaddingLeft(), getPaddingTop() + (segmentHeight + segmentGap) * i,
                    left + contentWidth, getPaddingTop() + segmentHeight * (i + 1) + segmentGap * i);
            // The first segmentCount - activeSegments bars from the top are unlit. With 11 bars
            // and 8 lit, bars 0 to 2 are gray and bars 3 to 10 use the gradient.
            if(i < (segmentCount - activeSegments)){
                segmentPaint.setShader(null);
                segmentPaint.setColor(inactiveColor);
            } else {

                // Built from the width at the first draw after each size change.
                if(activeGradient == null){
                    activeGradient = new LinearGradient(getPaddingLeft(), 0, getPaddingLeft() + contentWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);
                }
                segmentPaint.setShader(activeGradient);
            }
            // glowFilter exists only for a positive radius outside edit mode. The mask is cleared
            // again so the following sharp draw is not blurred.
            if (glowFilter != null) {
                segmentPaint.setMaskFilter(glowFilter);
                // The corner radius equals the bar height, which rounds the bar ends.
                canvas.drawRoundRect(segmentRect, segmentRect.height(), segmentRect.height(), segmentPaint);
                segmentPaint.setMaskFilter(null);
            }
            canvas.drawRoundRect(segmentRect, segmentRect.height(), segmentRect.height(), segmentPaint);
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        postInvalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        postInvalidate();
    }

    public void setValue(int value) {
        this.value = value;
        // Integer division: 11 * 75 / 100 = 8. value is offset by minValue. Results above
        // segmentCount light every segment, and negative results light none. maxValue equal to
        // minValue throws ArithmeticException.
        this.activeSegments = (segmentCount * (value - minValue)) / (maxValue - minValue);
        postInvalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getValue() {
        return value;
    }
}
