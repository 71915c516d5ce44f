package selector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Round marker laid over a wheel or grid: a disc in highlightColor with a white rim and, when the
 * shadow radius is positive, a dark shadow around it.
 */
public class SelectorBase extends View {
    protected int highlightColor = Color.WHITE;
    private float shadowRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectorBase(Context context) {
        super(context);
        // shadow layers are drawn on software layers only
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rim = Math.max(2, getWidth() / 20f);
        float radius = Math.min(getWidth(), getHeight()) / 2f - shadowRadius / 2f - rim;
        if (radius <= 0) return;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(highlightColor);
        if (shadowRadius > 0) paint.setShadowLayer(shadowRadius / 2f, 0, 0, Color.BLACK);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.clearShadowLayer();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(rim);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
