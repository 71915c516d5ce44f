/*
 * Provides static blends that add a fixed fraction of b, 1 minus cos 45 degrees (about 0.293), to
 * a or to 1.5 times a.
 */
package app.util.math;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class Interpolations extends DrawableWrapper
{
    static final double COS_45 = Math.cos(Math.toRadians(45F));

    public static float lerp(float a, float b, boolean highQuality)
    {
        // With a = 1 and b = 2 this gives about 1.586; without highQuality, b is ignored.
        if(highQuality)
            return (float)((double) a + (1D - COS_45) * (double) b);
        else
            return a;
    }

    public static float lerpScaled(float a, float b, boolean highQuality)
    {
        if(highQuality)
            return (float)((double)(a * 1.5F) + (1D - COS_45) * (double) b);
        return a * 1.5F;
    }

    protected Interpolations()
    {
        super(null);
    }
}
