package app.event;

/**
 * Posted when a control wheel is touched.
 */
public class WheelTouchEvent {
}
