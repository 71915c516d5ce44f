/*
 * Builds a color picker from two stacked wheel views inside a frame, of which only the one chosen
 * by secondaryActive is shown and receives colors, segment lookups and new selectors. Dynamic
 * colors are ColorSelector child views laid over the wheel and placed in onMeasure from their own
 * color. Static colors are wheel segments marked as selected. Count limits read from layout
 * attributes bound how many of each may be added or removed, and an optional listener is notified
 * after each change.
 */
package com.gartaro.djapp.design.components.dasColorWheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import selector.SelectorBase;

import app.colorwheel.ColorSelector;
import app.colorwheel.ColorWheelListener;
import app.colorwheel.ColorWheelView;
import app.colorwheel.WheelSegment;

import app.device.AttrIds;

import java.util.ArrayList;
import java.util.List;

import app.alratro.DmxColor;

public class DASColorWheel extends FrameLayout {

    //Contatore per accesso Dinamico
    public int maxDynamicColor = 6;
    /**
     * Removing a dynamic color is refused unless more than this many selectors exist.
     */
    public int minDynamicColor = 1;

    //Contatore per accesso Statico
    public int maxStaticColor = 6;
    /**
     * Deselecting a static segment is refused unless more than this many are selected.
     */
    public int minStaticColor = 0;

    private String label = "";

    private ColorWheelView primaryWheel;
    private ColorWheelView secondaryWheel;
    private ArrayList<ColorSelector> dynamicSelections;
    private ArrayList<WheelSegment> staticSelections;
    private boolean dynamicMode;
    /**
     * Decides which wheel is visible and which one receives colors, segment lookups and new
     * selectors.
     */
    private boolean secondaryActive;

    ColorWheelListener listener;

