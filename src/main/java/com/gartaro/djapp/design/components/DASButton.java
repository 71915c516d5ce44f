/*
 * Draws a rounded button face filled with a vertical gradient or a flat color, with an optional
 * glow, icon and caption, in an off or a pressed look, and saves the pressed flag as view state.
 * init reads styled attributes over pixel-converted defaults, then builds the paints and measures
 * the caption. onDraw builds the outline path, face path and two gradients on demand and caches
 * them; onSizeChanged and the color setters clear whichever cache depends on what they changed.
 * The pressed flag, set by setButtonPressed or restoreViewState, selects the colors, the icon and
 * whether the glow is drawn.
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
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gartaro.djapp.R;

import java.util.HashMap;

import app.alratro.ViewStateHolder;

public class DASButton extends View implements ViewStateHolder {
    private String uid = "";
    private float defaultRadius = 0;
    /**
     * Per-corner radii; each falls back to defaultRadius when its own attribute is absent.
     */
    private float topLeftRadius = 0, topRightRadius = 0, bottomRightRadius = 0, bottomLeftRadius = 0;
    protected int topColorOff = Color.GRAY;
    private int bottomColorOff = Color.DKGRAY;
    private int topColorOn = Color.CYAN;
    private int bottomColorOn = Color.BLUE;
    private int textColorOff = Color.BLACK;
    private int textColorOn = Color.WHITE;
    private float textSize = 10;
    private String text = "";
    /**
     * Transparent by default, so the glow shows only if a color is set.
     */
    private int glowColor = Color.TRANSPARENT;
    private float shadowRadius = 0;
    private int backColor = Color.BLACK;
    /**
     * Lower bound on the margin kept around the outline; onDraw uses the larger of this and
     * shadowRadius.
     */
    private float minShadowRadius = 4;
    private boolean pressed = false;
    private float strokeWidth = 1;
    /**
     * Space around the icon, truncated to whole pixels in init.
     */
    protected float iconPadding = 0;

	// View state key of the pressed state
	private final static String BUTTON_CLICKED = "BUTTON_CLICKED";

    // icons
    private Drawable iconOn, iconOff;

    // Paints
    private TextPaint textPaint;
    private Paint fillPaint;
    private Paint shadowPaint;

    // Paths
    private Path outlinePath;
    private Path facePath;

    private float textWidth;
    private float textHeight;

    // Layers
    private LinearGradient topGradient;
    /**
     * Gradient for the pressed state, from topColorOn to bottomColorOn; topGradient holds the
     * off-state one.
     */
    private LinearGradient bottomGradient;
    /**
     * Created only when shadowRadius is positive and the view is not in edit mode; while null, no
     * glow is drawn.
     */
    private BlurMaskFilter blurFilter;

    public DASButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shadowRadius, getResources().getDisplayMetrics());
        minShadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minShadowRadius, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
        // The cast to int drops any fraction of a pixel from iconPadding.
        iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconPadding, getResources().getDisplayMetrics());

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.DASButton, defStyleAttr, 0);

        defaultRadius = a.getDimension(4, defaultRadius);
        // Corner attributes are read after defaultRadius so any corner left unset takes the
        // default.
        topLeftRadius = a.getDimension(10, defaultRadius);
        topRightRadius = a.getDimension(12, defaultRadius);
        bottomRightRadius = a.getDimension(11, defaultRadius);
        bottomLeftRadius = a.getDimension(9, defaultRadius);
        topColorOff = a.getColor(17, topColorOff);
        bottomColorOff = a.getColor(2, bottomColorOff);
        topColorOn = a.getColor(18, topColorOn);
        bottomColorOn = a.getColor(3, bottomColorOn);
        textColorOff = a.getColor(14, textColorOff);
        textColorOn = a.getColor(15, textColorOn);
        textSize = a.getDimension(16, textSize);
        if (a.hasValue(13))
            text = a.getString(13);
        if (a.hasValue(19))
            uid = a.getString(19);
        if (a.hasValue(7)) {
            iconOff = a.getDrawable(7);
            // With this view as callback, the drawable can ask it to redraw.
            iconOff.setCallback(this);
        }
        if (a.hasValue(8)) {
            iconOn = a.getDrawable(8);
            iconOn.setCallback(this);
        }
        glowColor = a.getColor(5, glowColor);
        shadowRadius = a.getDimension(6, shadowRadius);
        backColor = a.getColor(0, backColor);
        minShadowRadius = a.getDimension(1, minShadowRadius);

        a.recycle();

        // Update TextPaint and text measurements from attributes
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // initPaints must follow the attribute reads because it creates the blur filter from
        // shadowRadius; the software layer set just above puts all drawing, blur included, through
        // software rendering.
        initPaints();
        updateTextMetrics();
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);

        // With shadowRadius 0 or in edit mode blurFilter stays null, and onDraw then skips the
        // glow.
        if (shadowRadius > 0 && !this.isInEditMode())
            blurFilter = new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.OUTER);
    }

    private void updateTextMetrics() {
        textPaint.setTextSize(textSize);
        textWidth = textPaint.measureText(text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Height is top-to-baseline minus descent, e.g. 15 for top -20 and bottom 5; onDraw uses
        // it to center the caption and size the icon.
        textHeight = -fontMetrics.top - fontMetrics.bottom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size-dependent paths and gradients are rebuilt on the next draw.
        outlinePath = null;
        facePath = null;
        topGradient = null;
        bottomGradient = null;
    }

    @Override
    public void restoreViewState(HashMap<String,String> state) {
		// A missing key leaves the flag as it is; Boolean.valueOf yields true only for "true" in
		// any letter case, so any other stored text unpresses the button.
		if(state.containsKey(BUTTON_CLICKED)){
			setButtonPressed(Boolean.valueOf(state.get(BUTTON_CLICKED)));
		}
    }

	public void setButtonPressed(boolean pressed){
		this.pressed = pressed;
		postInvalidate();
	}

	@Override
	public HashMap<String, String> getViewState() {
		HashMap<String,String> map = new HashMap<>();
		// Stores the flag as "true" or "false" under the one key restoreViewState reads.
		map.put(BUTTON_CLICKED, String.valueOf(isButtonPressed()));
		return map;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        // Compute the paddings
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Use at least the minimum shadow radius
        float scaledShadowRadius = shadowRadius < minShadowRadius ? minShadowRadius : shadowRadius;

        // The outline is inset on every side by scaledShadowRadius so the outer blur fits inside
        // the view: with shadowRadius 0 and minShadowRadius 8 px, a 100 by 60 content box yields
        // an 84 by 44 outline starting 8 px in.
        if (outlinePath == null) {
            // Compute paths accounting for shadow space
            outlinePath = new Path();
            outlinePath.moveTo(paddingLeft+scaledShadowRadius+topLeftRadius, paddingTop+scaledShadowRadius);
            outlinePath.rLineTo(contentWidth-2*scaledShadowRadius-topLeftRadius-topRightRadius,0);
            outlinePath.rQuadTo(topRightRadius,0,topRightRadius,topRightRadius);
            outlinePath.rLineTo(0,contentHeight-2*scaledShadowRadius-topRightRadius-bottomRightRadius);
            outlinePath.rQuadTo(0,bottomRightRadius,-bottomRightRadius,bottomRightRadius);
            outlinePath.rLineTo(-(contentWidth-2*scaledShadowRadius-bottomLeftRadius-bottomRightRadius),0);
            outlinePath.rQuadTo(-bottomLeftRadius,0,-bottomLeftRadius,-bottomLeftRadius);
            outlinePath.rLineTo(0,-(contentHeight-2*scaledShadowRadius-topLeftRadius-bottomLeftRadius));
            outlinePath.rQuadTo(0,-topLeftRadius,topLeftRadius,-topLeftRadius);
            outlinePath.close();
        }

        // The face path is inset by the part of the shadow radius above the minimum
        float consideredShadowRadius = shadowRadius - minShadowRadius;
        // consideredShadowRadius is the excess of shadowRadius over the minimum and never
        // negative: 12 and 8 inset the face by 4, so the face is larger than the outline and its
        // backColor shows as a band around it.
        if (shadowRadius < minShadowRadius)
            consideredShadowRadius = 0;
        // Shifts each face corner's control point inward by cornerOffset on both axes relative to
        // the outline's corners; minShadowRadius 8 gives 2.512.
        float cornerOffset = minShadowRadius * 0.314f;

        if (facePath == null) {
            facePath = new Path();
            facePath.moveTo(paddingLeft + consideredShadowRadius + topLeftRadius, paddingTop + consideredShadowRadius);
            facePath.rLineTo(contentWidth - 2 * consideredShadowRadius - topLeftRadius - topRightRadius, 0);
            facePath.rQuadTo(topRightRadius - cornerOffset, cornerOffset, topRightRadius, topRightRadius);
            facePath.rLineTo(0, contentHeight - 2 * consideredShadowRadius - topRightRadius - bottomRightRadius);
            facePath.rQuadTo(-cornerOffset, bottomRightRadius - cornerOffset, -bottomRightRadius, bottomRightRadius);
            facePath.rLineTo(-(contentWidth - 2 * consideredShadowRadius - bottomLeftRadius - bottomRightRadius), 0);
            facePath.rQuadTo(-bottomLeftRadius + cornerOffset, -cornerOffset, -bottomLeftRadius, -bottomLeftRadius);
            facePath.rLineTo(0, -(contentHeight - 2 * consideredShadowRadius - topLeftRadius - bottomLeftRadius));
            facePath.rQuadTo(cornerOffset, -topLeftRadius + cornerOffset, topLeftRadius, -topLeftRadius);
            facePath.close();
        }

        // Draw the face background
        fillPaint.setColor(backColor);
        // Drawn first so the glow, fill and stroke below paint over it.
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(facePath,fillPaint);

        // Draw the shadow
        if (isButtonPressed() && blurFilter != null) {
            // An OUTER blur of the outline shows only outside its shape, and only while pressed.
            shadowPaint.setColor(glowColor);
            shadowPaint.setMaskFilter(blurFilter);
            canvas.drawPath(outlinePath, shadowPaint);
        }

        // Create gradients on first run
        if (topGradient == null && topColorOff != bottomColorOff)
            topGradient = new LinearGradient(0, paddingTop+scaledShadowRadius, 0, paddingTop+contentHeight-scaledShadowRadius, topColorOff, bottomColorOff, Shader.TileMode.CLAMP);
        // Like the off gradient, the pressed one runs vertically between the outline's inset top
        // and bottom and exists only when its two colors differ.
        if (bottomGradient == null && topColorOn != bottomColorOn)
            bottomGradient = new LinearGradient(0, paddingTop+scaledShadowRadius, 0, paddingTop+contentHeight-scaledShadowRadius, topColorOn, bottomColorOn, Shader.TileMode.CLAMP);

        // Handle the fill color
        int topColor = topColorOff;
        int bottomColor = bottomColorOff;
        LinearGradient gradient = topGradient;
        // Clearing here covers colors made equal after a gradient was cached, for example by
        // setColor, which leaves the gradients in place.
        if (topColorOff == bottomColorOff)
            gradient = topGradient = null;
        if (topColorOn == bottomColorOn)
            bottomGradient = null;
        // Pressed swaps in the on colors and the pressed gradient, which may be null if those
        // colors are equal.
        if (isButtonPressed()) {
            topColor = topColorOn;
            bottomColor = bottomColorOn;
            gradient = bottomGradient;
        }

        // Draw the face
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(gradient);
        // With no gradient, the flat fill is the current state's top color.
        if (gradient == null)
            fillPaint.setColor(topColor);
        canvas.drawPath(outlinePath, fillPaint);
        // The shader is removed so the stroke below uses a plain color.
        fillPaint.setShader(null);

        // Draw the outline
        int strokeColor = bottomColor;
        if (isButtonPressed())
            strokeColor = bottomColorOn;
        // The outline is stroked in the current state's bottom color over the fill.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(strokeColor);
        canvas.drawPath(outlinePath, fillPaint);

        // Handle text color
        textPaint.setColor(textColorOff);
        if (isButtonPressed())
            textPaint.setColor(textColorOn);

        // Draw the icon
        float textTop = (textHeight + contentHeight) / 2.0f + paddingTop;
        // Without an icon, textTop centers the caption's baseline: content height 100 and
        // textHeight 15 put it 57.5 below the top padding.
        Drawable icon = null;
        if (iconOff != null && !isButtonPressed())
            icon = iconOff;
        if (iconOn != null && isButtonPressed())
            icon = iconOn;
        // Icon layout worked through: content 100 by 100, iconPadding 0, textHeight 15 and a 2:1
        // icon give a 100 by 85 box; fitting to width gives height 50, which fits, so the icon is
        // 100 by 50, its top (50-15)/3 = 11 below the padding, its bottom 61 and the caption
        // baseline 76.
        if (icon != null) {
            // Get icon scale
            float scale = (float)icon.getIntrinsicWidth()/icon.getIntrinsicHeight();

            // Scale the icon to fit in the available space, taking text into account
            float scaledImageWidth = contentWidth - iconPadding * 2;
            float scaledImageHeight = contentHeight - iconPadding * 2;
            // A non-empty caption takes one more iconPadding plus the text height out of the
            // icon's box.
            if (!text.equals("")) {
                scaledImageHeight = contentHeight - iconPadding * 3 - textHeight;
            }

            float fittedImageHeight = scaledImageWidth / scale;
            // Fit to width first; if that makes the icon too tall, fit to height and narrow the
            // width by the aspect ratio.
            if (fittedImageHeight > scaledImageHeight) {
                scaledImageWidth = scaledImageHeight * scale;
            } else {
                scaledImageHeight = fittedImageHeight;
            }

            // Vertically position the icon relative to the text (center if there is no text)
            float freeHeight = contentHeight - scaledImageHeight;
            float imageTop = (int) (paddingTop + freeHeight / 2.0f);
            // With a caption the icon sits about a third of the way down the space left after the
            // text height, leaving the rest below it for the caption.
            if (!text.equals(""))
                imageTop = paddingTop + (int) ((freeHeight - textHeight) / 3.0f);
            float imageBottom = scaledImageHeight + imageTop;

            // Calculate text top
            textTop = iconPadding + imageBottom + textHeight;

            // Draw the icon
            icon.setBounds((int)((contentWidth - scaledImageWidth) / 2.0f + paddingLeft), (int) imageTop, (int)(paddingLeft + (contentWidth + scaledImageWidth) / 2.0f), (int) imageBottom);
            icon.draw(canvas);
        }

        // Draw the text
        canvas.drawText(text, paddingLeft + (contentWidth - textWidth) / 2, textTop, textPaint);
    }

    public void setBottomColorOff(int gradientBottomColor) {
        // Equal colors return early; otherwise the off gradient is dropped so onDraw rebuilds it
        // with the new color.
        if (bottomColorOff == gradientBottomColor)
            return;
        bottomColorOff = gradientBottomColor;
        topGradient = null;
        postInvalidate();
    }

    /**
     * Sets a color for the button.
     * The layout will be updated.
     * @param color the new color
     * @see #getColor()
     * @see #setBottomColorOff(int)
     * @see #setTopColorOff(int)
     */
    public void setColor(int color) {
        // Only topColorOff is compared, so a color equal to it returns without changing the other
        // three; setting all four equal makes onDraw drop both gradients and fill flat.
        if (topColorOff == color)
            return;
        topColorOff = color;
        bottomColorOff = color;
        topColorOn = color;
        bottomColorOn = color;
        postInvalidate();
    }

    public void setIconOff(Drawable icon) {
        // Takes effect at the next draw as the icon for the off state.
        iconOff = icon;
        postInvalidate();
    }

    public void setIconOn(Drawable icon) {
        iconOn = icon;
        postInvalidate();
    }

    /**
     * Sets the text of the button.
     * The layout will be updated.
     * @param text the new text
     * @see #getText()
     */
    public void setText(String text) {
        this.text = text;
        // Caption size feeds text centering and icon sizing in onDraw; the cached paths do not
        // depend on it, so they are kept.
        updateTextMetrics();
        postInvalidate();
    }

    /**
     * Sets the text of the button.
     * @param text a string resource id
     * @see #getText()
     */
    public void setText(int text) {
        this.text = getResources().getString(text);
        updateTextMetrics();
        postInvalidate();
    }

    public void setTopColorOff(int gradientTopColor) {
        // As in setBottomColorOff, a change drops the cached off gradient.
        if (topColorOff == gradientTopColor)
            return;
        topColorOff = gradientTopColor;
        topGradient = null;
        postInvalidate();
    }

    public boolean isButtonPressed(){
    	return pressed;
	}

    public int getBottomColorOff() { return bottomColorOff; }
    /**
     * Returns bottomColorOff, which equals every state color after setColor.
     */
    public int getColor() { return bottomColorOff; }
    public String getText() { return text; }
    public int getTopColorOff() {return topColorOff; }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
