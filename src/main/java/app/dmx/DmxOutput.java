package app.dmx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The on-screen DMX preview: a thin strip along the bottom of the activity that shows the 512
 * channels of universe 0, one bar each, brighter as the channel's value is higher.
 */
public class DmxOutput {
    private static final int CHANNELS = 512;

    private final int[] levels = new int[CHANNELS];
    private final View view;

    public DmxOutput(Context context) {
        view = new View(context) {
            private final Paint paint = new Paint();

            @Override
            protected void onDraw(Canvas canvas) {
                float width = (float) getWidth() / CHANNELS;
                synchronized (levels) {
                    for (int i = 0; i < CHANNELS; i++) {
                        paint.setColor(Color.rgb(levels[i], levels[i], levels[i]));
                        canvas.drawRect(i * width, 0, (i + 1) * width, getHeight(), paint);
                    }
                }
            }
        };
        if (context instanceof Activity) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());
            ((Activity) context).addContentView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
    }

    /**
     * Shows a new frame of universe 0 (values 0..255 held as bytes). Any thread may call it.
     */
    public void update(byte[] universe) {
        synchronized (levels) {
            for (int i = 0; i < CHANNELS && i < universe.length; i++) {
                levels[i] = universe[i] & 0xFF;
            }
        }
        view.postInvalidate();
    }

    /**
     * Shows every channel at 0.
     */
    public void reset() {
        synchronized (levels) {
            java.util.Arrays.fill(levels, 0);
        }
        view.postInvalidate();
    }
}
