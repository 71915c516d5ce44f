/*
 * Moves every head through the shared motion figure, each delayed by one more phase step than the
 * head before, so the figure ripples along the row. reset gathers each fixture's pan-tilt and
 * roller controllers in order. On each tick, process advances the motion for each head, scales its
 * X and Y as fractions of the head's bounds around its position, clamps them and sends them. Heads
 * without a state are skipped, and one shared instance is created when the class loads.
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

import signal.Ramp;
import signal.StaggeredListener;

public final class StaggeredEffect extends AbstractEffect {

  public static final Companion Companion = new Companion(null);
  private static StaggeredEffect instance = new StaggeredEffect();

  @Override
  public float getRotation() {
    // -1 reports that the pattern has no rotation, although setRotation still stores the value.
    return -1;
  }

  @Override
  public int getEndIndex() {
    return 0;
  }

  @Override
  public int getGroupSize() {
    // Half the base value of 100.
    return 50;
  }

  @Override
  public void setRotation(float f) {
    super.setRotation(f);

  }

  @Override
  public void onSignal(Ramp signal, long time) {
    super.onSignal(signal, time);
  }

  @Override
  protected void process(long millis, boolean testmode) {
    // Counts every controller, including skipped ones, so a head keeps its phase slot even when an
    // earlier head has no state.
    int i = 0;
    for (PanTiltEffect controller : getControllers()) {
      BeamShape shape = controller.getState();
      if (shape != null) {
        // Head i runs i * phaseDelay behind the first head; with the default 0.25, the fourth head
        // is 0.75 behind.
        getMotion().update(millis, i * getPhaseDelay());

        float X = getMotion().getX();
        float Y = getMotion().getY();
        // Inversion mirrors the value as 1 - value before scaling.
        if (shape.isPanInverted()) X = 1f - X;
        if (shape.isTiltInverted()) Y = 1f - Y;

        X = X * Math.abs(shape.getBounds().width());
        Y = Y * Math.abs(shape.getBounds().height());
        // Centres the figure on the position: width 1000, position x 5000 and X 0.25 give 250 +
        // 5000 - 500 = 4750.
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
        // Roller fixtures receive pan as their first roller, unlike in the pair patterns.
        if (controller instanceof RollerEffect) {
          ((RollerEffect) controller).setRollers((int) X, 0, testmode);
        }
      }
      ++i;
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

    public final StaggeredEffect getInstance() {
      return StaggeredEffect.getInstance();
    }
  }

  {

    // Instance initializer; it runs after the superclass constructor has installed the motion
    // timer.
    setListener(new StaggeredListener(this));
    setPhaseDelay(0.25f);
    getMotion().setAmplitude(0.5f);
    // Starts where the middle of the 250..3750 slider, 2000, falls on the speed curve.
    setSpeed((float) DmxDevice.companion.logInterpolate(getMinValue() + ((getMaxValue() - getMinValue())
        * 0.5f), getMinValue(), getMaxValue()));
  }

  public static StaggeredEffect getInstance() {
    return instance;
  }
}
