/*
 * Draws ten DIP switch levers over the dip_switch drawable to show the low ten bits of the number
 * given to setValue. fillBits unpacks the number into the bits array, and onDraw draws one white
 * square per bit, raised when the bit is 1 and lowered when it is 0.
 */
package com.gartaro.djapp.design.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.gartaro.djapp.R;

import app.device.AttrIds;

public class DASDipSwitch extends View {

    private Paint bitPaint;
    /**
     * One entry per lever. Bits of the value above bit 9 are not shown.
     */
    private byte[] bits = new byte[10];
    private Drawable dipDrawable;

    public DASDipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs, 0);
    }

    private void initPaint(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.attrSetAmber, defStyleAttr, 0);
        a.recycle();
        bitPaint = new Paint();
        bitPaint.setAntiAlias(true);
        bitPaint.setColor(Color.WHITE);
        bitPaint.setStyle(Paint.Style.FILL);
        // Resources.getDrawable with a theme argument is available from Lollipop on. Older
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dipDrawable = getResources().getDrawable(R.drawable.dip_switch, null);
        else
            dipDrawable = getResources().getDrawable(R.drawable.dip_switch);
    }

    // bits[k] receives bit k of num
    private static void fillBits(int num, byte[] bits) {
        String stringValue = Integer.toBinaryString(num);
        for (int i = 0; i < bits.length; i++) {
            // Aligns the right end of the binary string with bits[0]. For num 5 ("101"), i = 7
            // reads '1' into bits[2] and i = 9 reads '1' into bits[0]. Indices below 0 give 0.
            int bitSrcIndex = i - bits.length + stringValue.length();
            int byteValue = bitSrcIndex >= 0 && stringValue.charAt(bitSrcIndex) == '1' ? 1 : 0;
            bits[bits.length - 1 - i] = (byte) byteValue;
        }

        String result = "";
        for (int i = 0; i < bits.length; i++) {
            result += bits[i];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int contentWidth = getWidth() - left - right;
        int contentHeight = getHeight() - top - bottom;

        if (dipDrawable != null) {
            dipDrawable.setBounds(left,top,left + contentWidth,top + contentHeight);
            dipDrawable.draw(canvas);
        }

        // Lever geometry as fractions of the content size. For width 170 a square is 10 px, the
        // first lever starts at about 29.8 px, and each next one is about 14.2 px further right.
        float bitSize = (float) contentWidth / 17;
        float yOn = (float) contentHeight / 12;
        float yOff = (float) contentHeight / 3;
        float x = (float) contentWidth / 5.7f;

        for (int i = 0; i < bits.length; i++) {
            // bits[0] is drawn leftmost. A 1 puts the square near the top at height/12, and a 0
            // puts it lower at height/3.
            float y = (bits[i] == 1) ? yOn : yOff;
            canvas.drawRect(left + x, top + y, left + x + bitSize, top + y + bitSize, bitPaint);
            x +=  (float) contentWidth / 12;
        }
    }

    public void setValue(int value) {
        fillBits(value, bits);
        // invalidate, unlike postInvalidate, must be called on the UI thread.
        invalidate();
    }
}
