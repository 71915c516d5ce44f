package app.pattern;

import java.util.ArrayList;

import fixture.BeamShape;
import fixture.Fixture;

import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.lighting.controller.RollerEffect;

/**
 * Stands the heads in one line across pan, evenly spaced around the center. The spread opens or
 * closes the line; at 0.5 every beam stays at its own position. Nothing moves, so the pattern has
 * no speed, pan or tilt size.
 */
public final class LinearEffect extends AbstractEffect {

  private static LinearEffect instance = new LinearEffect();

  @Override
  public float getSpeed() {
    return -1;
  }

  @Override
  public float getWidth() {
    return -1;
  }

  @Override
  public float getHeight() {
    return -1;
  }

  @Override
  protected void process(long millis, boolean testmode) {
    int count = getControllers().size();
    // Distance between neighbours: the whole range shared by the heads, scaled by spread * 2 - 1
    float step = 65025f / Math.max(1, count) * (getSpread() * 2 - 1);
    for (int i = 0; i < count; i++) {
      PanTiltEffect controller = getControllers().get(i);
      BeamShape shape = controller.getState();
      // Example with 3 heads: offsets -step, 0 and step around the position.
      float offset = step * (i - (count - 1) / 2f);
      float X = shape.getPosition(getCenter()).x + (shape.isPanInverted() ? -offset : offset);
      float Y = shape.getPosition(getCenter()).y;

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
    setSpread(0.6f);
  }

  public static LinearEffect getInstance() {
    return instance;
  }
}
