package app.pattern;

import android.graphics.Point;

import java.util.ArrayList;

import app.lighting.controller.PanTiltEffect;

import device.DmxDevice;

/**
 * Base for the pan/tilt pattern effects. It owns the controller list and center point, and scales
 * speed by 4.
 */
public abstract class AbstractEffect extends DmxDevice {

  private ArrayList<PanTiltEffect> controllers = new ArrayList<>();
  private Point center = new Point(0x7F00, 0x7F00);

  protected AbstractEffect() {
  }

  @Override
  public void setSpeed(float f) {
    // The stored speed is four times the given value. For example, 0.5 is stored as 2.0, and
    // getSpeed divides it back.
    super.setSpeed(f * 4);
  }

  @Override
  public float getSpeed() {
    return super.getSpeed() / 4;
  }

  @Override
  public ArrayList<? extends PanTiltEffect> getControllerList() {
    // Returns the same list the effect fills and renders from.
    return controllers;
  }

  /**
   * @return the center point
   */

  public final Point getCenter() {
    return center;
  }

  /**
   * @return the controllers driven by this effect
   */

  protected final ArrayList<PanTiltEffect> getControllers() {
    return controllers;
  }

  /**
   * Speed range used by subclasses when choosing their default speed. getStepLimit returns the
   * same 3750.
   */
  private final int minValue = 250;
  private final int maxValue = 3750;

  public int getMaxValue() {
    return this.maxValue;
  }

  public int getMaxSteps() {
    return 100;
  }

  public int getGroupSize() {
    return 100;
  }

  public int getFrameCount() {
    return 100;
  }

  public int getMinValue() {
    return this.minValue;
  }

  public int getStartIndex() {
    return 0;
  }

  public int getEndIndex() {
    return 0;
  }

  public int getOffset() {
    return 0;
  }

  public int getStepLimit() {
    return 3750;
  }
}
