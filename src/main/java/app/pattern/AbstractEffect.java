package app.pattern;

import android.graphics.Point;

import java.util.ArrayList;

import app.effect2.DmxDevice;
import app.lighting.controller.PanTiltEffect;
import signal.PanTiltRamp;

/**
 * Base for the pan/tilt pattern effects. It owns the controller list and center point, and scales
 * speed by 4.
 */
public abstract class AbstractEffect extends DmxDevice {

  private ArrayList<PanTiltEffect> controllers = new ArrayList<>();
  private Point center = new Point(0x7F00, 0x7F00);

  private float rotation;

  protected AbstractEffect() {
    // the timer of a pattern is its motion
    setTimer(new PanTiltRamp(this));
  }

  @Override
  public void setSpeed(float f) {
    float previous = getSpeed();
    // The stored speed is four times the given value. For example, 0.5 is stored as 2.0, and
    // getSpeed divides it back.
    super.setSpeed(f * 4);
    onSpeedChanged(previous);
  }

  @Override
  public float getSpeed() {
    return super.getSpeed() / 4;
  }

  @Override
  public ArrayList<? extends PanTiltEffect> getItems() {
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

  public final ArrayList<PanTiltEffect> getControllers() {
    return controllers;
  }

  /**
   * The motion all heads follow, driven by the timer: its period is the speed.
   */
  public final PanTiltRamp getMotion() {
    return (PanTiltRamp) getTimer();
  }

  /**
   * Called after the speed changed.
   *
   * @param previous the speed before
   */
  public void onSpeedChanged(float previous) {
  }

  /**
   * Sets the priority: how far the heads fan out, 0..100 (50 keeps them together).
   */
  public void onLayoutChanged(float priority) {
    setSpread(priority / 100f);
  }

  /**
   * @return the priority, or -1 where the pattern has none
   */
  public float getPriority() {
    return getSpread() * 100f;
  }

  public int getPriorityMin() {
    return 0;
  }

  public int getPriorityMax() {
    return 100;
  }

  /**
   * Factor applied to the beat-synchronised speed.
   */
  public float getIntensity() {
    return 1f;
  }

  /**
   * Size of the figure, in percent of the limits.
   */
  @Override
  public void setSize(float f) {
    getMotion().setAmplitude(f / 100f);
  }

  @Override
  public float getSize() {
    return getMotion().getAmplitude() * 100f;
  }

  /**
   * Pan size of the figure, in percent; -1 where the pattern has none.
   */
  public void setWidth(float f) {
    getMotion().setWidth(f / 100f);
  }

  public float getWidth() {
    return getMotion().getWidth() * 100f;
  }

  /**
   * Tilt size of the figure, in percent; -1 where the pattern has none.
   */
  public void setHeight(float f) {
    getMotion().setHeight(f / 100f);
  }

  public float getHeight() {
    return getMotion().getHeight() * 100f;
  }

  public int getPanMin() {
    return 0;
  }

  public int getPanMax() {
    return 100;
  }

  public int getTiltMin() {
    return 0;
  }

  public int getTiltMax() {
    return 100;
  }

  public void setRotation(float f) {
    rotation = f;
  }

  /**
   * @return the rotation, or -1 where the pattern has none
   */
  public float getRotation() {
    return rotation;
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