    public DASColorWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * Each field keeps its default unless the matching attribute is present. Afterwards each
     * minimum is lowered to its maximum, so a minimum of 8 with a maximum of 6 becomes 6.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.attrSetYarrow,
                defStyleAttr, 0);

        if( typedArray.hasValue(7) ){
            label = typedArray.getString(7);
        }

        if( typedArray.hasValue(2) ){
            maxDynamicColor = typedArray.getInt(2, maxDynamicColor);
        }

        if( typedArray.hasValue(4) ){
            minDynamicColor = typedArray.getInt(4, minDynamicColor);
        }

        if( typedArray.hasValue(3) ){
            maxStaticColor = typedArray.getInt(3, maxStaticColor);
        }

        if( typedArray.hasValue(5) ){
            minStaticColor = typedArray.getInt(5, minStaticColor);
        }

        if( minDynamicColor > maxDynamicColor ){
            minDynamicColor = maxDynamicColor;
        }

        if( minStaticColor > maxStaticColor ){
            minStaticColor = maxStaticColor;
        }

        // The typed array must not be used after this call.
        typedArray.recycle();

        dynamicSelections = new ArrayList<ColorSelector>();
        staticSelections = new ArrayList<WheelSegment>();

        secondaryWheel = new ColorWheelView(getContext(), attrs, defStyleAttr);
        // Gives each wheel a reference back to this container.
        secondaryWheel.setColorWheel(this);
        primaryWheel = new ColorWheelView(getContext(), attrs, defStyleAttr);
        primaryWheel.setColorWheel(this);

        // The primary wheel is added first, so the secondary wheel draws above it, and selectors
        // added later draw above both.
        addView(primaryWheel);
        addView(secondaryWheel);
    }

    /**
     * Worked example for a smaller side of 300: the secondary selector band is 3300/100 = 33. The
     * primary radius is 150 minus both border widths minus half the shadow. The secondary radius
     * also subtracts the 33. Integer division truncates the band, so 250 gives 27.
     */
    private void updateWheelRadii(int _width, int _height, float _shadowRadius) {
        primaryWheel.setHeightSelector(0);
        secondaryWheel.setHeightSelector((Math.min(_width, _height) * 11) / 100);
        primaryWheel.setColorWheelRadius((Math.min(_width, _height) / 2.0f) - primaryWheel.getSelectorBorderWidth() - primaryWheel.getColorWheelBorderWidth() - _shadowRadius / 2);
        secondaryWheel.setColorWheelRadius((Math.min(_width, _height) / 2.0f) - ((Math.min(_width, _height) * 11) / 100) - secondaryWheel.getSelectorBorderWidth() - secondaryWheel.getColorWheelBorderWidth() - _shadowRadius / 2);
    }

    public void setColorWheelColor(int _color){
        if( !secondaryActive )
            primaryWheel.addColor(_color);
        else
            secondaryWheel.addColor(_color);
    }

    /**
     * A color with no segment on the active wheel leaves the selection unchanged.
     */
    public void selectStaticColor(int _color, boolean _updateDMX){
        WheelSegment seg = null;
        if( !secondaryActive )
            seg = primaryWheel.findSegment(_color);
        else
            seg = secondaryWheel.findSegment(_color);
        if( seg != null)
            toggleStaticColor(seg, _color, _updateDMX);
    }


    /**
     * Existing selections are not cleared here. Each saved color is added to the wheel chosen by
     * the new flag.
     */
    public void restoreState(boolean _dynamic, boolean _secondaryActive, List<DmxColor> _colors ){
        dynamicMode = _dynamic;
        secondaryActive = _secondaryActive;

        for( int i = 0; i < _colors.size(); ++i )
            setColorWheelColor(_colors.get(i).getColor());
    }

    public void clearAll(){
        clearDynamicColors(true);
        clearStaticColors(true);
    }

    /**
     * Each selector view is removed before the list is emptied, so no view is left without a list
     * entry.
     */
    public void clearDynamicColors(boolean _sendData){
        for( ColorSelector sel : dynamicSelections){
            removeView(sel);
        }

        dynamicSelections.clear();

        if( listener != null && _sendData )
            listener.onWheelShown(this);
    }

    public void clearStaticColors(boolean _sendData){

        for( WheelSegment seg : staticSelections ){
            seg.setSelected(false);
        }

        staticSelections.clear();

        if( listener != null && _sendData )
            listener.onWheelHidden(this);
    }

    /**
     * Values come out in list order, which is the order the selectors were added, with removed
     * ones skipped.
     */
    public int[] getSelectedRGBColor() {

        int []iArr = new int[dynamicSelections.size()];
        int i = 0;

        for( ColorSelector sel : dynamicSelections)
            iArr[i++] = sel.getColor();

        return iArr;
    }

    public int[] getSelectedStaticColor() {
        int []iArr = new int[staticSelections.size()];
        int i = 0;

        for( WheelSegment seg : staticSelections)
            iArr[i++] = seg.getColor();

        return iArr;
    }

    /**
     * Implementa il comportamento per l'aggiunta di un colore dinamico
     */
    public ColorSelector addDynamicColor(int _color) {

        // At the limit nothing is added and null is returned, so callers must check the result.
        // The shadow radius always comes from the secondary wheel.
        if( dynamicSelections.size() < maxDynamicColor ) {
            ColorSelector selector = new ColorSelector(getContext());
            selector.setShadowRadius(secondaryWheel.getShadowRadius());
            if( !secondaryActive )
                selector.setColorWheelView(primaryWheel);
            else
                selector.setColorWheelView(secondaryWheel);

            selector.setColor(_color);
            dynamicSelections.add(selector);


            // The new view is placed at its color on the next measure pass.
            addView(selector);

            if( listener != null )
                listener.onSelectorMoved(this, selector);

            return selector;
        }

        return null;
    }

    /**
     * bringToFront lets this selector draw above the others. requestLayout triggers onMeasure,
     * which moves the selector to match its new color.
     */
    public void updateDynamicColor(ColorSelector _sel, int _color){
        _sel.bringToFront();
        _sel.setColor(_color);
        _sel.requestLayout();

        if( listener != null)
            listener.onWheelShown(this);
    }

    public void toggleStaticColor(WheelSegment _seg, int _color, boolean _sendData){
        // After clearing, a segment that was already selected is unselected, so with a maximum of
        // 1 toggling it selects it again.
        if( maxStaticColor == 1)
            clearStaticColors(_sendData);

        if( staticSelections.size() < maxStaticColor && !_seg.isSelected() ){
            _seg.setSelected(true);
            _seg.setColor(_color);
            staticSelections.add(_seg);
            if( listener != null && _sendData)
                listener.onWheelHidden(this);
        }else if( _seg.isSelected() && staticSelections.size() > minStaticColor ){
            _seg.setSelected(false);
            staticSelections.remove(_seg);
            if( listener != null && _sendData)
                listener.onWheelHidden(this);
        }
    }

    public void removeDynamicColor(SelectorBase _selector) {
        // Both listener callbacks run only when a selector was actually removed.
        if( dynamicSelections.size() > minDynamicColor ){
            dynamicSelections.remove(_selector);
            removeView(_selector);
            if( listener != null )
                listener.onWheelShown(this);
            if( listener != null )
                listener.onSelectionCleared();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Uses 11% of the smaller padded side plus the primary shadow, which is the same band that
        // updateWheelRadii uses.
        float shadowRadius = (Math.min(width, height) * 11) / 100 + primaryWheel.getShadowRadius();
        updateWheelRadii(width, height, shadowRadius);

        FrameLayout.LayoutParams lpWheel = (FrameLayout.LayoutParams)secondaryWheel.getLayoutParams();
        // Both wheels share one square params object sized to the smaller side.
        lpWheel.height = lpWheel.width = Math.min(width, height);
        secondaryWheel.setLayoutParams(lpWheel);
        primaryWheel.setLayoutParams(lpWheel);

        // Position each dynamic selector around its color on the wheel
        for(ColorSelector sel : dynamicSelections){
            if( sel.getVisibility() != View.GONE ) {
                lpWheel = (FrameLayout.LayoutParams) sel.getLayoutParams();
                lpWheel.width = (int) (shadowRadius + secondaryWheel.getShadowRadius());
                lpWheel.height = (int) (shadowRadius + secondaryWheel.getShadowRadius());
                // Margins center the selector on the point its color maps to, shifted by the
                // padding.
                lpWheel.leftMargin = (int) (sel.getXFromColor()) - lpWheel.width / 2 + getPaddingLeft();
                lpWheel.topMargin = (int) (sel.getYFromColor()) - lpWheel.height / 2 + getPaddingTop();
                sel.setLayoutParams(lpWheel);
            }
        }

        // Visibility is reapplied on every measure pass, so a changed flag only shows after the
        // next layout.
        if( !secondaryActive ) {
            secondaryWheel.setVisibility(View.GONE);
            primaryWheel.setVisibility(View.VISIBLE);
        }else{
            primaryWheel.setVisibility(View.GONE);
            secondaryWheel.setVisibility(View.VISIBLE);
        }

        primaryWheel.invalidate();
        secondaryWheel.invalidate();

        // Called last, so the children are measured with the params set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /* ------------------------------------------------------- */ /* Getter & Setter */
    /* ------------------------------------------------------- */

    public void addColor(int _color){
        // The returned selector is dropped, so a call at the limit does nothing and reports
        // nothing.
        addDynamicColor(_color);

    }


    /**
     * Returns the internal list itself, so a caller's changes to it alter the selection state.
     */
    public ArrayList<ColorSelector> getMapSelectedRGBColor() {
        return dynamicSelections;
    }

    public ArrayList<WheelSegment> getMapSelectedStaticColor() {
        return staticSelections;
    }

    public int getMaxDynamicColor() {
        return maxDynamicColor;
    }

    public int getMaxStaticColor() {
        return maxStaticColor;
    }

    public int getMinDynamicColor() {
        return minDynamicColor;
    }

    public int getMinStaticColor() {
        return minStaticColor;
    }

    /**
     * Passing null stops all notifications.
     */
    public void setListener(ColorWheelListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike initAttributes, these setters neither clamp minimums nor trim selections already
     * made.
     */
    public void setMaxDynamicColor(int maxConteggio) {
        this.maxDynamicColor = maxConteggio;
    }

    public void setMaxStaticColor(int maxAccessoStatico) {
        this.maxStaticColor = maxAccessoStatico;
    }

    public void setMinDynamicColor(int minConteggio) {
        this.minDynamicColor = minConteggio;
    }

    public void setMinStaticColor(int minAccessoStatico) {
        this.minStaticColor = minAccessoStatico;
    }
}
