/*
 * Draws a horizontal bar of toggle buttons on a single view and turns taps into selection changes.
 * The constructor reads styled attributes to build one ButtonItem per button with its label, icons
 * and text size, and prepares the paints. On the first draw, onDraw builds and caches the outline
 * and each item's path, clip region and hit region. The gesture detector then tests taps and long
 * presses against those hit regions and reports them to the listener. getViewState and
 * restoreViewState carry selection as string maps, and an inner Runnable blinks one item through a
 * Handler until stopBlinking.
 */
package com.gartaro.djapp.design.components.dasButtonGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.device.AttrIds;
import app.alratro.ViewStateHolder;

import buttons.ButtonItem;
import buttons.ButtonListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row of toggle buttons drawn as one rounded bar; taps and long presses are reported to the listener.
 */
public class DASButtonGroup extends View implements ViewStateHolder {

    /**
     * Created in the constructor before loadAttributes; onTouchEvent feeds it every event while
     * the view is enabled.
     */
    final GestureDetector gestureDetector;

    public DASButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the detector keeps receiving the events it
                // needs to report taps and long presses.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit regions are filled in by onDraw; every item whose region contains the touch
                // point is toggled and reported, not just the first.
                for (ButtonItem item : items) {
                    if (item.hitRegion.contains((int) e.getX(), (int) e.getY())) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        } else {
                            item.setSelected(true);
                        }
                        // The listener is told after the toggle, so it sees the item's new
                        // selection state.
                        if (listener != null) {
                            listener.onItemClick(DASButtonGroup.this, item);
                        }
                        item.setTextSize(DASButtonGroup.this.textSize);
                        // postInvalidate requests a redraw so the new gradient and text colour
                        // show.
                        postInvalidate();
                    }
                }
                // The tap is reported as consumed even when no item was hit.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses do not change selection; each item under the point is only reported
                // to the listener.
                for (ButtonItem item : items) {
                    if (item.hitRegion.contains((int) e.getX(), (int) e.getY())) {
                        if (listener != null) {
                            listener.onItemLongPress(DASButtonGroup.this, item);
                        }
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        loadAttributes(attrs, 0);
    }

    /**
     * Replays saved selections as clicks. For each index from 0 up to the map's size whose key
     * holds "true" (Boolean.valueOf ignores case), a new ButtonItem for that index is passed to
     * the listener. The group's own items are left unchanged here. Example:
     * {BUTTON_GROUP_0_IS_CLICKED=false, BUTTON_GROUP_1_IS_CLICKED=true} reports one click, for
     * index 1.
     */
    @Override
    public void restoreViewState(HashMap<String, String> viewState) {
        for (int i = 0; i < viewState.size(); ++i) {
            if (viewState.containsKey("BUTTON_GROUP_" + i + "_IS_CLICKED")) {
                if (Boolean.valueOf(viewState.get("BUTTON_GROUP_" + i + "_IS_CLICKED"))) {
                    ButtonItem item = new ButtonItem(this, i);
                    if (listener != null) {
                        listener.onItemClick(this, item);
                    }
                }
            }
        }
    }

    /**
     * Blink timing in milliseconds used by AutoToggle: an item stays selected for shortDelay and
     * unselected for longDelay.
     */
    private final long shortDelay = 100;
    private final long longDelay = 300;

    /**
     * Runs once from the constructor, after the field initializers have set the defaults. It
     * converts the dp defaults to pixels, lets styled attributes override them, builds the item
     * list, and prepares the paints and the optional shadow blur.
     */
    protected void loadAttributes(AttributeSet attrs, int defStyle) {

        // These conversions act on the default values only, because values read below come from
        // getDimension, which already returns pixels. Example: innerRadius 4 on a display with
        // density 2 becomes 8.
        shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shadowRadius, getResources().getDisplayMetrics());
        innerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerRadius, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
        itemGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemGap, getResources().getDisplayMetrics());
        // The int cast truncates toward zero, so any fractional pixel is dropped.
        labelPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelPadding, getResources().getDisplayMetrics());

        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.attrSetVale, defStyle, 0);

        if (a.hasValue(20)) {
            this.uid = a.getString(20);
        }

        this.buttonCount = a.getInt(4, this.buttonCount);

        defaultSpacing = a.getDimension(5, defaultSpacing);
        // Each corner falls back to defaultSpacing as just read, not to its own initial value, so
        // one spacing attribute sets all four corners unless a corner is given separately.
        radiusTopLeft = a.getDimension(11, defaultSpacing);
        radiusTopRight = a.getDimension(13, defaultSpacing);
        radiusBottomRight = a.getDimension(12, defaultSpacing);
        radiusBottomLeft = a.getDimension(10, defaultSpacing);

        this.normalGradientStart = a.getColor(18, this.normalGradientStart);
        this.normalGradientEnd = a.getColor(2, this.normalGradientEnd);
        this.selectedGradientStart = a.getColor(19, this.selectedGradientStart);
        this.selectedGradientEnd = a.getColor(3, this.selectedGradientEnd);
        this.normalTextColor = a.getColor(15, this.normalTextColor);
        this.selectedTextColor = a.getColor(16, this.selectedTextColor);
        this.textSize = a.getDimension(17, this.textSize);

        this.shadowColor = a.getColor(6, this.shadowColor);
        this.shadowRadius = a.getDimension(7, this.shadowRadius);
        this.fillColor = a.getColor(0, this.fillColor);
        this.innerRadius = a.getDimension(1, this.innerRadius);

        // Three string arrays: labels, drawable names for the selected state, and drawable names
        // for the unselected state (held in eventNames). Any of them is null when its attribute is
        // absent.
        CharSequence[] titles = a.getTextArray(14);
        CharSequence[] selectedIcons = a.getTextArray(9);
        CharSequence[] eventNames = a.getTextArray(8);

        // All attribute values have been copied out, so the TypedArray can be returned here.
        a.recycle();

        // A software layer is used so that the BlurMaskFilter shadow applied in onDraw takes
        // effect.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // At least two buttons are kept because onDraw gives firstPath to item 0 and lastPath to
        // the final item, and with one item the last path would replace the first. Example: a
        // count of 1 or 0 becomes 2.
        if (buttonCount <= 1) {
            buttonCount = 2;
        }
        // When a string array is shorter than buttonCount, the remaining items get no label or
        // icon from it.
        items = new ArrayList<ButtonItem>();
        for (int i = 0; i < buttonCount; ++i) {
            ButtonItem item = new ButtonItem(this, i);
            if (titles != null && i < titles.length) {
                item.label = titles[i].toString();
            }
            // Names are resolved to drawable resource ids in the app's package. getIdentifier
            // returns 0 for an unknown name, which leaves the drawable null. The lookup is skipped
            // in the layout editor.
            if (selectedIcons != null && !isInEditMode()) {
                if (i < selectedIcons.length) {
                    int selectedIcon = getResources().getIdentifier(selectedIcons[i].toString(),
                            "drawable", getContext().getPackageName());
                    if (selectedIcon != 0) {
                        // API 21 and later use the two-argument getDrawable with a null theme;
                        // earlier levels use the single-argument form.
                        if (Build.VERSION.SDK_INT >= 21) {
                            item.selectedDrawable = getResources().getDrawable(selectedIcon, null);
                        } else {
                            item.selectedDrawable = getResources().getDrawable(selectedIcon);
                        }
                    }
                }
            }
            // Same lookup as above, but the result is the icon shown while the item is not
            // selected.
            if (eventNames != null && !isInEditMode()) {
                if (i < eventNames.length) {
                    int selectedIcon = getResources().getIdentifier(eventNames[i].toString(),
                            "drawable", getContext().getPackageName());
                    if (selectedIcon != 0) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            item.unselectedDrawable = getResources().getDrawable(selectedIcon,
                                    null);
                        } else {
                            item.unselectedDrawable = getResources().getDrawable(selectedIcon);
                        }
                    }
                }
            }
            item.setTextSize(textSize);
            items.add(item);
        }

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);

        // The outer blur is created only for a positive radius outside the editor; while it stays
        // null, onDraw skips the shadow pass.
        if (shadowRadius > 0 && !isInEditMode()) {
            shadowFilter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);
        }
    }

    /**
     * Selects without clearing other items and without notifying the listener; an index at or
     * beyond the item count is ignored.
     */
    public void selectItem(int index) {
        if (index >= items.size()) {
            return;
        }
        ButtonItem item = items.get(index);
        item.setSelected(true);
        postInvalidate();
    }

    /**
     * Sets one item's state directly and ignores any out-of-range index; the listener is not
     * called. AutoToggle drives blinking through this method.
     */
    public void setItemSelected(int index, boolean selected) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        ButtonItem item = items.get(index);
        item.setSelected(selected);
        postInvalidate();
    }

    /**
     * startBlinking replaces both together and stopBlinking clears them; AutoToggle reposts itself
     * only while handler is non-null.
     */
    private AutoToggle autoToggle;
    private Handler handler;

    /**
     * Only one item blinks at a time, because any current blink is stopped first. The Handler
     * binds to the calling thread's Looper, so this must run on a thread that has one, normally
     * the UI thread.
     */
    public DASButtonGroup startBlinking(int index) {
        stopBlinking();
        autoToggle = new AutoToggle(index);
        handler = new Handler();
        // The first run is synchronous: it deselects the item and schedules the next toggle after
        // longDelay.
        autoToggle.run();
        return this;
    }

    /**
     * cancel deselects the blinking item and stops further reposting, and removeCallbacks drops
     * the run already queued. With nothing blinking, this does nothing.
     */
    public void stopBlinking() {
        if (autoToggle != null) {
            autoToggle.cancel();
            if (handler != null) {
                handler.removeCallbacks(autoToggle);
                handler = null;
            }
            autoToggle = null;
        }
    }

    /**
     * Stores one entry per item under the key BUTTON_GROUP_<index>_IS_CLICKED with the value
     * "true" or "false", the format restoreViewState reads back.
     */
    @Override
    public HashMap<String, String> getViewState() {
        HashMap<String, String> state = new HashMap<String, String>();
        for (int i = 0; i < this.items.size(); ++i) {
            state.put("BUTTON_GROUP_" + i + "_IS_CLICKED", String.valueOf(this.items.get(i).isSelected()));
        }
        return state;
    }

    /**
     * Filled by loadAttributes and indexed from 0, left to right; onDraw gives item 0 and the last
     * item the rounded end paths.
     */
    protected ArrayList<ButtonItem> items;
    protected String uid = "";
    protected int buttonCount = 4;

    protected float defaultSpacing = 0;

    /**
     * These start from defaultSpacing while it is still 0; loadAttributes overwrites all four.
     */
    protected float radiusTopLeft = defaultSpacing;
    protected float radiusTopRight = defaultSpacing;
    protected float radiusBottomRight = defaultSpacing;
    protected float radiusBottomLeft = defaultSpacing;

    protected Paint fillPaint;
    protected Paint shadowPaint;

    protected BlurMaskFilter shadowFilter;

    protected int normalGradientStart = 0xff888888;
    protected int normalGradientEnd = 0xff444444;
    protected int selectedGradientStart = 0xff00ffff;
    protected int selectedGradientEnd = 0xff0000ff;

    protected int normalTextColor = 0xff000000;
    protected int selectedTextColor = 0xffffffff;
    protected float textSize = 10;

    protected int shadowColor = 0x00000000;
    protected float shadowRadius = 0;

    protected int fillColor = 0xff000000;
    protected float innerRadius = 4;
    protected float strokeWidth = 1;
    protected float itemGap = 2;
    protected int labelPadding = -8;

    protected ButtonListener listener;

    /**
     * onDraw builds this geometry on the first draw and does not rebuild it, so it reflects the
     * size and padding seen at that time.
     */
    protected Path outlinePath;
    protected Path firstPath;
    protected Path middlePath;
    protected Path lastPath;

    protected LinearGradient normalGradient;
    protected LinearGradient selectedGradient;
    /**
     * Shifts middlePath by one button step; the shift is applied again for each middle item, so
     * each lands one step further along.
     */
    protected Matrix translationMatrix;

    public ArrayList<ButtonItem> getItems() {
        return items;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int width = getWidth() - left - right;
        int height = getHeight() - top - bottom;

        // radius is the larger of shadowRadius and innerRadius, truncated to int, and is the
        // margin between the padded edge and the buttons. inset is how far shadowRadius exceeds
        // innerRadius, or 0, and pulls the outline in. Example: shadowRadius 6 and innerRadius 4
        // give radius 6 and inset 2.
        int radius = (int) shadowRadius;
        if (shadowRadius < innerRadius) {
            radius = (int) innerRadius;
        }

        int inset = (int) (shadowRadius - innerRadius);
        if (shadowRadius < innerRadius) {
            inset = 0;
        }

        // Control-point offset for the outline's quadratic corners, scaled from innerRadius.
        final float r = innerRadius * 0.314f;

        // The outline runs clockwise from the top edge just right of the top-left corner, and each
        // side is shortened by the corner radii at its two ends.
        if (outlinePath == null) {
            outlinePath = new Path();
            outlinePath.moveTo(left + inset + radiusTopLeft, top + inset);
            outlinePath.rLineTo(width - inset * 2 - radiusTopLeft - radiusTopRight, 0);
            outlinePath.rQuadTo(radiusTopRight - r, r, radiusTopRight, radiusTopRight);
            outlinePath.rLineTo(0, height - inset * 2 - radiusTopRight - radiusBottomRight);
            outlinePath.rQuadTo(-r, radiusBottomRight - r, -radiusBottomRight, radiusBottomRight);
            outlinePath.rLineTo(-(width - inset * 2 - radiusBottomLeft - radiusBottomRight), 0);
            outlinePath.rQuadTo(-radiusBottomLeft + r, -r, -radiusBottomLeft, -radiusBottomLeft);
            outlinePath.rLineTo(0, -(height - inset * 2 - radiusTopLeft - radiusBottomLeft));
            outlinePath.rQuadTo(r, -radiusTopLeft + r, radiusTopLeft, -radiusTopLeft);
            outlinePath.close();
        }

        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The filled outline forms the background frame, and the buttons are drawn over it.
        canvas.drawPath(outlinePath, fillPaint);

        // Each button takes one step across the inner width; adding itemGap once lets n buttons
        // with n−1 gaps fill it exactly. Example: width 400, radius 8, itemGap 2 and 4 buttons
        // give step (400−16+2)/4 = 96.5, so each button is 94.5 wide.
        float step = (width - radius * 2 + itemGap) / buttonCount;

        // The first button is rounded only on its left: the right side is square, and the
        // bottom-left and top-left arcs close the shape back at the start.
        if (firstPath == null) {
            firstPath = new Path();
            firstPath.moveTo(left + radius + radiusTopLeft, top + radius);
            firstPath.rLineTo(step - itemGap - radiusTopLeft, 0);
            firstPath.rLineTo(0, height - radius * 2);
            firstPath.rLineTo(-(step - itemGap - radiusTopLeft), 0);
            firstPath.rQuadTo(-radiusBottomLeft, 0, -radiusBottomLeft, -radiusBottomLeft);
            firstPath.rLineTo(0, -(height - radius * 2 - radiusTopLeft - radiusBottomLeft));
            firstPath.rQuadTo(0, -radiusTopLeft, radiusTopLeft, -radiusTopLeft);
            firstPath.close();
            items.get(0).path = firstPath;
        }

        // A square template at the first button's position; the item loop shifts it by step before
        // each copy.
        if (middlePath == null) {
            middlePath = new Path();
            middlePath.moveTo(left + radius, top + radius);
            middlePath.rLineTo(step - itemGap, 0);
            middlePath.rLineTo(0, height - radius * 2);
            middlePath.rLineTo(-(step - itemGap), 0);
            middlePath.rLineTo(0, -(height - radius * 2));
            middlePath.close();
        }

        // Built from the right inner edge with rounded right corners; its left side sits step −
        // itemGap from that edge.
        if (lastPath == null) {
            lastPath = new Path();
            lastPath.moveTo(getWidth() - right - radius, top + radius + radiusTopRight);
            lastPath.rLineTo(0, height - radius * 2 - radiusTopRight - radiusBottomRight);
            lastPath.rQuadTo(0, radiusBottomRight, -radiusBottomRight, radiusBottomRight);
            lastPath.rLineTo(-(step - itemGap - radiusBottomRight), 0);
            lastPath.rLineTo(0, -(height - radius * 2));
            lastPath.rLineTo(step - itemGap - radiusTopRight, 0);
            lastPath.rQuadTo(radiusTopRight, 0, radiusTopRight, radiusTopRight);
            lastPath.close();
            ButtonItem item = items.get(items.size() - 1);
            item.path = lastPath;
        }

        // Both gradients run from the top to the bottom of the button area and are shared by all
        // items, so every button shows the same vertical shading.
        if (normalGradient == null) {
            normalGradient = new LinearGradient(0, top + radius, 0, top + height - radius, normalGradientStart, normalGradientEnd, Shader.TileMode.CLAMP);
        }

        if (selectedGradient == null) {
            selectedGradient = new LinearGradient(0, top + radius, 0, top + height - radius, selectedGradientStart, selectedGradientEnd, Shader.TileMode.CLAMP);
        }

        if (translationMatrix == null) {
            translationMatrix = new Matrix();
            translationMatrix.setTranslate(step, 0);
        }

        // Only middle items reach the transform, since item 0 and the last item already hold their
        // paths. The shift builds up in middlePath: with step 96.5, item 1 starts 96.5 to the
        // right of item 0 and item 2 starts 193 to the right. Later draws skip this step because
        // each path is then set.
        for (ButtonItem item : items) {
            if (item.path == null) {
                middlePath.transform(translationMatrix);
                item.path = new Path(middlePath);
            }
            // The hit region is the path clipped to its own bounding box; it is built once and
            // used by the gesture callbacks for hit testing.
            if (item.clipRegion == null) {
                item.path.computeBounds(item.bounds, true);
                item.clipRegion = new Region((int) item.bounds.left, (int) item.bounds.top,
                        (int) item.bounds.right, (int) item.bounds.bottom);
                item.hitRegion.setPath(item.path, item.clipRegion);
            }
            LinearGradient lingrad = normalGradient;
            if (item.isSelected()) {
                lingrad = selectedGradient;
            }

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShader(lingrad);
            canvas.drawPath(item.path, fillPaint);
            fillPaint.setShader(null);

            // The border uses the end colour of the current state's gradient and is drawn over the
            // fill, with the same paint switched to STROKE.
            int strokeColor = normalGradientEnd;
            if (item.isSelected()) {
                strokeColor = selectedGradientEnd;
            }
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(strokeWidth);
            fillPaint.setColor(strokeColor);
            canvas.drawPath(item.path, fillPaint);

            if (item.isSelected()) {
                item.textPaint.setColor(selectedTextColor);
            } else {
                item.textPaint.setColor(normalTextColor);
            }

            // Picks the icon for the current state; an item with no drawable for that state draws
            // only its label.
            Drawable icon = null;
            if (item.unselectedDrawable != null && !item.isSelected()) {
                icon = item.unselectedDrawable;
            }
            if (item.selectedDrawable != null && item.isSelected()) {
                icon = item.selectedDrawable;
            }

            // The default baseline centres a label of labelHeight vertically within the button's
            // bounds.
            float textHeight = item.bounds.top + (item.bounds.height() + item.labelHeight) / 2.0f;
            // The icon keeps its aspect ratio: it fills the allowed width unless that makes it too
            // tall, and is then sized by height. Example: a 48×24 icon has ratio 2, so with
            // maxWidth 80 it would be 40 high; if maxHeight is 30, it becomes 60×30. A label
            // reserves its own height plus one more padding.
            if (icon != null) {
                float ratio = icon.getIntrinsicWidth() / (float) icon.getIntrinsicHeight();
                float maxWidth = step - itemGap * 2 - labelPadding * 2;
                float maxHeight = height - radius * 2 - labelPadding * 2;
                if (!item.label.equals("")) {
                    maxHeight = height - radius * 2 - labelPadding * 3 - item.labelHeight;
                }
                float curHeight = maxWidth / ratio;
                float curWidth = maxWidth;
                if (curHeight > maxHeight) {
                    curHeight = maxHeight;
                    curWidth = ratio * maxHeight;
                }
                // Without a label, the icon is centred vertically in the padded area; with one,
                // the spare space is split so the label fits under the icon.
                float delta = height - curHeight;
                int vstart = (int) (top + delta / 2.0f);
                if (!item.label.equals("")) {
                    vstart = top + radius + (int) ((delta - item.labelHeight - radius * 2) / 3.0f);
                }
                float vend = vstart + curHeight;
                // With an icon, the label baseline moves below it, labelPadding plus labelHeight
                // under the icon's bottom.
                textHeight = labelPadding + vend + item.labelHeight;
                // Centres the icon horizontally within one step, starting at the item's left
                // bound.
                int hstart = (int) (item.bounds.left + (step - curWidth) / 2.0f);
                int hend = (int) (item.bounds.left + (step + curWidth) / 2.0f);
                icon.setBounds(hstart, vstart, hend, (int) vend);
                icon.draw(canvas);
            }
            // The label is centred horizontally using labelWidth; an empty label draws nothing
            // visible.
            canvas.drawText(item.label, item.bounds.left + (item.bounds.width() - item.labelWidth) / 2.0f, textHeight, item.textPaint);
        }

        // Shadows are drawn in a second pass after every button, so a selected item's glow is not
        // covered by later buttons. The OUTER blur paints only outside the path.
        for (ButtonItem item : items) {
            if (!item.isSelected()) {
                continue;
            }
            if (shadowFilter != null) {
                shadowPaint.setColor(shadowColor);
                shadowPaint.setMaskFilter(shadowFilter);
                canvas.drawPath(item.path, shadowPaint);
            }
        }
    }

    /**
     * A disabled group still consumes touches but passes none to the detector, so nothing toggles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        return this.gestureDetector.onTouchEvent(event);
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Clears every item without calling the listener, then redraws.
     */
    public void deselectAll() {
        for (ButtonItem item : items) {
            item.setSelected(false);
        }
        postInvalidate();
    }

    /**
     * Blinks one item by toggling its selection through the handler until cancelled.
     */
    class AutoToggle implements Runnable {

        /**
         * column is the item index, running stops reposting once cancel clears it, and highPhase
         * is the state to apply on the next run.
         */
        private int column;
        private boolean running;
        private boolean highPhase;

        AutoToggle(int column) {
            this.column = column;
            running = true;
            highPhase = false;
        }

        /**
         * Leaves the item deselected; a run that is already queued finds running false and does
         * nothing.
         */
        private void cancel() {
            running = false;
            setItemSelected(column, false);
        }

        /**
         * Each run applies highPhase, flips it, and reposts itself. The item is deselected for
         * longDelay and selected for shortDelay, a 400 ms cycle. Posting is skipped once
         * stopBlinking has cleared the handler.
         */
        @Override
        public void run() {
            if (running) {
                setItemSelected(column, highPhase);
                long delay;
                if (highPhase) {
                    highPhase = false;
                    delay = shortDelay;
                } else {
                    highPhase = true;
                    delay = longDelay;
                }
                if (handler != null) {
                    handler.postDelayed(this, delay);
                }
            }
        }
    }
}
