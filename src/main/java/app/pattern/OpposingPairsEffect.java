/*
 * Fans a row of heads apart or together along pan from the middle, while tilt stays at each head's
 * own position. reset gathers each fixture's pan-tilt and roller controllers and splits them into
 * two halves of equal length, both ordered from the middle outward; when the count is odd, the
 * middle head is in both halves. process gives each pair a pan offset that grows toward the ends,
 * with an extra minus sign on the left side, and clamps the result to the head's bounds. The
 * motion ramp is never read in process, and one shared instance is created when the class loads.
 */
package app.pattern;

import java.util.ArrayList;

import fixture.BeamShape;
import fixture.Fixture;

import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.lighting.controller.RollerEffect;

import kotlin.jvm.internal.DefaultConstructorMarker;

import signal.Ramp;

public final class OpposingPairsEffect extends AbstractEffect {

  public static final Companion Companion = new Companion(null);
  /**
   * Built at class load; its initializer runs after the AbstractEffect constructor has installed
   * the motion timer.
   */
  private static OpposingPairsEffect instance = new OpposingPairsEffect();

  /**
   * After reset, both halves hold ceil(n/2) controllers, and they share the middle head when n is
   * odd.
   */
  private final ArrayList<PanTiltEffect> rightControllers;
  private final ArrayList<PanTiltEffect> leftControllers;

  /**
   * Size changes are ignored.
   */
  @Override
  public void setSize(float f) {
  }

  /**
   * AbstractEffect.setSpeed reads getSpeed first, and here that returns -1, so onSpeedChanged
   * always receives -1 as the previous speed.
   */
  @Override
  public void setSpeed(float f) {
    super.setSpeed(f);

  }

  @Override
  public float getSize() {
    return super.getSize();
  }

  @Override
  public void setWidth(float f) {
    super.setWidth(f);

  }

  @Override
  public float getWidth() {
    // -1 reports that the pattern offers no width, although setWidth still forwards the value to
    // the motion.
    return -1;
  }

  @Override
  public void setHeight(float f) {
    super.setHeight(f);

  }

  @Override
  public float getHeight() {
    return -1;
  }

  @Override
  public void onSignal(Ramp signal, long time) {
    super.onSignal(signal, time);
  }

  @Override
  public float getSpeed() {
    // -1 reports no speed, although setSpeed still stores the scaled value.
    return -1;
  }

