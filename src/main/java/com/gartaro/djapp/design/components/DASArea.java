/*
 * Draws a rounded outline with a caption set into a gap in its top edge, and keeps a sorted map of
 * per-device channel override values that it saves and restores as view state. Appearance starts
 * from defaults converted to pixels and is then overridden by styled XML attributes; init builds
 * the paints and measures the caption. onDraw builds the outline path once from padding, text
 * metrics and corner radius and reuses it until onMeasure or a geometry-changing setter clears it.
 * Override keys are DJApplication.fixtureKeyPrefix followed by the normalized device name.
 */
package com.gartaro.djapp.design.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;

import fixture.FixtureKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.alratro.ViewStateHolder;

public class DASArea extends View implements ViewStateHolder {
    private String text = "";
    private float textSize = 6;
    private int textColor = 0xFF888888;
    private float strokeSize = 1;
    private int strokeColor = 0xFF888888;
    private float cornerRadius = 0;
    /**
     * Space, in pixels after init, between the caption and each end of the gap in the top edge.
     */
    private float textGap = 4;
    private String uid;

    private TextPaint textPaint;
    private Paint strokePaint;
    private Path path;

    private float textWidth;
    private float textHeight;

    public DASArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DASArea(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Sorted by key; filled by putChannelOverride or restoreViewState and handed out live by
     * getChannelsOverride.
     */
    SortedMap<String, String> channelsOverride = new TreeMap<>();
    private void init(AttributeSet attrs, int defStyle) {
        // Convert points to pixels
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, textSize, getResources().getDisplayMetrics());
        // Defaults are converted before the attributes are read because getDimension below returns
        // pixels and falls back to these values when an attribute is absent.
        strokeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeSize, getResources().getDisplayMetrics());
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, getResources().getDisplayMetrics());
        textGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textGap, getResources().getDisplayMetrics());

        // ----- Set values from custom xml attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DASArea, defStyle, 0);

        // The caption keeps its empty default and uid stays null when their attributes are absent.
        if (a.hasValue(6))
            uid = a.getString(6);
        if (a.hasValue(3))
            text = a.getString(3);
        textSize = a.getDimension(5, textSize);
        textColor = a.getColor(4, textColor);
        strokeSize = a.getDimension(2, strokeSize);
        strokeColor = a.getColor(1, strokeColor);
        cornerRadius = a.getDimension(0, cornerRadius);
        // recycle must come after the last read from the TypedArray.
        a.recycle();

        // ----- Set up a paint
        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Set up a text paint
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        updateTextMetrics();
    }

    /**
     * Copies size and color into textPaint and caches the caption width and height that onDraw
     * uses to place the text and cut the gap. textHeight is the top-to-baseline distance minus the
     * descent: top -20 and bottom 5 give 15, so the outline's top edge sits 7 pixels and the
     * baseline 15 pixels below the top padding.
     */
    private void updateTextMetrics() {
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textWidth = textPaint.measureText(text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = -fontMetrics.top - fontMetrics.bottom;
    }

    @Override
    public void restoreViewState(HashMap<String,String> state) {
        // Replaces the whole map; keys are stored as given, with no normalizing or prefixing, so
        // they must already be in the form getViewState produces.
        channelsOverride.clear();
        for (Map.Entry<String, String> entry: state.entrySet())
            channelsOverride.put(entry.getKey(), entry.getValue());
    }

    public void putChannelOverride(String device, String value) {
        // put and remove both normalize and then prefix, so a remove matches the key the same
        // device was put under.
        device = FixtureKeys.Companion.normalize(device);
        channelsOverride.put(DJApplication.fixtureKeyPrefix+device, value);
    }

    public void removeChannelOverride(String device) {
        device = FixtureKeys.Companion.normalize(device);
        channelsOverride.remove(DJApplication.fixtureKeyPrefix+device);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Compute the paddings
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        int textHeightHalf = (int) (textHeight/2.0f);

        // Apply stroke settings
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setColor(strokeColor);

        // Draw the outline
        if (path == null) {
            path = new Path();
            // draw top left corner
            path.moveTo(paddingLeft+cornerRadius-strokePaint.getStrokeWidth()/2, paddingTop+textHeightHalf);
            // draw top line (left)
            path.rLineTo(contentWidth/2-textWidth/2-textGap-cornerRadius-strokePaint.getStrokeWidth()/2, 0);
            // draw top line (right)
            path.moveTo(paddingLeft+contentWidth/2+textWidth/2+textGap, paddingTop+textHeightHalf);
            path.rLineTo(contentWidth/2-textWidth/2-textGap-cornerRadius-strokePaint.getStrokeWidth()/2, 0);
            // draw top right corner, right line, and bottom right corner
            path.rQuadTo(cornerRadius,0,cornerRadius,cornerRadius);
            // Vertical runs subtract textHeightHalf because the top edge lies that far below the
            // padding rather than at it.
            path.rLineTo(0,contentHeight-2*cornerRadius-strokePaint.getStrokeWidth()-textHeightHalf);
            path.rQuadTo(0,cornerRadius,-cornerRadius,cornerRadius);
            // draw bottom line, bottom left corner, left line, and top left corner
            path.rLineTo(-(contentWidth-2*cornerRadius-strokePaint.getStrokeWidth()),0);
            path.rQuadTo(-cornerRadius,0,-cornerRadius,-cornerRadius);
            path.rLineTo(0,-(contentHeight-2*cornerRadius-textHeightHalf-strokePaint.getStrokeWidth()));
            path.rQuadTo(0,-cornerRadius,cornerRadius,-cornerRadius);
        }
        canvas.drawPath(path, strokePaint);
        // Draw the text
        canvas.drawText(text, paddingLeft + (contentWidth - textWidth) / 2, paddingTop + textHeight, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached path depends on the view size, so each measure pass forces a rebuild on the
        // next draw.
        path = null;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeSize() {
        return strokeSize;
    }

    /**
     * Corner radius and stroke size change the path geometry, so their setters clear the cache;
     * setStrokeColor only repaints.
     */
    public void setCornerRadius(float v) {
        cornerRadius = v;
        path = null;
        postInvalidate();
    }

    public void setStrokeColor(int v) {
        strokeColor = v;
        postInvalidate();
    }

    public void setStrokeSize(float v) {
        strokeSize = v;
        path = null;
        postInvalidate();
    }

    /**
     * Sets the text of the area.
     * The layout will be updated.
     * @param text the new text
     * @see #getText()
     */
    public void setText(String text) {
        this.text = text;
        updateTextMetrics();
        // The caption width sets the size of the gap in the top edge, so the path must be rebuilt.
        path = null;
        postInvalidate();
    }

    /**
     * Sets the text of the area.
     * The layout will be updated.
     * @param text a string resource id
     * @see #getText()
     */
    public void setText(int text) {
        setText(getResources().getString(text));
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float v) {
        textSize = v;
        updateTextMetrics();
        path = null;
        postInvalidate();
    }

    public void setTextColor(int v) {
        textColor = v;
        // No path rebuild is needed; updateTextMetrics is what copies textColor into textPaint.
        updateTextMetrics();
        postInvalidate();
    }

    /**
     * Returns the field itself, so a caller's changes alter what getViewState will save.
     */
    public SortedMap<String, String> getChannelsOverride() {
        return channelsOverride;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public HashMap<String, String> getViewState() {
        // Returns a copy, so later overrides do not change a state map already handed out.
        return new HashMap<>(channelsOverride);
    }
}
