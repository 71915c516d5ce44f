/*
 * Moves the heads in a line across pan while a wave runs through their tilt. reset collects each
 * track fixture's pan/tilt and roller controllers. process then places the heads in turn: pan is
 * spread around the center, and tilt comes from the shared motion, delayed by the head's index
 * times the phase delay. Both values are clamped to the head's bounds before they are sent.
 */
package app.pattern;

import java.util.ArrayList;

import app.effect2.DmxDevice;
import fixture.BeamShape;
import fixture.Fixture;

import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.lighting.controller.RollerEffect;

import signal.ParameterListener;

/**
 * Stands the heads in a line across pan, like LinearEffect, and runs a sine wave through their
 * tilt: each head follows the motion's tilt one phase delay behind the one before.
 */
public final class SineEffect extends AbstractEffect {

  private static SineEffect instance = new SineEffect();

  @Override
  protected void process(long millis, boolean testmode) {
    int count = getControllers().size();
    // Spread 0.5 gives a step of 0, and below 0.5 the order reverses; e.g. the default 0.6 with 4
    // heads gives 65025 / 4 * 0.2 = 3251.25, for offsets of -1.5, -0.5, 0.5 and 1.5 steps.
    float step = 65025f / Math.max(1, count) * (getSpread() * 2 - 1);
    for (int i = 0; i < count; i++) {
      PanTiltEffect controller = getControllers().get(i);
      BeamShape shape = controller.getState();
      // One motion object is re-evaluated for each head, so getY must follow this update; head 2
      // with delay 0.25 reads it at offset 0.5.
      getMotion().update(millis, i * getPhaseDelay());
      float offset = step * (i - (count - 1) / 2f);
      float X = shape.getPosition(getCenter()).x + (shape.isPanInverted() ? -offset : offset);
      // E.g. motion 0.5 with bounds height 1000 and position y 5000 gives 500 + 5000 - 500 = 5000,
      // the position itself.
      float Y = getMotion().getY();
      if (shape.isTiltInverted()) Y = 1f - Y;
      // Centers the tilt swing on the position, like WaveEffect.
      Y = Y * Math.abs(shape.getBounds().height()) + shape.getPosition(getCenter()).y
          - Math.abs(shape.getBounds().height()) / 2f;

      // For an inverted axis the tests flip, so left and bottom act as upper limits and right and
      // top as lower ones.
      if (X < shape.getBounds().left && !shape.isPanInverted() || X > shape.getBounds().left && shape.isPanInverted()) {
        X = shape.getBounds().left;
      }
      if (X > shape.getBounds().right && !shape.isPanInverted() || X < shape.getBounds().right && shape.isPanInverted()) {
        X = shape.getBounds().right;
      }
      if (Y < shape.getBounds().bottom && !shape.isTiltInverted() || Y > shape.getBounds().bottom && shape.isTiltInverted()) {
        Y = shape.getBounds().bottom;
      }
      if (Y > shape.getBounds().top && !shape.isTiltInverted() || Y < shape.getBounds().top && shape.isTiltInverted()) {
        Y = shape.getBounds().top;
      }
      controller.setPanTilt((int) X, (int) Y, testmode);
      if (controller instanceof RollerEffect) {
        ((RollerEffect) controller).setRollers(0, (int) X, testmode);
      }
    }
  }

  @Override
  protected void reset() {
    getControllers().clear();
    for (Fixture fixture : getTracks()) {
      ArrayList controllersPanTilt = fixture.getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
      ArrayList controllersRoller = fixture.getControllers(ControllerType.CONTROLLER_ROLLER_CHANNELS);
      if (controllersPanTilt != null) {
        getControllers().addAll(controllersPanTilt);
      }
      if (controllersRoller != null) {
        getControllers().addAll(controllersRoller);
      }
    }
  }

  {
    // These defaults run once, when the singleton is built at class load; the speed starts from
    // the midpoint of getMinValue and getMaxValue, passed through logInterpolate.
    setListener(new ParameterListener(this));
    setPhaseDelay(0.25f);
    setSpread(0.6f);
    getMotion().setAmplitude(0.5f);
    setSpeed((float) DmxDevice.companion.logInterpolate(getMinValue() + ((getMaxValue() - getMinValue())
        * 0.5f), getMinValue(), getMaxValue()));
  }

  public static SineEffect getInstance() {
    return instance;
  }
}