  @Override
  protected void process(long millis, boolean testmode) {
    float x = (float) getCenter().x;
    float y = (65025 - getCenter().x);
    // Spread 0.5 gives 0, so every head stays at its position; the default 0.6 gives 0.2. The sign
    // is the opposite of the one in MirroredPairsEffect.
    float relDis = getSpread() * 2 - 1;
    float stepX;
    float stepY;

    // For example, 4 heads, center x 30000 and relDis 0.2 give stepX = 30000 / 1.5 * 0.2 = 4000,
    // so the right pairs get offsets 2000 and 6000.
    if (getControllers().size() % 2 == 0) {
      stepX = (x / (rightControllers.size() - 0.5f)) * relDis;
      stepY = -1 * (y / (leftControllers.size() - 0.5f)) * relDis;
    } else {
      stepX = (x / (rightControllers.size() - 1f)) * relDis;
      stepY = -1 * (y / (leftControllers.size() - 1f)) * relDis;
    }

    float temp1 = 0;
    float temp2 = 0;
    for (int indexController = 0; indexController < rightControllers.size(); indexController++) {
      PanTiltEffect controllerRight = rightControllers.get(indexController);
      // Indexing the left list is in range because reset makes both lists the same length.
      PanTiltEffect controllerLeft = leftControllers.get(indexController);

      if (indexController == 0 && getControllers().size() % 2 == 0) {
        temp1 += (stepX / 2);
        temp2 += (stepY / 2);
      }
      // Index 0 never adds a full step, so with an odd count the shared middle head stays at
      // offset 0.
      if (!controllerRight.equals(controllerLeft) && indexController > 0) {
        temp1 += (stepX);
        temp2 += (stepY);
      }
      BeamShape shapeRight = controllerRight.getState();
      BeamShape shapeLeft = controllerLeft.getState();


      // Left
      float X2 = (shapeLeft.getPosition(getCenter()).x + temp2);
      // An inverted pan subtracts the offset instead.
      if (shapeLeft.isPanInverted()) X2 = (shapeLeft.getPosition(getCenter()).x - temp2);
      // Tilt is not moved by this pattern; it is only clamped below.
      float Y2 = shapeLeft.getPosition(getCenter()).y;

      // The comparisons flip with pan inversion, which keeps X between left and right when the
      // left edge is the larger value.
      if (X2 < shapeLeft.getBounds().left && !shapeLeft.isPanInverted() || X2 > shapeLeft.getBounds().left && shapeLeft.isPanInverted()) {
        X2 = shapeLeft.getBounds().left;
      }
      if (X2 > shapeLeft.getBounds().right && !shapeLeft.isPanInverted() || X2 < shapeLeft.getBounds().right && shapeLeft.isPanInverted()) {
        X2 = shapeLeft.getBounds().right;
      }
      if (Y2 < shapeLeft.getBounds().bottom && !shapeLeft.isTiltInverted() || Y2 > shapeLeft.getBounds().bottom && shapeLeft.isTiltInverted()) {
        Y2 = shapeLeft.getBounds().bottom;
      }
      if (Y2 > shapeLeft.getBounds().top && !shapeLeft.isTiltInverted() || Y2 < shapeLeft.getBounds().top && shapeLeft.isTiltInverted()) {
        Y2 = shapeLeft.getBounds().top;
      }
      // With an odd count, index 0 writes the shared middle head here and again in the right
      // branch, with identical values both times.
      controllerLeft.setPanTilt((int) X2, (int) Y2, testmode);
      // Roller fixtures receive the pan value as their second roller.
      if (controllerLeft instanceof RollerEffect) {
        ((RollerEffect) controllerLeft).setRollers(0, (int) X2, testmode);
      }

      // Right
      float X1 = (shapeRight.getPosition(getCenter()).x + temp1);
      if (shapeRight.isPanInverted()) X1 = (shapeRight.getPosition(getCenter()).x - temp1);
      float Y1 = shapeRight.getPosition(getCenter()).y;

      if (X1 < shapeRight.getBounds().left && !shapeRight.isPanInverted() || X1 > shapeRight.getBounds().left && shapeRight.isPanInverted()) {
        X1 = shapeRight.getBounds().left;
      }
      if (X1 > shapeRight.getBounds().right && !shapeRight.isPanInverted() || X1 < shapeRight.getBounds().right && shapeRight.isPanInverted()) {
        X1 = shapeRight.getBounds().right;
      }
      if (Y1 < shapeRight.getBounds().bottom && !shapeRight.isTiltInverted() || Y1 > shapeRight.getBounds().bottom && shapeRight.isTiltInverted()) {
        Y1 = shapeRight.getBounds().bottom;
      }
      if (Y1 > shapeRight.getBounds().top && !shapeRight.isTiltInverted() || Y1 < shapeRight.getBounds().top && shapeRight.isTiltInverted()) {
        Y1 = shapeRight.getBounds().top;
      }
      controllerRight.setPanTilt((int) X1, (int) Y1, testmode);
      if (controllerRight instanceof RollerEffect) {
        ((RollerEffect) controllerRight).setRollers(0, (int) X1, testmode);
      }
    }
  }

  @Override
  protected void reset() {
    // Rebuilt from scratch; for each fixture, pan-tilt controllers come before roller controllers,
    // and null lists are skipped.
    getControllers().clear();
    rightControllers.clear();
    leftControllers.clear();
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

    // Split into two halves; with an odd count the middle controller is in both
    for (int i = 0; i < getControllers().size(); i++) {
      // 5 controllers give right 0, 1, 2 and left 2, 3, 4, because floor(2.5) = 2; 4 controllers
      // give right 0, 1 and left 2, 3.
      if (i < (getControllers().size() / 2f)) {
        rightControllers.add(getControllers().get(i));
      }
      if (i >= Math.floor((getControllers().size() / 2f))) {
        leftControllers.add(getControllers().get(i));
      }
    }
    // Reversed so that right index 0 is the middle head, or the last head of the first half, and
    // pairs with left index 0.
    kotlin.collections.CollectionsKt.reverse(rightControllers);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final OpposingPairsEffect getInstance() {
      return OpposingPairsEffect.getInstance();
    }
  }

  {
    rightControllers = new ArrayList();
    leftControllers = new ArrayList();
    // Runs after the superclass constructor, so getMotion already returns the ramp.
    getMotion().setRatio(0.5f);
    setSpread(0.6f);

  }

  public static OpposingPairsEffect getInstance() {
    return instance;
  }
}
