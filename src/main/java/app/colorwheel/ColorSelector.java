/*
 * Keeps one colour as hue, saturation and value in hsv and maps it to and from pixel positions on
 * the wheel of a ColorWheelView. setColorWheelView must run before any coordinate method, since
 * each one reads that view's size, padding and radius. getXFromColor and getYFromColor place the
 * colour, while angleOf and distanceFrom turn a touch point into a hue angle and a raw pixel
 * distance that the wheel view then clamps and scales into saturation.
 */
package app.colorwheel;

import android.content.Context;
import android.graphics.Color;

import selector.SelectorBase;

public class ColorSelector extends SelectorBase {
    public ColorWheelView colorWheelView;

    //=======================================================
    // Variables
    //=======================================================
    private float[] hsv = new float[3];

    //=======================================================
    // Constructor
    //=======================================================
    public ColorSelector(Context context) {
        super(context);
    }

    //=======================================================
    // Color Conversions
    //=======================================================

    // X coordinate on the circle, based on the color's angle
    public float getXFromColor() {
        // The offset from the content centre is minus radius times saturation along the hue angle,
        // so hue 0 at saturation 1 lands one radius left of centre, where the hue disc puts red.
        return  (float)( -colorWheelView.getColorWheelRadius() * hsv[1] * Math.cos(hsv[0] * Math.PI / 180))
                + colorWheelView.getPaddingLeft()
                + (colorWheelView.getMeasuredWidth() - colorWheelView.getPaddingLeft() - colorWheelView.getPaddingRight()) / 2.0f;
    }

    // Y coordinate on the circle, based on the color's angle
    public float getYFromColor() {
        return  (float)( -colorWheelView.getColorWheelRadius() * hsv[1] * Math.sin(hsv[0] * Math.PI / 180))
                + colorWheelView.getPaddingTop()
                + (colorWheelView.getMeasuredHeight() - colorWheelView.getPaddingTop() - colorWheelView.getPaddingBottom()) / 2.0f;
    }

    // Determines the angle between a point and the middle of the circle
    public float angleOf(float x, float y) {
        int width = colorWheelView.getWidth() - colorWheelView.getPaddingLeft() - colorWheelView.getPaddingRight();
        int height = colorWheelView.getHeight() - colorWheelView.getPaddingTop() - colorWheelView.getPaddingBottom();
        // Integer division truncates the half size, so a content width of 201 puts the centre 100
        // px right of the left padding.
        float dx = x - (width / 2) - colorWheelView.getPaddingLeft();
        float dy = y - (height / 2) - colorWheelView.getPaddingTop();

        // The exact centre has no direction and is given hue 0.
        if(dx == 0 && dy == 0) return 0;

        // Adding pi moves the range to 0..360 degrees and undoes getXFromColor: a point one radius
        // right of centre gives 180, the hue placed on the right.
        float result = (float) ((Math.atan2(dy, dx) + Math.PI) * 180 / Math.PI);
        return result;
    }

    // Distance between a point and the middle of the circle
    public float distanceFrom(float x, float y) {
        int width = colorWheelView.getWidth() - colorWheelView.getPaddingLeft() - colorWheelView.getPaddingRight();
        int height = colorWheelView.getHeight() - colorWheelView.getPaddingTop() - colorWheelView.getPaddingBottom();
        float dx = x - (width / 2) - colorWheelView.getPaddingLeft();
        float dy = y - (height / 2) - colorWheelView.getPaddingTop();
        return  (float) Math.sqrt(dx * dx + dy * dy );
    }

    //=======================================================
    // Color Getters & Setters
    //=======================================================
    public void setColor(int pHighlight) {
        highlightColor = pHighlight;
        // Only hsv feeds getColor and the coordinate methods; highlightColor is a field inherited
        // from SelectorBase.
        Color.colorToHSV(pHighlight, hsv);
        invalidate();
    }

    public int getColor() {
        // HSVToColor gives full alpha, so any alpha passed to setColor is not returned here.
        return Color.HSVToColor(hsv);
    }

    //=======================================================
    // Getters & Setters
    //=======================================================
    public ColorWheelView getColorWheelView() {
        return colorWheelView;
    }

    public void setColorWheelView(ColorWheelView colorWheelView) {
        this.colorWheelView = colorWheelView;
    }
}
