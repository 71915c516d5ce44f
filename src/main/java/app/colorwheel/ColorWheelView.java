/*
 * Draws a hue and saturation disc inside a ring of colour segments, one per entry of colorArray,
 * and turns touches into colour choices on the DASColorWheel given through setColorWheel. The disc
 * bitmap, the ring rectangles and all segment paths are built lazily in onDraw and then cached, so
 * the radius and other geometry setters must run before the first draw. A touch first toggles a
 * segment, then picks up an already visible ColorSelector, and otherwise asks the owner for a new
 * dynamic colour. Moves set its hue and saturation, and releasing it past half the wheel width
 * removes it when more than the minimum remain.
 */
package app.colorwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.gartaro.djapp.design.components.dasColorWheel.DASColorWheel;

import app.device.AttrIds;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorWheelView extends View {

    //=======================================================
    // Variables
    //=======================================================
    private int[] colorArray = {
            0xFFFF0000, /* Red */
            0xFF00FF00, /* Green */
            0xFF0000FF, /* Blue */
            0xFF00FFFF, /* Blue + Green*/
            0xFFFF00FF, /* Red + Blue */
            0xFFFFFF00  /* Red + Green */};

    /**
     * One Paint shared by every draw call and by createHueBitmap, so each step sets its own style,
     * colour, width, mask filter or shader first and clears mask filter and shader afterwards.
     */
    private Paint paint;

    /**
     * Ring border colour; attribute index 0 can override it.
     */
    private int colorWheelColorBorder = 0xFF444444;
    /**
     * In dp until initFromAttributes converts it to pixels.
     */
    private float colorWheelBorderWidth = 4f;
    private float selectorBorderWidth = 3f;
    /**
     * Radius of the hue disc in pixels, zero until setColorWheelRadius; touch distances are
     * clamped to it and divided by it to get saturation.
     */
    private float colorWheelRadius;
    private float paddingSelector = 4f;
    /**
     * Radial thickness of the segment ring, the gap between outerRect and innerRect.
     */
    private float heightSelector = 0;
    /**
     * Extra radius around the disc, used for centerPath and for the corner angle of the segment
     * outline.
     */
    private float paddingWheel = 0;
    /**
     * Insets the segment ring from the content edge so the blurred outline has room, and also sets
     * the blur radius.
     */
    private float shadowRadius = 10.0f;

    /**
     * Segment hit on the last ACTION_DOWN, cleared on ACTION_UP or ACTION_CANCEL.
     */
    private WheelSegment selectedSegment = null;
    /**
     * Selector being dragged; ACTION_MOVE does nothing while it is null.
     */
    private ColorSelector selectedSelector = null;

    /**
     * Holds the hue disc; stays null and is retried each frame while the radius gives no pixels.
     */
    private Bitmap shadowBitmap;
    private BlurMaskFilter shadowFilter;
    /**
     * Rotation by one segment step about the centre, applied to wheelPath and segmentsPath after
     * each segment copies them.
     */
    private Matrix rotationMatrix;
    /**
     * Template wedge between 0 and one step, rotated in place as segments take their copies.
     */
    private Path wheelPath;
    private Path centerPath;
    private RectF outerRect;
    private RectF innerRect;
    /**
     * Template rounded outline of the same wedge, inset by about 5 px, used for the selection
     * highlight.
     */
    private Path segmentsPath;
    private ArrayList<WheelSegment> selectorList;
    private DASColorWheel colorWheel;

    /**
     * Scratch HSV reused across gestures; at ACTION_DOWN it still holds the last gesture's colour,
     * or black on the first, when passed to addDynamicColor.
     */
    float[] hsvTemp = new float[3];
    private Region centerRegion;
    private Region centerBounds;
    private RectF tmpBounds;

    /**
     * Set during a drag once the selector is far enough out to be removed on release.
     */
    private boolean deleteArmed;
    /**
     * Reused for each selector hit test.
     */
    private RectF touchRect;

    //=======================================================
    // Constructor
    //=======================================================
    public ColorWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs, defStyle);
    }

    //=======================================================
    // Color Wheel Initializer
    //=======================================================
    private void initFromAttributes(AttributeSet attrs, int defStyle) {
        // Override default proportions based on screen's density
        paddingSelector = (float) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                paddingSelector,
                getResources().getDisplayMetrics());
        colorWheelBorderWidth = (float) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                colorWheelBorderWidth,
                getResources().getDisplayMetrics());
        selectorBorderWidth = (float) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                selectorBorderWidth,
                getResources().getDisplayMetrics());
        shadowRadius = (float) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                shadowRadius,
                getResources().getDisplayMetrics());

        // Try reading attributes from the xml file...
        final TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.attrSetYarrow, defStyle, 0);
        // The attribute at index 6 replaces the converted shadow radius; getDimension already
        // returns pixels, so it is not converted again.
        shadowRadius = a.getDimension(6, shadowRadius);
        colorWheelColorBorder = a.getColor(0, colorWheelColorBorder);

        isInEditMode();

        // Recycled only after both reads, because a recycled TypedArray must not be read.
        a.recycle();

        // Init stuff
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Without a filter, selected segments get no highlight, since the highlight pass in onDraw
        // requires it.
        if(shadowRadius > 0 && !isInEditMode())
            shadowFilter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);

        selectorList = new ArrayList<WheelSegment>();
        // One segment per initial colour, with its list position as index; its paths stay null
        // until onDraw.
        for(int idx = 0; idx < colorArray.length; idx++) {
            WheelSegment segment = new WheelSegment(getContext(), idx, this);
            segment.setColor(colorArray[idx]);
            selectorList.add(segment);
        }

        rotationMatrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);

        tmpBounds = new RectF();
        centerRegion = new Region();
        touchRect = new RectF();
    }

    //=======================================================
    // Public methods
    //=======================================================

    public void addColor(int pColor) {
        boolean found = false;
        // Exact ARGB comparison, so colours differing only in alpha count as new.
        for(int i = 0; i < colorArray.length; i++) if( colorArray[i] == pColor) found = true;

        if(! found) {
            // Grows the array by one, e.g. six defaults become seven with the new colour last; the
            // new segment's index is the old list size.
            colorArray =  Arrays.copyOf(colorArray, colorArray.length + 1);
            colorArray[colorArray.length-1] = pColor;

            // Its paths are built on the next draw from the cached wedge templates, which are not
            // rebuilt for the new count.
            WheelSegment segment = new WheelSegment(getContext(), selectorList.size(), this);
            segment.setColor(pColor);
            selectorList.add(segment);
        }
    }
    //=======================================================
    // Public methods
    //=======================================================

    public WheelSegment findSegment(int pColor) {
        // Returns the first segment with exactly this colour that is not selected, or null if
        // none, so with duplicates a later one is found only once earlier ones are marked
        // selected.
        WheelSegment result = null;
        for(WheelSegment seg : selectorList ) {
            if (seg.getColor() == pColor && ! seg.isSelected()) {
                result =  seg;
                break;
            }
        }
        return result;
    }

    //=======================================================
    // Drawing Related
    //=======================================================
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Drawing area inside the padding.
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Built once; createHueBitmap returns null while the radius gives no pixels, so this
        // repeats each frame until setColorWheelRadius gives a size.
        if(shadowBitmap == null) {
             shadowBitmap = createHueBitmap(colorWheelRadius, paint);
        }

        // Integer division: a content width of 301 gives a centre 150 px from the left padding.
        float centerX = paddingLeft + contentWidth / 2;
        float centerY = paddingTop + contentHeight / 2;


        // Outer edge of the ring, the content box inset by shadowRadius on each side; like the
        // other cached shapes it is not rebuilt if the size or padding changes later.
        if(outerRect == null) {
            outerRect = new RectF(getPaddingLeft()+shadowRadius, getPaddingTop()+shadowRadius, getPaddingLeft()+contentWidth-shadowRadius, getPaddingTop()+contentHeight-shadowRadius);
        }

        // Inner edge of the ring, inset a further heightSelector.
        if(innerRect == null) {
            innerRect = new RectF(getPaddingLeft()+shadowRadius+heightSelector, getPaddingTop()+shadowRadius+heightSelector, getPaddingLeft()+contentWidth-shadowRadius-heightSelector, getPaddingTop()+contentHeight-shadowRadius-heightSelector);
        }

        if(wheelPath == null) {
            wheelPath = new Path();
            // Angles run clockwise from three o'clock: the outer arc goes back from one step to 0,
            // the inner arc forward again, and close joins them. The step uses integer division,
            // e.g. 60 degrees for six segments.
            wheelPath.arcTo(outerRect, 360 / selectorList.size(), -360 / selectorList.size(), true);
            wheelPath.arcTo(innerRect, 0, 360 / selectorList.size(), false);
            wheelPath.close();
        }

        if(segmentsPath == null) {
            PointF pointE = new PointF();
            PointF point2 = new PointF();
            PointF point3 = new PointF();
            PointF point5C = new PointF();
            PointF point6 = new PointF();
            PointF point0 = new PointF();
            PointF pointA = new PointF();
            PointF point4 = new PointF();
            PointF pointBC = new PointF();
            PointF point5 = new PointF();
            PointF point1 = new PointF();
            PointF pointDC = new PointF();

            // Calculate some angles
            float selectorAngle = 360 / selectorList.size();
            double radiansSelectorAngle = Math.toRadians(selectorAngle);
            // Angle subtended by 5 px at the disc edge; with radius 100, no wheel padding and
            // border 4 it is atan2(5, 104), about 2.75 degrees, trimmed from each end of the inner
            // arc.
            double angleA = Math.atan2(5, colorWheelRadius + paddingWheel + colorWheelBorderWidth);
            // The same 5 px angle at the outer edge, trimmed from each end of the outer arc.
            double angleB = Math.atan2(5, (contentWidth/2)-getPaddingRight()-shadowRadius);

            float fixAngle = (float)Math.toDegrees(angleA);
            float fixAngle2 = (float)Math.toDegrees(angleB);

            // Radii of the inner and outer edges of the selectors
            float halfWidth = contentWidth / 2;
            float innerRadius = halfWidth - shadowRadius - heightSelector;
            float outerRadius = halfWidth - shadowRadius;

            // point0 and pointA lie on the 0 degree axis 5 px inside the outer and inner edges;
            // point2 and pointE are the corners on the edges themselves and act as curve control
            // points.
            point0.set(getPaddingLeft()+contentWidth-shadowRadius - 5, getPaddingTop()+contentHeight/2);
            pointA.set(getPaddingLeft()+contentWidth-shadowRadius-heightSelector + 5, getPaddingTop()+contentHeight/2);

            // Each point below lies on a circle of the given radius at an angle whose sine fixes
            // dy; the positive square root puts it right of centre, which matches that angle while
            // it is under 90 degrees.
            float dy4 = (float)(innerRadius * Math.sin(angleA));
            point4.set(getPaddingLeft()+(contentWidth/2) + (float)Math.sqrt(innerRadius*innerRadius - dy4*dy4), getPaddingTop()+(contentHeight/2) + dy4);

            float dy5C = (float)(innerRadius * Math.sin(radiansSelectorAngle - angleA));
            point5C.set(getPaddingLeft()+(contentWidth/2) + (float)Math.sqrt(innerRadius*innerRadius - dy5C*dy5C), getPaddingTop()+(contentHeight/2) + dy5C);

            // point5 and point6 sit 5 px inside the inner and outer edges on the far side of the
            // wedge, with pointBC and pointDC as the corner control points.
            float radius5 = innerRadius + 5;
            float dy5 = (float)(radius5 * Math.sin(radiansSelectorAngle));
            point5.set(getPaddingLeft()+(contentWidth/2) + (float)Math.sqrt(radius5*radius5 - dy5*dy5), getPaddingTop()+(contentHeight/2) + dy5);

            float dy3 = (float)(outerRadius * Math.sin(angleB));
            point3.set(getPaddingLeft()+(contentWidth/2) + (float)Math.sqrt(outerRadius*outerRadius - dy3*dy3), getPaddingTop()+(contentHeight/2) + dy3);

            float dy1 = (float)(outerRadius * Math.sin(radiansSelectorAngle - angleB));
            point1.set(getPaddingLeft()+(contentWidth/2) + (float)Math.sqrt(outerRadius*outerRadius - dy1*dy1), getPaddingTop()+(contentHeight/2) + dy1);

            float radius6 = outerRadius - 5;
            float dy6 = (float)(radius6 * Math.sin(radiansSelectorAngle));
            point6.set(getPaddingLeft()+(contentWidth/2) + (float)Math.sqrt(radius6*radius6 - dy6*dy6), getPaddingTop()+(contentHeight/2) + dy6);

            point2.set(pointA.x - 5, pointA.y);

            float dyBC = (float)(innerRadius * Math.sin(radiansSelectorAngle));
            pointBC.set(getPaddingLeft()+(contentWidth/2) + (float)Math.sqrt(innerRadius*innerRadius - dyBC*dyBC), getPaddingTop()+(contentHeight/2) + dyBC);

            float dyDC = (float)(outerRadius * Math.sin(radiansSelectorAngle));
            pointDC.set(getPaddingLeft()+(contentWidth/2) + (float)Math.sqrt(outerRadius*outerRadius - dyDC*dyDC), getPaddingTop()+(contentHeight/2) + dyDC);

            pointE.set(point0.x + 5, point0.y);

            segmentsPath = new Path();

            // Traced around the wedge: inward along the near side, a curved corner, the inner arc,
            // a corner, outward along the far side, a corner, the outer arc backwards and a last
            // corner to the start, giving corners rounded by about 5 px.
            segmentsPath.moveTo(point0.x, point0.y);
            segmentsPath.lineTo(pointA.x, pointA.y);
            segmentsPath.quadTo(point2.x, point2.y, point4.x, point4.y);
            segmentsPath.arcTo(innerRect, fixAngle, (selectorAngle-(fixAngle*2)), false);
            segmentsPath.quadTo(pointBC.x, pointBC.y, point5.x, point5.y);
            segmentsPath.lineTo(point6.x, point6.y);
            segmentsPath.quadTo(pointDC.x, pointDC.y, point1.x, point1.y);
            segmentsPath.arcTo(outerRect, selectorAngle-fixAngle2, -(selectorAngle-(fixAngle2*2)), false);
            segmentsPath.quadTo(pointE.x, pointE.y, point0.x, point0.y);
            segmentsPath.close();
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(colorWheelBorderWidth);
        paint.setColor(colorWheelColorBorder);

        // The stroke straddles radius plus border width w, so the ring covers radius + w/2 to
        // radius + 3w/2 and leaves a gap of w/2 around the disc.
        canvas.drawCircle(centerX, centerY, colorWheelRadius + colorWheelBorderWidth, paint);

        if(shadowBitmap != null) {
            // Positions the bitmap's top-left corner so its centre meets the view's centre.
            canvas.drawBitmap(shadowBitmap, centerX-colorWheelRadius, centerY-colorWheelRadius, null);
        }


        if(centerPath == null) {
            centerPath = new Path();
            centerPath.addCircle(centerX, centerY, colorWheelRadius + paddingWheel, Path.Direction.CW);
            centerPath.close();
        }

        if(centerBounds == null) {
            // centerRegion is the disc circle rasterised within its bounding box.
            centerPath.computeBounds(tmpBounds, true);
            centerBounds = new Region((int)tmpBounds.left, (int)tmpBounds.top, (int)tmpBounds.right, (int)tmpBounds.bottom);
            centerRegion.setPath(centerPath, centerBounds);
        }

        // Recomputed every frame from the current segment count, as a float step.
        rotationMatrix.setRotate( (float)(360) / selectorList.size(), centerX, centerY);

        // Draw each of the selectors around the color wheel
        for(WheelSegment sel : selectorList) {

            // On the first draw each segment copies the template and the template then turns one
            // step, so segment i gets the wedge rotated by i steps and after all of them the
            // template has turned a full circle.
            if (sel.selectorPath == null) {
                sel.selectorPath = new Path(wheelPath);
                wheelPath.transform(rotationMatrix);
            }

            // touchRegion is the wedge rasterised within its bounds; onTouchEvent tests against
            // it, so segments cannot be hit before their first draw.
            if (sel.pathRegion == null) {
                sel.selectorPath.computeBounds(sel.bounds, true);
                sel.pathRegion = new Region((int)sel.bounds.left, (int)sel.bounds.top, (int)sel.bounds.right, (int)sel.bounds.bottom);
                sel.touchRegion.setPath(sel.selectorPath, sel.pathRegion);
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sel.getColor());

            canvas.drawPath(sel.selectorPath, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);

            // Black divider stroke half of paddingSelector wide.
            paint.setStrokeWidth(paddingSelector / 2f);

            canvas.drawPath(sel.selectorPath, paint);

            // Same copy-then-rotate step for the highlight outline.
            if (sel.outlinePath == null) {
                sel.outlinePath = new Path(segmentsPath);
                segmentsPath.transform(rotationMatrix);
            }

        }
        // Draw the shadowed selected selectors
        for(WheelSegment sel : selectorList) {
            // Drawn in a second pass so each highlight sits over all segments. The OUTER blur
            // paints only the halo outside the outline, a white stroke then traces it, and
            // clearing the mask filter keeps later draws sharp.
            if (sel.isSelected() && shadowFilter != null) {
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setMaskFilter(shadowFilter);
                    canvas.drawPath(sel.outlinePath, paint);
                    paint.setMaskFilter(null);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(selectorBorderWidth);
                    paint.setColor(Color.WHITE);
                    canvas.drawPath(sel.outlinePath, paint);
            }
        }
    }

    //=======================================================
    // Helpers
    //=======================================================
    private static Bitmap createHueBitmap(float radius, Paint tmpPaint) {
        // The cast applies to radius before doubling, so 100.7 becomes 100 and the bitmap is 200
        // px wide; zero or less gives no bitmap.
        int diameter = (int) radius*2;

        if(diameter <= 0) return null;

        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);

        int[] colors = new int[13];
        float[] hsv = new float[] { 0, 1, 1 };
        for (int i = 0; i < 13; i++) {
            // Hues 30 degrees apart starting at 180: index 0 is 180 and index 6 is 0. The sweep
            // starts at three o'clock and runs clockwise, so red lands at nine o'clock, as
            // getXFromColor and angleOf in ColorSelector expect.
            hsv[0] = (((i*30)+180) % 360);
            colors[i] = Color.HSVToColor(hsv);
        }
        // The last stop repeats the first so the sweep closes without a seam.
        colors[12] = colors[0];

        SweepGradient sweepGradient = new SweepGradient(diameter/2, diameter/2, colors, null);
        RadialGradient radialGradient = new RadialGradient(diameter/2, diameter/2, radius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        // Opaque white at the centre fading to transparent at the radius, laid over the hue sweep,
        // so saturation rises from 0 in the middle to 1 at the rim, matching distance over radius
        // used for touches.
        ComposeShader shader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);

        tmpPaint.setShader(shader);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(diameter/2, diameter/2, radius, tmpPaint);

        // Cleared because the paint is shared with onDraw.
        tmpPaint.setShader(null);

        return bitmap;
    }

    //=======================================================
    // Motion Event (TouchScreen)
    //=======================================================
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {

            // Each gesture starts disarmed.
            deleteArmed = false;
            
            // Segments are tested before selectors; the first in list order whose region holds the
            // point is toggled on the owner.
            for (WheelSegment segment : selectorList) {
                if (segment.touchRegion.contains((int)event.getX(), (int)event.getY())) { // Register touching only if it actually is within the circle
                    selectedSegment = segment;
                    colorWheel.toggleStaticColor(segment, segment.getColor(), true);
                    return true;
                }
            }

            // Next, a visible selector whose box, from its position and size, holds the point is
            // picked up for dragging without changing its colour.
            for (ColorSelector selector : colorWheel.getMapSelectedRGBColor()) {
                if (selector.getVisibility() == View.VISIBLE ) {
                    touchRect.set(selector.getX(), selector.getY(), selector.getX() + selector.getWidth(), selector.getY() + selector.getHeight());
                    if (touchRect.contains((int)event.getX(), (int)event.getY())) {
                        selectedSelector = selector;
                        return true;
                    }
                }
            }

            // Otherwise the owner is asked for a new selector seeded with hsvTemp's old contents;
            // if one is returned its colour is set at once from the touch point.
            selectedSelector = colorWheel.addDynamicColor(Color.HSVToColor(hsvTemp));
            if (selectedSelector != null) {
                hsvTemp[0] = selectedSelector.angleOf(event.getX(), event.getY());
                hsvTemp[1] = selectedSelector.distanceFrom(event.getX(), event.getY());
                hsvTemp[2] = 1.f;
                // Distance is clamped to the radius then scaled to 0..1: with radius 100, a touch
                // 150 px out gives 1.0 and one 50 px out gives 0.5; value is always 1.
                if (hsvTemp[1] > colorWheelRadius) hsvTemp[1] = colorWheelRadius;
                hsvTemp[1] = hsvTemp[1] / colorWheelRadius;
                colorWheel.updateDynamicColor(selectedSelector, Color.HSVToColor(hsvTemp));
            }

        } else if(event.getAction() == MotionEvent.ACTION_MOVE && selectedSelector != null) {
            // The raw distance is kept until after the removal check below, which needs it
            // unclamped.
            hsvTemp[0] = selectedSelector.angleOf(event.getX(), event.getY());
            hsvTemp[1] = selectedSelector.distanceFrom(event.getX(), event.getY());
            hsvTemp[2] = 1.f;

            // Arming needs the point beyond half the owner's width, e.g. 200 px for a 400 px wide
            // wheel, and more colours than the owner's minimum; the selector dims to 30%
            // meanwhile.
            if (hsvTemp[1] > colorWheel.getWidth() / 2 && colorWheel.getSelectedRGBColor().length > colorWheel.getMinDynamicColor()) {
                selectedSelector.setAlpha(0.3f);
                deleteArmed = true;
            } else {
                selectedSelector.setAlpha(1.0f);
                deleteArmed = false;
            }


            // A disabled selector stays dimmed whatever the distance.
            if (!selectedSelector.isEnabled()) selectedSelector.setAlpha(0.3f);

            if (hsvTemp[1] > colorWheelRadius) hsvTemp[1] = colorWheelRadius;
            hsvTemp[1] = hsvTemp[1] / colorWheelRadius;

            Log.v("DEBUG_DJ_APP", "Angle : " + hsvTemp[0] + ", Distance : " + hsvTemp[1] );

            colorWheel.updateDynamicColor(selectedSelector, Color.HSVToColor(hsvTemp));

        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Release or cancel while armed removes the dragged selector; both selections are
            // cleared either way.
            if ( selectedSelector != null ) {
                if (deleteArmed) {
                    colorWheel.removeDynamicColor(selectedSelector);
                }
            }

            selectedSelector = null;
            selectedSegment = null;
        }

        // Every event is consumed, so this view keeps receiving the rest of each gesture.
        return true;
    }


    //=======================================================
    // Getters & Setters
    //=======================================================
    public int[] getColorArray() {
        // Returns the live array, not a copy.
        return colorArray;
    }

    public float getColorWheelBorderWidth() {
        return colorWheelBorderWidth;
    }

    public int getColorWheelColorBorder() {
        return colorWheelColorBorder;
    }

    public float getColorWheelRadius() {
        return colorWheelRadius;
    }

    public float getHeightSelector() {
        return heightSelector;
    }

    public float getPaddingSelector() {
        return paddingSelector;
    }

    public float getPaddingWheel() {
        return paddingWheel;
    }

    public float getSelectorBorderWidth() {
        return selectorBorderWidth;
    }

    /**
     * The live list that onDraw and onTouchEvent iterate.
     */
    public ArrayList<WheelSegment> getSelectorList() {
        return selectorList;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    /**
     * Replaces only the array; segments are not rebuilt, but later addColor calls check duplicates
     * against it.
     */
    public void setColorArray(int[] pColorArray) {
        colorArray = pColorArray;
    }

    /**
     * Must be set before any touch, since every ACTION_DOWN calls into the owner.
     */
    public void setColorWheel(DASColorWheel pColorWheel) {
        colorWheel = pColorWheel;
    }

    public void setColorWheelBorderWidth(float pBorderWidth) {
        colorWheelBorderWidth = pBorderWidth;
    }

    public void setColorWheelColorBorder(int pColor) {
        colorWheelColorBorder = pColor;
    }

    /**
     * Needed before the first draw; once the bitmap and paths exist, a change alters the border
     * circle and touch scaling but not the cached shapes.
     */
    public void setColorWheelRadius(float pRadius) {
        colorWheelRadius = pRadius;
    }

    public void setHeightSelector(float pHeight) {
        heightSelector = pHeight;
    }

    public void setPaddingSelector(float pPadding) {
        paddingSelector = pPadding;
    }

    public void setPaddingWheel(float pPadding) {
        paddingWheel = pPadding;
    }

    public void setSelectorBorderWidth(float pBorderWidth) {
        selectorBorderWidth = pBorderWidth;
    }

    /**
     * Segments without paths copy the templates at their current rotation on the next draw.
     */
    public void setSelectorList(ArrayList<WheelSegment> pSelectorList) {
        selectorList = pSelectorList;
    }

    /**
     * Does not recreate the blur filter, and cached rectangles keep the old inset.
     */
    public void setShadowRadius(float pRadius) {
        shadowRadius = pRadius;
    }

}
