/*
 * Draws the same toggle-button group as its parent, but stacked top to bottom, reusing every field
 * along with the gesture handling, attribute loading and state methods. Only onDraw differs: it
 * divides the inner height into equal steps and builds and caches the outline and per-item paths
 * on the first call. It also shifts a template path down one step for each middle item. Every
 * drawing call checks for a null canvas, so onDraw can also be called with null to build the paths
 * and hit regions without painting.
 */
package com.gartaro.djapp.design.components.dasButtonGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import buttons.ButtonItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Variant of DASButtonGroup that stacks its buttons vertically.
 */
public final class DasButtonGroupVertical extends DASButtonGroup {
    /**
     * super runs loadAttributes before this body, so the item list already exists when viewCache
     * is created.
     */
    public DasButtonGroupVertical(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.viewCache = new LinkedHashMap<>();
    }

    /**
     * Insertion-ordered map from integer keys to views, created empty in the constructor.
     */
    public Map<Integer, View> viewCache;

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int width = getWidth() - left - right;
        int height = getHeight() - top - bottom;

        // padding is the larger of shadowRadius and innerRadius, and borderWidth is how far
        // shadowRadius exceeds innerRadius, or 0; they mirror radius and inset in the parent.
        float radiusf = this.shadowRadius;
        int padding = (int) radiusf;
        if (radiusf < this.innerRadius) {
            padding = (int) this.innerRadius;
        }

