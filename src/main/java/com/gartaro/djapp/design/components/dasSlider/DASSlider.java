/*
 * Draws a vertical slider with a rounded track and a round knob that can be dragged; in reset mode
 * it also draws a round button at the top. Vertical drags become an integer value between minValue
 * and maxValue. Touch events go to a GestureDetector first: onDown decides whether to take the
 * gesture and sets the start position, and onScroll sets dragging. onTouchEvent then moves the
 * knob, turns its position into a value and notifies the SliderListener. Value and knob position
 * stay in step through layoutDirty, and onDraw rebuilds the hit regions that onDown tests.
 */
package com.gartaro.djapp.design.components.dasSlider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import app.device.AttrIds;

import java.util.HashMap;

import slider.SliderListener;
import slider.SliderMode;

import app.alratro.ViewStateHolder;

/**
 * The view is its own gesture listener and its own one-shot global layout listener, and it saves
 * and restores its value through ViewStateHolder.
 */
public class DASSlider extends View implements GestureDetector.OnGestureListener, ViewStateHolder,
		ViewTreeObserver.OnGlobalLayoutListener {

	private SliderMode type = SliderMode.SIMPLE;
	private int centerColor = Color.BLUE;
	private int trackTopColor = Color.CYAN;
	private int trackBottomColor = Color.BLUE;
	private int thumbStartColor = Color.GRAY;
	private int thumbEndColor = Color.DKGRAY;
	private String label = "";
	private float textSize = 10.0f;
	private int tintColor = Color.WHITE;
	private String uid = "";
	private float strokeWidth = 3.0f;
	/**
	 * Knob centre measured from the top padding, in px. It stays at -1 until the first onDraw
	 * after a layout computes it from value.
	 */
	private float position = -1;
	private int highlightColor = Color.argb(210, 255, 255, 255);

	private int minValue = 0;
	private int maxValue = 100;
	private int value = 0;

	private SliderListener listener;

	private Drawable icon;

	private RadialGradient highlightGradient;
	private LinearGradient knobGradient;
	private GestureDetector gestureDetector;
	public RectF knobBounds;
	private RectF trackRect;
	private Path knobPath;
	private Path thumbPath;
	private LinearGradient trackGradient;
	private LinearGradient resetGradient;

	private Paint paint;
	private Paint thumbPaint;

// how much the user should be able to catch the button
	private float touchSlop = 50.0f;
	/**
	 * The knob's bounds grown by touchSlop on every side. onDraw rebuilds it each frame so it
	 * follows the knob, and onDown tests it to decide whether a press grabs the knob.
	 */
	public Region touchRegion;

	/**
	 * When true, the next onDraw recomputes position from value. Dragging sets value through
	 * setValue, so the knob then snaps to the position of the truncated integer value.
	 */
	private boolean layoutDirty = true;
	/**
	 * Distance from the finger to the knob centre at press time, so the knob does not jump to the
	 * finger when grabbed.
	 */
	private float touchOffset;
	private float lastTouchY;
	public boolean dragging = false;

	public RectF thumbBounds;
	public Region thumbRegion;
	public Region clipRegion;

	public DASSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	private void initAttributes(AttributeSet attrs, int defStyle) {

		// Registered before anything else so that the first completed layout triggers
		// onGlobalLayout, which sets the knob position from the measured size.
		getViewTreeObserver().addOnGlobalLayoutListener(this);

// convert points to px
		textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PT, textSize,
				getResources().getDisplayMetrics());

		strokeWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, strokeWidth,
				getResources().getDisplayMetrics());

		// The 50 dp slop becomes px here, so the grab margin has the same physical size on every
		// screen density.
		touchSlop = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, touchSlop,
				getResources().getDisplayMetrics());

		TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.attrSetFir,
				defStyle, 0);

		// Index 8 selects the mode: 0 is SIMPLE, 1 is RESET, 2 is FIXED, and any other value keeps
		// SIMPLE.
		int typeInd = a.getInt(8, -1);
		{
			if(typeInd == 0)
				type = SliderMode.SIMPLE;
			else if(typeInd == 1)
				type = SliderMode.RESET;
			else if(typeInd == 2)
				type = SliderMode.FIXED;
		}

		if(a.hasValue(12)) {
			uid = a.getString(12);
		}

		centerColor = a.getColor(
				1,
				centerColor);

		trackTopColor = a.getColor(
				11,
				trackTopColor);

		trackBottomColor = a.getColor(
				0,
				trackBottomColor);

		thumbStartColor = a.getColor(
				7,
				thumbStartColor);

		thumbEndColor = a.getColor(
				2,
				thumbEndColor);

		if(a.hasValue(4)) {
			label = a.getString(
					4);
		}

		// If the attribute is absent, this keeps the point size already converted to px above.
		textSize = a.getDimension(
				6, textSize);

		tintColor = a.getColor(5, tintColor);

		if(a.hasValue(3)) {
			icon = a.getDrawable(3);
			// Registering the view as the drawable's callback lets the icon ask the view to
			// redraw.
			icon.setCallback(this);}


		a.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);

		trackRect = new RectF();

		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);

		thumbPath = new Path();
		knobPath = new Path();

		thumbBounds = new RectF();
		thumbRegion = new Region();

		knobBounds = new RectF();
		touchRegion = new Region();

		gestureDetector = new GestureDetector(getContext(), this);
	}

	@Override
	public void restoreViewState(HashMap<String, String> state) {

		if(state.containsKey("VALUE")) {
			// The stored number is value divided by 255, so it is multiplied back here and capped
			// at maxValue. For example, "2" becomes 510.
			int r = Integer.parseInt(state.get("VALUE"));
			r *= 255;
			if(r > getMaxValue()) {
				r = getMaxValue();
			}
			setValue(r);
		}

		// The listener is notified with the current value even when no VALUE key was present.
		if(listener != null) {
			listener.onTouchMove(this, getValue(), getMinValue(), getMaxValue());
		}
	}

	@Override
	public HashMap<String, String> getViewState() {
		HashMap<String, String> data = new HashMap<>();

		// Integer division drops the remainder: 600 is saved as "2" and restored as 510, and any
		// value below 255 is saved as "0".
		data.put("VALUE", String.valueOf(getValue() / 255));
		return data;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// A press on the reset button fires onSliderReset. Returning false makes onTouchEvent
		// return false for ACTION_DOWN, so the view gets no more events from this gesture.
		if(type == SliderMode.RESET && thumbRegion.contains((int)e.getX(), (int)e.getY())) {
			if(listener != null) {
				listener.onSliderReset(this);
			}
			return false;
		}

		// In FIXED mode a press is taken anywhere in the view. Other modes take it only inside
		// touchRegion.
		if((touchRegion.contains((int) e.getX(), (int) e.getY())
				&&
				getType() != SliderMode.FIXED)
		||
				getType() == SliderMode.FIXED)
		{
			touchOffset = 0;
			if(getType() != SliderMode.FIXED) {
				// The centre of touchRegion is the knob centre, so the offset is knob centre minus
				// finger y. FIXED keeps 0, which puts position at the touch y.
				touchOffset = (touchRegion.getBounds().top + touchRegion.getBounds().height() / 2) - e.getY();
			}

			// Setting lastTouchY equal to position is what lets the move handler compute the new
			// position as finger y plus touchOffset.
			lastTouchY = position = e.getY() + touchOffset;

			return true;
		}

		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		int contentWidth = getWidth() - paddingLeft - paddingRight;
		int contentHeight = getHeight() - paddingTop - paddingBottom;
		float halfWidth = contentWidth / 2;

		float border = (strokeWidth * 1.5f);
		// A stroke too wide for the view is set to zero for this and all later draws.
		if(border >= (contentWidth / 2)) {
			strokeWidth = 0;
		}

		float radius = (contentWidth / 2) - strokeWidth;
		float innerRadius = (contentWidth / 2) - strokeWidth * 1.2f;

		if(layoutDirty) {
			layoutDirty = false;
// calculate position based on mode
			float startPosition = contentWidth * 0.5f;
			// The knob centre travels from half a width below the top to half a width above the
			// bottom. Reset mode starts one width lower, leaving room for the button.
			float dragWidth = contentHeight - contentWidth;

			if(type == SliderMode.RESET) {
				startPosition += contentWidth;
				dragWidth = contentHeight - contentWidth * 2;
			}

			// Maps value onto position in reverse, so maxValue sits at the top. With a 40×240
			// content area, range 0–100 and value 50: startPosition 20, dragWidth 200, so position
			// = 20 + 200 − 100 = 120.
			position = startPosition + dragWidth - ((value - minValue) * dragWidth) / (maxValue - minValue);
		}

		// The background track is inset by (contentWidth − halfWidth)/2 on every side, so it is
		// halfWidth wide, and its corner radius of halfWidth/2 gives fully round ends.
		trackRect.set(paddingLeft + (contentWidth - halfWidth) / 2, paddingTop  + (contentWidth - halfWidth) / 2,
				paddingLeft + contentWidth - (contentWidth - halfWidth) / 2,
				paddingTop + contentHeight - (contentWidth - halfWidth) / 2);

		canvas.drawRoundRect(trackRect, halfWidth / 2, halfWidth / 2, paint);

		thumbPath.rewind();
		// The circle at the top, with radius halfWidth. It is drawn only in RESET mode, but its
		// bounds are always used for the reset hit test.
		thumbPath.addCircle(paddingLeft + contentWidth / 2, paddingTop + contentWidth / 2, halfWidth, Path.Direction.CW);
		thumbPath.close();

		if(type == SliderMode.RESET) {
			canvas.drawPath(thumbPath, paint);
			// Built once, on the first RESET draw, and then reused.
			if(null == resetGradient)
				resetGradient = new LinearGradient(
						0, paddingTop + contentWidth / 2 - innerRadius, 0,
						paddingTop + contentWidth / 2  + innerRadius,
						thumbStartColor, thumbEndColor, Shader.TileMode.CLAMP);
			thumbPaint.setShader(resetGradient);

			canvas.drawCircle(paddingLeft + contentWidth / 2, paddingTop + contentWidth / 2, innerRadius, thumbPaint);
			thumbPaint.setShader(null);

			if(icon != null) {
				// The icon fills the middle half of the top square.
				int span = (contentWidth / 4);
				icon.setBounds(paddingLeft + span, paddingTop + span, paddingLeft + span * 3, paddingTop  + span * 3);
				icon.draw(canvas);
			}
		}

		int trackStartColor = trackTopColor;
		int trackStopColor = trackBottomColor;

		// FIXED mode ignores the configured track colours and uses white to dark gray.
		if(type == SliderMode.FIXED) {
			trackStartColor = Color.WHITE;
			trackStopColor = Color.DKGRAY;
		}

		// Cached and only cleared by setType, so colours picked for one mode persist until the
		// mode changes. Only this assignment is conditional; the lines after it run on every draw.
		if(null == trackGradient)
			trackGradient = new LinearGradient(
			0, paddingTop + contentWidth + radius, 0, getHeight() - paddingBottom,
			trackStartColor, trackStopColor, Shader.TileMode.CLAMP);

			// The filled part of the track runs from the knob centre down to the bottom and is
			// halfWidth/2 wide.
			trackRect.set(paddingLeft + (contentWidth -  halfWidth / 2) / 2, paddingTop  + position,
					paddingLeft + contentWidth - (contentWidth -  halfWidth / 2) / 2,
					paddingTop + contentHeight - (contentWidth - halfWidth / 2) / 2);

			paint.setShader(trackGradient);

			canvas.drawRoundRect(trackRect, halfWidth / 4, halfWidth / 4, paint);
			paint.setShader(null);

		knobPath.rewind();
		knobPath.addCircle(paddingLeft + contentWidth / 2, paddingTop + position, halfWidth, Path.Direction.CW);
		knobPath.close();

		// FIXED mode draws no knob, but knobPath still updates touchRegion below.
		if(type != SliderMode.FIXED) {

			canvas.drawPath(knobPath, paint);

// circle bullet
			thumbPaint.setStyle(Paint.Style.FILL);
			// The gradient depends on the current position, so it is rebuilt on each draw.
			knobGradient = new LinearGradient(0, paddingTop + position - radius, 0,
					paddingTop + position + radius, thumbStartColor, thumbEndColor,
					Shader.TileMode.CLAMP);

			thumbPaint.setShader(knobGradient);
			canvas.drawCircle(paddingLeft + contentWidth / 2, paddingTop + position, radius, thumbPaint);

			thumbPaint.setShader(null);

// center
			thumbPaint.setColor(centerColor);
			canvas.drawCircle(paddingLeft + contentWidth / 2, paddingTop + position, radius / 2, thumbPaint);

			// A white radial highlight fades to transparent over the centre dot.
			highlightGradient = new RadialGradient(paddingLeft + contentWidth / 2, paddingTop + position, radius / 2, highlightColor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			thumbPaint.setShader(highlightGradient);
			canvas.drawCircle(paddingLeft + contentWidth / 2, paddingTop + position, radius / 2, thumbPaint);
			thumbPaint.setShader(null);
		}

		thumbPath.computeBounds(thumbBounds, true);

		// Created once from the first frame's button bounds and kept as the clip for thumbRegion.
		if(clipRegion == null) {
			clipRegion = new Region((int)thumbBounds.left, (int)thumbBounds.top,
					(int)thumbBounds.right, (int)thumbBounds.bottom);
		}

		// thumbRegion is the exact button circle that onDown tests for a reset tap.
		thumbRegion.setPath(thumbPath, clipRegion);

		knobPath.computeBounds(knobBounds, true);

		if(touchRegion == null) {
			touchRegion = new Region((int) (knobBounds.left - touchSlop), (int) (knobBounds.top - touchSlop),
					(int) (knobBounds.right + touchSlop), (int) (knobBounds.bottom + touchSlop));
		}
		else {
			touchRegion.set((int)(knobBounds.left - touchSlop), (int)(knobBounds.top - touchSlop),
					(int)(knobBounds.right + touchSlop), (int)(knobBounds.bottom + touchSlop));
		}
	}

	@Override
	public void onGlobalLayout()
	{
// the view has been layed out do actual painting
// by invalidating layout
		invalidateLayout();

		// Removing the listener makes this run once, after the first layout. Before API 16 only
		// the older method name exists.
		postInvalidate();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float
			distanceX, float distanceY) {

		if(type == SliderMode.FIXED)
			return false;

		if(listener != null) {
			// This fires again on every scroll callback, as well as on ACTION_DOWN in
			// onTouchEvent.
			listener.onTouchDown(this, value, minValue, maxValue);
		}
		// Only a scroll in a non-FIXED mode starts a drag, so the move and up handlers do nothing
		// for taps or FIXED mode.
		dragging = true;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		SliderMode oldValue = getType();
		// A tap on a FIXED slider switches it to RESET. Other modes ignore taps.
		if(oldValue.equals(SliderMode.FIXED)) {
			setType(SliderMode.RESET);
			if (listener != null) {
				listener.onSliderModeChanged(this, oldValue, getType());
			}
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector runs first, so the onScroll in this same event has already set dragging
		// before the move below is applied.
		boolean result = gestureDetector.onTouchEvent(event);

		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(listener != null) {
				listener.onTouchDown(this, value, minValue, maxValue);
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(dragging) {
				int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
				int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
				float re = 0.5f;
				float dragWidth = contentHeight - contentWidth;
				float startPos = contentWidth * re;

				if(type == SliderMode.RESET) {
					dragWidth = contentHeight - contentWidth * 2;
					 startPos += contentWidth;
				}

				// Because lastTouchY equals position, this gives position = finger y +
				// touchOffset. For example, with position 120, offset 5 and finger at 150, the
				// delta is 35 and position becomes 155.
				float delta = event.getY() - lastTouchY + touchOffset;
				position += delta;

				// Clamps the knob centre between startPos and half a width above the bottom of the
				// content. For a 40×240 SIMPLE slider that is 20 to 220.
				if (position < startPos) {
					position = startPos;
				} else if (position > contentHeight - contentWidth * re) {
					position = contentHeight - contentWidth * re;
				}
// notify listeners about changes
				int v = (int) ((maxValue - minValue) - ((maxValue - minValue) * (position - startPos) / dragWidth)) + minValue;
				lastTouchY = position;
// silent value set
				setValue(v);
// perform callbacks...
				if (listener != null) {
					listener.onTouchMove(this, v, minValue, maxValue);
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_CANCEL ||
				event.getAction() == MotionEvent.ACTION_UP) {

			if(dragging) {
				if (listener != null) {
					// onTouchUp is sent only if a drag actually began.
					listener.onTouchUp(this, value, minValue, maxValue);
				}
			}
			dragging = false;
		}

		return result;
	}

	public void setType(SliderMode value) {

		// The type is not changed when it is already the same mode.
		if(type == value)
			return;

		type = value;
		invalidateLayout();
		// Dropping the gradient makes the next draw rebuild it with the new mode's colours.
		trackGradient = null;
		postInvalidate();
	}

	public void setValue(int value) {

		// Setting the same value is a no-op. The value is neither clamped to the range nor
		// reported to the listener here.
		if(this.value == value)
			return;

		this.value = value;
		invalidateLayout();
		postInvalidate();
	}

	private void invalidateLayout() {
		layoutDirty = true;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public SliderMode getType() {
		return type;
	}

	@Override
	public String getUid() {
		return uid;
	}

	public int getValue() {
		return value;
	}

	public void setListener(SliderListener listener) {
		this.listener = listener;
	}

	/**
	 * Changing the range does not trigger a redraw; the new range applies the next time the layout
	 * is recomputed.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
