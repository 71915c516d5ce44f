/*
 * Draws a square, round control with an outer ring of sections and an inner disc of pie-shaped
 * buttons, and reports touches on them. The constructor reads layout attributes into the two item
 * lists and the paint settings. onMeasure forces a square size, picks a default inner radius and
 * clears every cached path, region and shader. onDraw then rebuilds those caches lazily and paints
 * sections, buttons, icons and labels, and onTouchEvent hit-tests the regions that drawing built.
 * Selection is saved as a string map through getViewState and read back through restoreViewState.
 */
package com.gartaro.djapp.design.components.dasControlWheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import h4.WheelItem;
import h4.WheelListener;

import app.device.StyleableAttrs;

import app.alratro.ViewStateHolder;

import app.event.WheelTouchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class DASControlWheel extends View implements ViewStateHolder {

    protected String uid = "";          // Unique id used when the wheel state is saved

    /**
     * Template wedge for the section ring. Each section copies it and it is then rotated one step,
     * so it must be reset together with the items' paths.
     */
    private Path sectionRingPath;
    /**
     * Shared by the section and button loops; setRotate replaces its previous rotation before each
     * use.
     */
    private Matrix rotationMatrix;
    private Paint paint;
    private Paint shadowPaint;
    private RectF outerBounds;
    private RectF innerBounds;
    private BlurMaskFilter blurFilter;
    /**
     * Padded drawing size, recomputed at the start of every draw.
     */
    private int contentWidth;
    private int contentHeight;

    private int sectionCount = 6;
    private int buttonCount = 4;
    private int sectionFillColor = Color.DKGRAY;
    private int shadowColor = 0;
    private int gradientStartColor = Color.BLUE;
    private int gradientEndColor = Color.CYAN;
    private float innerRadius = 0;
    private float strokeWidth = 4;
    private float blurRadius = 9;
    /**
     * Converted to pixels in readAttributes before it is used as the attribute fallback.
     */
    private float textSize = 10;                    // Text size in points (pt)
    private int textColor = Color.BLACK;            // Text color of an item that is not selected
    private int selectedTextColor = Color.WHITE;    // Text color of a selected item
    /**
     * Stays true when no inner radius attribute is set, so onMeasure recomputes the default radius
     * on every measure.
     */
    private boolean innerRadiusUnset = false;
    private RectF buttonRingBounds = null;
    private Path buttonRingPath = null;


    protected ArrayList<WheelItem> sectionItems;
    protected ArrayList<WheelItem> buttonItems;

    private int radialEndColor = Color.rgb(13,13,13);
    private int radialStartColor = Color.rgb(30, 30, 30);
    private int iconGap = 0;

    protected WheelListener listener;

    /**
     * Keys here are returned by getViewState but are never read back into this map.
     */
    private HashMap<String, String> extraViewState = new HashMap<>();  // Extra entries added to the saved view state
    /**
     * Filled by restoreViewState with every restored entry except IS_CLICKED.
     */
    private HashMap<String, String> selectedPreset = new HashMap<>();

    public DASControlWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    @Override
    public void restoreViewState(HashMap<String, String> hashMap) {
        // The previous preset is dropped, so the map holds only the entries from the latest
        // restore.
        selectedPreset.clear();
        Set set = hashMap.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry)iterator.next();
            switch ((String)mentry.getKey()) {
                // Integer.valueOf throws on a non-numeric value. The -1 written by getViewState
                // when nothing is selected falls outside the range check in
                // setSectionItemSelected, so it does nothing.
                case "IS_CLICKED": setSectionItemSelected(Integer.valueOf(hashMap.get("IS_CLICKED")));
                    break;
                default:  selectedPreset.put((String)mentry.getKey(), (String)mentry.getValue());
            }
        }
    }

    protected void readAttributes(AttributeSet attrs, int defStyle) {
        // Defaults are turned into pixels first because getDimension returns pixels. A fallback
        // left in dp or pt would not match a value read from XML.
        blurRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, blurRadius, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, textSize, getResources().getDisplayMetrics());

        // Each numeric index below selects one entry of attrSetZephyr, and the value falls back to
        // the current field when the attribute is absent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrSetZephyr , defStyle, 0);

        sectionFillColor = a.getColor(12, sectionFillColor);
        shadowColor = a.getColor(4, shadowColor);
        gradientStartColor = a.getColor(17, gradientStartColor);
        gradientEndColor = a.getColor(0, gradientEndColor);
        blurRadius = a.getDimension(5, blurRadius);
        // These counts fix how many items are built below and how many angular steps onDraw
        // divides the circle into.
        sectionCount = a.getInt(1, sectionCount);
        buttonCount = a.getInt(8, buttonCount);
        if(a.hasValue(18)) {
            uid = a.getString(18);
        }
        if(a.hasValue(3)) {
            // An explicit radius can still be replaced in onMeasure if it reaches half the view's
            // side.
            innerRadius = a.getDimension(3, innerRadius);
        } else {
            innerRadiusUnset = true;
        }
        strokeWidth = a.getDimension(2, strokeWidth);

        textSize = a.getDimension(16, textSize);
        textColor = a.getColor(14, textColor);
        selectedTextColor = a.getColor(15, selectedTextColor);

        CharSequence[] sectionNames = a.getTextArray(13);
        CharSequence[] sectionNormalIcons = a.getTextArray(7);
        CharSequence[] sectionSelectedIcons = a.getTextArray(6);
        CharSequence[] buttonNames = a.getTextArray(11);
        CharSequence[] buttonNormalIcons = a.getTextArray(10);
        CharSequence[] buttonSelectedIcons = a.getTextArray(9);

        // All values are copied out before recycling, because the TypedArray must not be used
        // afterwards.
        a.recycle();

        // Render this view in a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // One item per section is always created, even when fewer names or icons are given;
        // missing entries leave the item's label and icons at whatever WheelItem sets.
        sectionItems = new ArrayList<>();
        for(int i=0; i < sectionCount; i++){
            WheelItem item = new WheelItem(i, this);
            if(sectionNames != null){
                if(i < sectionNames.length) {
                    item.label = sectionNames[i].toString();
                }
                // Text size is applied only when a name array exists, regardless of whether this
                // index has a name.
                item.setTextSize(textSize);
            }
            // Icons are skipped in the layout editor, and names are resolved as drawable resources
            // of the app's own package.
            if(sectionNormalIcons != null && !isInEditMode()){
                if(i < sectionNormalIcons.length) {
                    int drawableId = getResources().getIdentifier(sectionNormalIcons[i].toString(), "drawable", getContext().getPackageName());
                    // The theme-aware getDrawable overload exists only from Lollipop on, so older
                    // devices use the deprecated one.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        item.selectedIcon = getResources().getDrawable(drawableId, null);
                    } else {
                        item.selectedIcon = getResources().getDrawable(drawableId);
                    }
                }
            }
            if(sectionSelectedIcons != null  && !isInEditMode()){
                if(i < sectionSelectedIcons.length) {
                    int drawableId = getResources().getIdentifier(sectionSelectedIcons[i].toString(), "drawable", getContext().getPackageName());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        item.normalIcon = getResources().getDrawable(drawableId, null);
                    } else {
                        item.normalIcon = getResources().getDrawable(drawableId);
                    }
                }
            }
            sectionItems.add(item);
        }

        buttonItems = new ArrayList<>();
        for(int i=0; i < buttonCount; i++){
            WheelItem item = new WheelItem(i, this);
            if(buttonNames != null){
                if(i < buttonNames.length) {
                    item.label = buttonNames[i].toString();
                }
                item.setTextSize(textSize);
            }
            if(buttonNormalIcons != null  && !isInEditMode()){
                if(i < buttonNormalIcons.length) {
                    int drawableId = getResources().getIdentifier(buttonNormalIcons[i].toString(), "drawable", getContext().getPackageName());
                    // getIdentifier returns 0 for an unknown name, and such a name is skipped here
                    // instead of being loaded.
                    if(drawableId != 0) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            item.selectedIcon = getResources().getDrawable(drawableId, null);
                        } else {
                            item.selectedIcon = getResources().getDrawable(drawableId);
                        }
                    }
                }
            }
            if(buttonSelectedIcons != null  && !isInEditMode()){
                if(i < buttonSelectedIcons.length) {
                    int drawableId = getResources().getIdentifier(buttonSelectedIcons[i].toString(), "drawable", getContext().getPackageName());
                    if(drawableId != 0) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            item.normalIcon = getResources().getDrawable(drawableId, null);
                        } else {
                            item.normalIcon = getResources().getDrawable(drawableId);
                        }
                    }
                }
            }

            buttonItems.add(item);
        }
        // Drawing objects are created once here and reused by every onDraw call.
        rotationMatrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);

        buttonRingPath = new Path();

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);

        // Without a filter, onDraw skips the shadow entirely. The filter needs the software layer
        // set above, because hardware-accelerated canvases ignore BlurMaskFilter.
        if(blurRadius > 0 && !isInEditMode()) {
            blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
        }


    }

    /**
     * Builds a new list on each call, holding the selected buttons in their ring order.
     */
    public ArrayList<WheelItem> getButtonItemsSelected(){
        ArrayList<WheelItem> items = new ArrayList<WheelItem>();
        for(WheelItem item: buttonItems){
            if(item.isSelected()){
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Same as for buttons, but over the outer sections.
     */
    public ArrayList<WheelItem> getSectionItemsSelected(){
        ArrayList<WheelItem> items = new ArrayList<>();
        for(WheelItem item: sectionItems){
            if(item.isSelected()){
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public HashMap<String, String> getViewState() {
        HashMap<String, String> params = new HashMap<>();
        // When several sections are selected, the highest index wins; -1 means none is selected.
        int pos = -1;
        for(int i = 0; i < sectionItems.size(); i++) {
            if(sectionItems.get(i).isSelected()) {
                pos = i;
            }
        }
        params.put("IS_CLICKED", String.valueOf(pos));
        // Extra entries are added after IS_CLICKED, so an extra key named IS_CLICKED would replace
        // the selection index.
        if (!extraViewState.isEmpty()) {
            for (Map.Entry<String, String> entry : extraViewState.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on each draw, though the bounds below are built only when onMeasure has
        // cleared them.
        contentWidth  = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Compute paths bounds...
        if(outerBounds == null){
            // Reduce the size by the amount required for the blur not to be clipped
            outerBounds = new RectF(getPaddingLeft() + blurRadius,
                    getPaddingTop() + blurRadius,
                    contentWidth + getPaddingLeft() - blurRadius,
                    contentHeight + getPaddingTop() - blurRadius);
        }

        // The inner edge of the section ring; the space inside holds the buttons.
        if(innerBounds == null){
            innerBounds = new RectF(getPaddingLeft() + innerRadius,
                    getPaddingTop() + innerRadius,
                    contentWidth + getPaddingLeft() - innerRadius,
                    contentHeight + getPaddingTop() - innerRadius);
        }

        // With sectionCount 6 this is an outer arc from 60° back to 0° joined to an inner arc from
        // 0° to 60°, closed into one annular sector. Angles grow clockwise from the right, because
        // the canvas y axis points down.
        if(sectionRingPath == null){
            sectionRingPath = new Path();
            sectionRingPath.arcTo(outerBounds, 360 / sectionCount, -360/sectionCount, true);
            sectionRingPath.arcTo(innerBounds, 0, 360/sectionCount, false);
            sectionRingPath.close();
        }

        // Rotation from one section to the next
        rotationMatrix.setRotate( 360 / sectionCount, outerBounds.centerX(), outerBounds.centerY());

        paint.setStrokeWidth(strokeWidth);


        // Only items whose path is null take a copy of the template and rotate it, so item i
        // covers degrees i*60 to (i+1)*60 when there are six sections.
        for (WheelItem item: sectionItems) {

            if(item.path == null){
                item.path = new Path(sectionRingPath);
                sectionRingPath.transform(rotationMatrix);
            }
            // Bounds and regions are only computed once after a size change
            if(item.clipRegion == null){
                // The touch region is the path clipped to its own integer bounding box, which lets
                // onTouchEvent test points against the exact wedge shape.
                item.path.computeBounds(item.bounds, true);
                item.clipRegion = new Region( (int)item.bounds.left, (int)item.bounds.top, (int)item.bounds.right,(int)item.bounds.bottom );
                item.touchRegion.setPath(item.path, item.clipRegion);
            }

            // Section border
            paint.setStyle(Paint.Style.STROKE);
            // The border is stroked first and the fill drawn over it, so the fill covers the inner
            // half of the stroke.
            paint.setColor(Color.BLACK);
            canvas.drawPath(item.path, paint);

            //Filling the section
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sectionFillColor);
            if(item.isSelected()) {
                // The vertical gradient spans the item's own bounds and is cached until onMeasure
                // clears it after a size change.
                if(item.shader == null)
                    item.shader = new LinearGradient(0,
                            item.bounds.top, 0,
                            item.bounds.bottom, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
                paint.setShader(item.shader);
            }
            canvas.drawPath(item.path, paint);

            // Clearing the shader keeps the next item's border and fill from picking up this
            // gradient.
            paint.setShader(null);
        }

        if(buttonItems.size() > 0){

            // Inset by two stroke widths beyond the inner radius so the buttons sit inside the
            // section ring's inner edge.
            if(buttonRingBounds == null){
                buttonRingBounds = new RectF(getPaddingLeft() + innerRadius + strokeWidth * 2,
                        getPaddingTop() + innerRadius + strokeWidth * 2,
                        contentWidth + getPaddingLeft() - innerRadius - strokeWidth * 2,
                        contentHeight + getPaddingTop() - innerRadius - strokeWidth * 2);
            }

            // Rebuilt on every draw, but it only matters for items whose path was cleared; each
            // such item takes the current wedge before it is rotated.
            buttonRingPath.rewind();
            // With buttonCount 4 the arc runs from 45° back to -45°. Joined to the centre, it
            // makes a quarter wedge centred on the right-hand side, and later copies turn in 90°
            // steps.
            buttonRingPath.arcTo(buttonRingBounds, 360 / buttonCount - 45, -360/buttonCount, true);
            buttonRingPath.lineTo(getPaddingLeft() + contentWidth / 2.0f, getPaddingTop() + contentHeight / 2.0f);
            buttonRingPath.close();

            rotationMatrix.setRotate( 360 / buttonCount, outerBounds.centerX(), outerBounds.centerY());

            float buttonX2;
            float buttonY2;

            // Angle of the first button's label
            float buttonAngle = 360 / buttonCount / 2 - 45;
            // For four buttons the first label angle is 90/2 - 45 = 0°, the middle of the first
            // wedge, and each loop advances it by one wedge.
            double buttonRx = Math.toRadians(buttonAngle);
            // Distance from the centre at which button icons and labels are centred.
            float buttonDrawRadius = (contentWidth / 2 - innerRadius + blurRadius) / 2;

            for (WheelItem item : buttonItems){
                if(item.path == null){
                    item.path = new Path(buttonRingPath);
                    buttonRingPath.transform(rotationMatrix);
                }
                if(item.clipRegion == null){
                    item.path.computeBounds(item.bounds, true);
                    item.clipRegion = new Region( (int)item.bounds.left, (int)item.bounds.top, (int)item.bounds.right,(int)item.bounds.bottom );
                    item.touchRegion.setPath(item.path, item.clipRegion);
                }

                paint.setStyle(Paint.Style.FILL);
                if(item.isSelected()){
                    // The radial gradient is centred on the view and reaches the inner radius, and
                    // it is cached per item like the section gradients.
                    if(item.shader == null)
                        item.shader = new RadialGradient(getPaddingLeft() + contentWidth / 2.0f, getPaddingTop() + contentHeight / 2.0f,
                                contentWidth/2 - innerRadius , radialStartColor, radialEndColor, Shader.TileMode.CLAMP);
                    paint.setShader(item.shader);
                } else {
                    // This value has zero alpha, so an unselected button's fill adds no visible
                    // colour.
                    paint.setColor(0x000000);
                }
                canvas.drawPath(item.path, paint);
                paint.setShader(null);

                //Drawing the borders
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                canvas.drawPath(item.path, paint);

                // Casting to int snaps the label anchor to whole pixels.
                buttonX2 = (int)innerBounds.centerX() + (int)(buttonDrawRadius * Math.cos(buttonRx));
                buttonY2 = (int)innerBounds.centerY() + (int)(buttonDrawRadius * Math.sin(buttonRx));


                float offsetY = 0f;
                if(item.isSelected()){
                    item.setTextColor(selectedTextColor);
                } else {
                    item.setTextColor(textColor);
                }
                // Without an icon, dropping the baseline by half the text height centres the label
                // on the anchor point.
                offsetY = buttonY2 + ((float)item.textHeight /2.0f);  //Font size
                Drawable icon = null;
                if(item.normalIcon != null && !item.isSelected()) {
                    icon = item.normalIcon;
                }
                if(item.selectedIcon != null && item.isSelected()) {
                    icon = item.selectedIcon;
                }

                if(icon != null) {
                    // The icon is fitted in a square of side s, one icon gap and one stroke in
                    // from the wedge's larger bound. For example, with s = 100 and a 50×100 icon,
                    // aRatio is 0.5 and sizeH becomes 200 > 100, so the icon is drawn 50 wide and
                    // 100 high.
                    float side = Math.max(item.bounds.width(), item.bounds.height());
                    float aRatio = (float) icon.getIntrinsicWidth() / (float) icon.getIntrinsicHeight();
                    float sizeW = side - strokeWidth * 2 - iconGap * 2.0f;
                    float sizeH = side - strokeWidth * 2 - iconGap * 2.0f;
                    if (!item.label.equals("")) {
                        sizeH -= iconGap + item.textHeight;
                    }
                    float s = Math.max(sizeW, sizeH);
                    sizeH = s / aRatio;
                    if(sizeH > s){
                        // keep the aspect ratio
                        sizeW = aRatio * s;
                        sizeH = s;
                    } else {
                        sizeW = s;
                    }
                    // With a label, the icon and text are centred as one block around the anchor,
                    // and the label baseline then sits just below the icon.
                    int centerHeight = (int) (buttonY2 - sizeH / 2.0f);
                    if (!item.label.equals("")) {
                        centerHeight = (int) (buttonY2 - ((item.textHeight + sizeH + iconGap/4) / 2.0f) + 4);
                    }
                    offsetY = centerHeight + sizeH + 6;
                    icon.setBounds((int) (buttonX2 - sizeW / 2.0f), centerHeight, (int) (buttonX2 + sizeW / 2.0f), (int) (sizeH + (float) centerHeight));
                    icon.draw(canvas);
                }
                canvas.drawText(item.label, buttonX2 - (float)item.textWidth / 2.0f, offsetY, item.textPaint);


                //Update the rotation angle for the next icon
                buttonRx += Math.toRadians(360 / buttonCount);
            }
        }



        //Fill Ring
        float itemDrawRadius = (contentWidth  - innerRadius - blurRadius) / 2;
        // Starts in the middle of the first section, such as 30° for six sections, and advances
        // one section per item.
        double itemDrawRx = Math.toRadians(360/sectionCount/2);
        float offsetY;
        for (WheelItem item: this.sectionItems) {
            // Shadow drawing
            if(item.isSelected()){
                // The OUTER blur draws only outside the path edge, giving the selected section a
                // glow, and outerBounds was inset by blurRadius so that glow is not clipped.
                if(blurFilter != null) {
                    shadowPaint.setColor(shadowColor);
                    shadowPaint.setMaskFilter(blurFilter);
                    canvas.drawPath(item.path, shadowPaint);
                }
            }

            int x2 = (int)outerBounds.centerX() + (int)((float) itemDrawRadius * Math.cos(itemDrawRx));
            int y2 = (int)outerBounds.centerY() + (int)((float) itemDrawRadius * Math.sin(itemDrawRx));

            if(item.isSelected())
                item.textPaint.setColor(selectedTextColor);
            else
                item.textPaint.setColor(textColor);

            offsetY = y2 + ((float)item.textHeight /2);
            // Draw the icon
            Drawable icon = null;
            if(item.normalIcon != null && !item.isSelected()) {
                icon = item.normalIcon;
            }
            if(item.selectedIcon != null && item.isSelected()) {
                icon = item.selectedIcon;
            }
            if(icon != null) {
                float side = Math.max(item.bounds.width(), item.bounds.height());
                float aRatio = (float) icon.getIntrinsicWidth() / (float) icon.getIntrinsicHeight();
                float sizeW = side - strokeWidth * 2 - iconGap * 2.0f;
                float sizeH = side - strokeWidth * 2 - iconGap * 2.0f;
                if (!item.label.equals("")) {
                    // The label's height and a third icon gap are taken off the icon height when
                    // there is a label.
                    sizeH = side - strokeWidth * 2 - iconGap * 3  - item.textHeight;
                }
                float s = Math.max(sizeW, sizeH);
                sizeH = s / aRatio;
                if(sizeH > s){
                    // keep the aspect ratio
                    sizeW = aRatio * s;
                    sizeH = s;
                } else {
                    sizeW = s;
                }
                int centerHeight = (int) (y2 - sizeH / 2.0f);
                if (!item.label.equals("")) {
                    centerHeight = (int) (y2 - ((item.textHeight + sizeH + iconGap/4) / 2.0f));
                }
                // The label baseline is placed below the icon, a quarter gap plus one text height
                // down.
                offsetY = centerHeight + sizeH + iconGap / 4 + item.textHeight;
                icon.setBounds((int) (x2 - sizeW / 2.0f), centerHeight, (int) (x2 + sizeW / 2.0f), (int) (sizeH + (float) centerHeight));
                icon.draw(canvas);
            }

            canvas.drawText(item.label, x2 - item.textWidth / 2.0f, offsetY, item.textPaint);
            //Update the rotation angle for the next icon
            itemDrawRx += Math.toRadians(360 / sectionCount);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These are the sizes the parent allowed, as measured by View's default logic.
        int parentWidth  = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        // The smaller side becomes both width and height, so a 400×600 slot yields 400×400.
        int desiredByDesign = parentWidth;
        // Force a square view
        if(parentWidth > parentHeight) {
            desiredByDesign = parentHeight;
        }

        // Before changing the size we must clear any size cacheable value
        outerBounds = null;
        innerBounds = null;
        sectionRingPath = null;
        buttonRingBounds = null;
        // For example, 400 px gives an icon gap of 30 px.
        iconGap = (int) (desiredByDesign * 0.075f);

        // Clean cache on each measure (change of size)
        for(WheelItem item: sectionItems){
            item.path = null;
            item.clipRegion = null;
            item.shader = null;
        }
        for(WheelItem item : buttonItems){
            item.path = null;
            item.clipRegion = null;
            item.shader = null;
        }

        // Default inner radius relative to the view size
        if(innerRadius >= (desiredByDesign / 2) || innerRadiusUnset) {
            innerRadius = desiredByDesign * 0.275f;
        }
        setMeasuredDimension(desiredByDesign, desiredByDesign);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only the press is handled, and the event is posted on the default EventBus before
        // hit-testing, whether or not any item is hit.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){

            // Notify that the wheel was touched
            EventBus.getDefault().post(new WheelTouchEvent());

            for (WheelItem item: this.sectionItems) {
                // Every item whose region contains the point is offered the touch, and the
                // listener is called only when handleTouch returns true.
                if(item.touchRegion.contains((int)motionEvent.getX(), (int)motionEvent.getY()) && item.handleTouch()) {
                    if(listener != null) {
                        listener.onSectionClicked(this, item);
                    }
                }
            }


            for (WheelItem item: this.buttonItems) {
                if(item.touchRegion.contains((int)motionEvent.getX(), (int)motionEvent.getY()) && item.handleTouch()) {
                    if(listener != null) {
                        listener.onButtonClicked(this, item);
                    }
                }
            }
        }
        // Returning true for every action claims the whole gesture, so the view keeps receiving
        // its later events.
        return true;
    }

    /**
     * A valid position selects that button without clearing the others, then notifies the
     * listener. Any other value, such as -1, clears every button without a notification.
     */
    public void setButtonItemSelected(int position) {

        if(position >= 0 && position < buttonItems.size()) {
            WheelItem item = buttonItems.get(position);
            item.setSelected(true);
            if(listener != null) {
                listener.onButtonClicked(this, item);
            }
        }
        else {
            for (WheelItem item : this.buttonItems) {
                item.setSelected(false);
            }
        }
    }

    /**
     * This only forwards the chosen section to the listener and changes no selection itself.
     * Positions out of range are ignored.
     */
    public void setSectionItemSelected(int position) {
        if(position >= 0 && position < sectionItems.size()) {
            WheelItem item = sectionItems.get(position);
            if(listener != null) {
                listener.onSectionClicked(this, item);
            }
        }
    }

    // Allow external components to put parameters in the view state
    public void putExtraState(String key, String value) {
        // Spaces in keys are replaced with underscores
        extraViewState.put(key.replace(" ", "_"), value);
    }


    /**
     * Returns the live list, so changes made by a caller change what the wheel draws and
     * hit-tests.
     */
    public ArrayList<WheelItem> getButtonItemsList() {
        return buttonItems;
    }

    public ArrayList<WheelItem> getSectionItemsList() {
        return sectionItems;
    }

    /**
     * Returns the live map, which the next restoreViewState clears and refills.
     */
    public HashMap<String, String> getSelectedPreset() {
        return selectedPreset;
    }

    public void setListener(WheelListener listener) {
        this.listener = listener;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