        int borderWidth = (int) (radiusf - this.innerRadius);
        if (radiusf < this.innerRadius) {
            borderWidth = 0;
        }
        // Unlike the parent, the quadratic corners use innerRadius itself as the control-point
        // offset.
        if (this.outlinePath == null) {
            this.outlinePath = new Path();
            this.outlinePath.moveTo((float) left + borderWidth + this.radiusTopLeft, top + borderWidth);
            float outerWidth = width - borderWidth * 2;
            this.outlinePath.rLineTo(outerWidth - this.radiusTopLeft - this.radiusTopRight, 0.0f);
            this.outlinePath.rQuadTo(this.radiusTopRight - this.innerRadius, this.innerRadius, this.radiusTopRight, this.radiusTopRight);
            float outerHeight = height - borderWidth * 2;
            this.outlinePath.rLineTo(0.0f, outerHeight - this.radiusTopRight - this.radiusBottomRight);
            this.outlinePath.rQuadTo(-this.innerRadius, this.radiusBottomRight - this.innerRadius, -this.radiusBottomRight, this.radiusBottomRight);
            this.outlinePath.rLineTo(-(outerWidth - this.radiusBottomLeft - this.radiusBottomRight), 0.0f);
            this.outlinePath.rQuadTo(-this.radiusBottomLeft + this.innerRadius, -this.innerRadius, -this.radiusBottomLeft, -this.radiusBottomLeft);
            this.outlinePath.rLineTo(0.0f, -(outerHeight - this.radiusTopLeft - this.radiusBottomLeft));
            this.outlinePath.rQuadTo(this.innerRadius, -this.radiusTopLeft + this.innerRadius, this.radiusTopLeft, -this.radiusTopLeft);
            this.outlinePath.close();
        }
        this.fillPaint.setColor(this.fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (canvas != null) {
            canvas.drawPath(this.outlinePath, this.fillPaint);
        }
        // Each button takes one step of the inner height. Example: height 300, padding 8, itemGap
        // 2 and 4 buttons give step (300−16+2)/4 = 71.5.
        int topGap = padding * 2;
        int delta = height - topGap;
        float step = (delta + this.itemGap) / this.buttonCount;

        // Item height is step − padding rather than step − itemGap, so with the numbers above each
        // button is 63.5 high and buttons are separated by the padding, 8.
        if (this.firstPath == null) {
            this.firstPath = new Path();
            this.firstPath.moveTo(left + (float) padding + this.radiusTopLeft, top + padding);
            this.firstPath.rLineTo(width - this.itemGap - this.radiusTopLeft, 0.0f);
            float itemHeight = step - padding;
            this.firstPath.rLineTo(0.0f, itemHeight);
            this.firstPath.rLineTo(-(width - this.itemGap - this.radiusTopLeft), 0.0f);
            this.firstPath.rQuadTo(-this.radiusBottomLeft, 0.0f, -this.radiusBottomLeft, -this.radiusBottomLeft);
            this.firstPath.rLineTo(0.0f, -(itemHeight - this.radiusTopLeft - this.radiusBottomLeft));
            this.firstPath.rQuadTo(0.0f, -this.radiusTopLeft, this.radiusTopLeft, -this.radiusTopLeft);
            this.firstPath.close();
            this.items.get(0).path = this.firstPath;
        }
        // Template at the first button's top; the item loop shifts it down by step before each
        // copy.
        if (this.middlePath == null) {
            this.middlePath = new Path();
            this.middlePath.moveTo(left + padding, top + padding);
            this.middlePath.rLineTo(width - this.itemGap, 0.0f);
            float itemHeight = step - padding;
            this.middlePath.rLineTo(0.0f, itemHeight);
            this.middlePath.rLineTo(-(width - this.itemGap), 0.0f);
            this.middlePath.rLineTo(0.0f, -itemHeight);
            this.middlePath.close();
        }
        if (this.lastPath == null) {
            this.lastPath = new Path();
            // The last button starts one step below the button before it.
            this.lastPath.moveTo(left + (float) padding, top + padding + (this.items.size() - 1) * step);
            // Unlike the parent, the last button is a plain rectangle; with 4 items and step 71.5,
            // its top edge is 214.5 below the first button's.
            this.lastPath.rLineTo(width - this.itemGap, 0.0f);
            float itemHeight = step - padding;
            this.lastPath.rLineTo(0.0f, itemHeight);
            this.lastPath.rLineTo(-(width - this.itemGap), 0.0f);
            this.lastPath.rLineTo(0.0f, -itemHeight);
            this.lastPath.close();
            this.items.get(this.items.size() - 1).path = this.lastPath;
        }
        // Both gradients span the whole stack, so the shading changes from the top button to the
        // bottom one rather than within each button.
        if (this.normalGradient == null) {
            this.normalGradient = new LinearGradient(0.0f, top + padding, 0.0f, top + height - padding, this.normalGradientStart, this.normalGradientEnd, Shader.TileMode.CLAMP);
        }
        if (this.selectedGradient == null) {
            this.selectedGradient = new LinearGradient(0.0f, top + padding, 0.0f, top + height - padding, this.selectedGradientStart, this.selectedGradientEnd, Shader.TileMode.CLAMP);
        }
        // The shift builds up: middle item 1 starts one step below item 0, and item 2 two steps
        // below.
        if (this.translationMatrix == null) {
            this.translationMatrix = new Matrix();
            this.translationMatrix.setTranslate(0.0f, step);
        }

        // Paths and hit regions are made once, and later calls reuse them.
        for (ButtonItem buttonItem : this.items) {
            if (buttonItem.path == null) {
                this.middlePath.transform(this.translationMatrix);
                buttonItem.path = new Path(this.middlePath);
            }
            if (buttonItem.clipRegion == null) {
                buttonItem.path.computeBounds(buttonItem.bounds, true);
                buttonItem.clipRegion = new Region((int) buttonItem.bounds.left, (int) buttonItem.bounds.top,
                        (int) buttonItem.bounds.right, (int) buttonItem.bounds.bottom);
                buttonItem.hitRegion.setPath(buttonItem.path, buttonItem.clipRegion);
            }
            LinearGradient lingrad = this.normalGradient;
            if (buttonItem.isSelected()) {
                lingrad = this.selectedGradient;
            }
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setShader(lingrad);
            if (canvas != null) {
                canvas.drawPath(buttonItem.path, this.fillPaint);
            }

            this.fillPaint.setShader(null);
            int strokeColor = this.normalGradientEnd;
            if (buttonItem.isSelected()) {
                strokeColor = this.selectedGradientEnd;
            }
            this.fillPaint.setStyle(Paint.Style.STROKE);
            this.fillPaint.setStrokeWidth(this.strokeWidth);
            this.fillPaint.setColor(strokeColor);
            if (canvas != null) {
                canvas.drawPath(buttonItem.path, this.fillPaint);
            }
            if (buttonItem.isSelected()) {
                buttonItem.textPaint.setColor(this.selectedTextColor);
            } else {
                buttonItem.textPaint.setColor(this.normalTextColor);
            }
            Drawable icon = null;
            if (buttonItem.unselectedDrawable != null && !buttonItem.isSelected()) {
                icon = buttonItem.unselectedDrawable;
            }
            if (buttonItem.selectedDrawable != null && buttonItem.isSelected()) {
                icon = buttonItem.selectedDrawable;
            }
            float textHeight = buttonItem.bounds.top + (buttonItem.bounds.height() + buttonItem.labelHeight) / 2.0f;
            if (icon != null) {
                float ratio = (float) icon.getIntrinsicWidth() / icon.getIntrinsicHeight();
                // Icon width is limited by the full inner width, while the height limits come from
                // this button's own bounds.
                float maxWidth = width - this.itemGap * 2 - this.labelPadding * 2;
                // Without a label the icon may use the button's whole height.
                float maxHeight = buttonItem.bounds.height() - this.labelPadding * 2;
                if (!"".equals(buttonItem.label)) {
                    maxHeight = buttonItem.bounds.height() - this.labelPadding * 3 - buttonItem.labelHeight;
                }
                float curHeight = maxWidth / ratio;
                float curWidth = maxWidth;
                if (curHeight > maxHeight) {
                    curHeight = maxHeight;
                    curWidth = ratio * maxHeight;
                }
                // With a label, the icon's top sits a third of the spare height, less the label's
                // height, below the button's top; without one, the icon is centred.
                float delta2 = buttonItem.bounds.height() - curHeight;
                int vstart = (int) (buttonItem.bounds.top + delta2 / 2.0f);
                if (!"".equals(buttonItem.label)) {
                    vstart = (int) (buttonItem.bounds.top + (delta2 - buttonItem.labelHeight) / 3.0f);
                }
                float vend = vstart + curHeight;
                // The label baseline then sits labelPadding plus labelHeight below the icon's
                // bottom.
                textHeight = this.labelPadding + vend + buttonItem.labelHeight;
                float itemLeft = buttonItem.bounds.left;
                // Horizontal centring uses the full inner width, measured from the item's left
                // bound.
                icon.setBounds((int) ((width - curWidth) / 2.0f + itemLeft), vstart,
                        (int) (itemLeft + (width + curWidth) / 2.0f), (int) vend);
                if (canvas != null) {
                    icon.draw(canvas);
                }
            }
            if (canvas != null) {
                canvas.drawText(buttonItem.label,
                        buttonItem.bounds.left + (buttonItem.bounds.width() - buttonItem.labelWidth) / 2.0f,
                        textHeight, buttonItem.textPaint);
            }
        }
        // Shadow pass after all buttons, as in the parent, so the glows sit above neighbouring
        // buttons.
        for (ButtonItem buttonItem : this.items) {
            if (buttonItem.isSelected() && this.shadowFilter != null) {
                this.shadowPaint.setColor(this.shadowColor);
                this.shadowPaint.setMaskFilter(this.shadowFilter);
                if (canvas != null) {
                    canvas.drawPath(buttonItem.path, this.shadowPaint);
                }
            }
        }
    }
}
