/*
 * Moves all heads through the shared motion figure; they start in step because the phase delay
 * begins at 0. reset gathers each fixture's pan-tilt and roller controllers in order. On each
 * tick, process advances the motion for each head at its phase slot, maps X and Y onto the head's
 * bounds around its position, clamps them, and sends pan and tilt, with pan also sent to the first
 * roller of roller fixtures. One shared instance is created when the class loads.
 */
package app.pattern;

import java.util.ArrayList;

import fixture.BeamShape;
import fixture.Fixture;

import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.lighting.controller.RollerEffect;

import app.effect2.DmxDevice;

import kotlin.jvm.internal.DefaultConstructorMarker;

import signal.ParameterListener;
import signal.Ramp;

public final class WaveEffect extends AbstractEffect {

  public static final Companion Companion = new Companion(null);
  private static WaveEffect instance = new WaveEffect();

  @Override
  public void setRotation(float f) {
    super.setRotation(f);

  }

  @Override
  public float getRotation() {
    // -1 reports that the pattern has no rotation, although setRotation still stores the value.
    return -1;
  }

  @Override
  public void onSignal(Ramp signal, long time) {
    super.onSignal(signal, time);
  }

  @Override
  protected void process(long millis, boolean testmode) {
    // This float counter advances only for heads that have a state, so skipped heads take no phase
    // slot; that matters only once the phase delay is above 0.
    float i = 0;
    for (PanTiltEffect controller : getControllers()) {
      BeamShape shape = controller.getState();
      if (shape != null) {
        // The motion is updated once per head, so getX and getY then read that head's point on the
        // figure.
        getMotion().update(millis, getPhaseDelay() * i);

        float X = getMotion().getX();
        float Y = getMotion().getY();
        // Inversion mirrors the value as 1 - value before scaling.
        if (shape.isPanInverted()) X = 1f - X;
        if (shape.isTiltInverted()) Y = 1f - Y;

        X = X * Math.abs(shape.getBounds().width());
        Y = Y * Math.abs(shape.getBounds().height());
        // A value of 0.5 lands on the position itself: height 2000, position y 8000 and Y 0.5 give
        // 1000 + 8000 - 1000 = 8000.
        X += shape.getPosition(getCenter()).x - Math.abs(shape.getBounds().width()) / 2f;
        Y += shape.getPosition(getCenter()).y - Math.abs(shape.getBounds().height()) / 2f;

        // The comparisons flip with inversion, which keeps the value between the two edges when
        // the first edge is the larger value.
        if (X < shape.getBounds().left && !shape.isPanInverted()
            || X > shape.getBounds().left && shape.isPanInverted()) {
          X = shape.getBounds().left;
        }
        if (X > shape.getBounds().right && !shape.isPanInverted()
            || X < shape.getBounds().right && shape.isPanInverted()) {
          X = shape.getBounds().right;
        }
        if (Y < shape.getBounds().bottom && !shape.isTiltInverted()
            || Y > shape.getBounds().bottom && shape.isTiltInverted()) {
          Y = shape.getBounds().bottom;
        }
        if (Y > shape.getBounds().top && !shape.isTiltInverted()
            || Y < shape.getBounds().top && shape.isTiltInverted()) {
          Y = shape.getBounds().top;
        }

        controller.setPanTilt((int) X, (int) Y, testmode);
        // Roller fixtures receive pan as their first roller.
        if (controller instanceof RollerEffect) {
          ((RollerEffect) controller).setRollers((int) X, 0, testmode);
        }
        ++i;
      }
    }
  }

  @Override
  protected void reset() {
    // Rebuilt from scratch; for each fixture, pan-tilt controllers come before roller controllers,
    // and null lists are skipped.
    getControllers().clear();
    for (Fixture fixture : getTracks()) {
      ArrayList controllersPanTilt = fixture
          .getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
      ArrayList controllersRoller = fixture
          .getControllers(ControllerType.CONTROLLER_ROLLER_CHANNELS);

      if (controllersPanTilt != null) {
        getControllers().addAll(controllersPanTilt);
      }
      if (controllersRoller != null) {
        getControllers().addAll(controllersRoller);
      }
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final WaveEffect getInstance() {
      return WaveEffect.getInstance();
    }
  }

  {

    // Instance initializer that runs after the superclass constructor; a phase delay of 0 puts
    // every head on the same point of the figure.
    setListener(new ParameterListener(this));
    setPhaseDelay(0f);
    getMotion().setAmplitude(0.5f);
    // Starts where the middle of the speed slider, 250 + (3750-250)*0.5 = 2000, falls on the speed
    // curve. setSpeed then stores four times the value.
    setSpeed((float) DmxDevice.companion.logInterpolate(getMinValue() + ((getMaxValue() - getMinValue())
        * 0.5f), getMinValue(), getMaxValue()));
  }

  public static WaveEffect getInstance() {
    return instance;
  }
}
