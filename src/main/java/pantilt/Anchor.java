package pantilt;

import android.graphics.RectF;

/**
 * A handle of a limitation (a corner or the middle of a side). Its bounds are the touch area, in
 * the coordinates of the grid view. Anchors are told apart by identity.
 */
public class Anchor {
    /**
     * No handle: the body of the limitation is dragged.
     */
    public static final Anchor NONE = new Anchor();

    private final RectF bounds = new RectF();

    public RectF getBounds() {
        return bounds;
    }
}
