/*
 * Drives a row of heads as two mirrored halves. reset collects each fixture's pan-tilt and roller
 * controllers and splits them into a right list and a left list, each ordered from the middle
 * outward. process then places every head: pan follows the shared motion ramp at a per-head phase,
 * while tilt is shifted by an offset that grows toward the ends, with its size and sign set by the
 * spread. Each position is clamped to the head's bounds before it is sent, and one shared instance
 * is created when the class loads.
 */
package app.pattern;

import java.util.ArrayList;

import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.lighting.controller.RollerEffect;

import app.effect2.DmxDevice;

import fixture.BeamShape;
import fixture.Fixture;

import signal.ControllerListener;
import signal.Ramp;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MirroredPairsEffect extends AbstractEffect {

  public static final Companion Companion = new Companion(null);
  /**
   * Built during class initialisation after Companion; its instance initializer runs after the
   * AbstractEffect constructor has installed the PanTiltRamp timer, so getMotion already works
   * there.
   */
  private static MirroredPairsEffect instance = new MirroredPairsEffect();

  /**
   * Filled by reset with the first half of the controllers, rounded up, then reversed so that
   * index 0 is the head nearest the middle.
   */
  private final ArrayList<PanTiltEffect> rightControllers;
  /**
   * Holds the remaining controllers in gathered order, so index 0 is also nearest the middle; with
   * an odd count this list is one shorter than the right one.
   */
  private final ArrayList<PanTiltEffect> leftControllers;

  @Override
  public int getGroupSize() {
    return 50;
  }

  /**
   * Size changes are ignored, so the amplitude stays at the 1.0 set by the initializer and getSize
   * reports 100.
   */
  @Override
  public void setSize(float f) {
  }

  @Override
  public float getSize() {
    return super.getSize();
  }

  @Override
  public void onSignal(Ramp signal, long time) {
    super.onSignal(signal, time);
  }

  @Override
  protected void process(long millis, boolean testmode) {
    float y = (float) getCenter().y;
    float x = (65025 - getCenter().y);
    // Spread 0.5 gives 0 and keeps every head on its own position; spread 0 gives 1 and spread 1
    // gives -1, so the fan reverses direction past the middle. For example, spread 0.25 gives 0.5.
    float relDis = 1 - getSpread() * 2;
    float stepY;
    float stepX;

    // With an even count the first pair sits half a step from the middle, hence the size - 0.5
    // divisor. For example, 4 heads, center y 30000 and relDis 0.5 give stepY = 30000 / 1.5 * 0.5
    // = 10000, so the two pairs get offsets 5000 and 15000.
    if (getControllers().size() % 2 == 0) {
      stepY = (y / (rightControllers.size() - 0.5f)) * relDis;
      stepX = -1 * (x / (leftControllers.size() - 0.5f)) * relDis;
    } else {
      stepY = (y / (rightControllers.size() - 1f)) * relDis;
      stepX = -1 * (x / (leftControllers.size() - 1f)) * relDis;
    }

    float temp1 = 0;
    float temp2 = 0;
    for (int indexController = 0; indexController < rightControllers.size(); indexController++) {
      PanTiltEffect controllerRight = rightControllers.get(indexController);
      // Starts as the right controller so that the last index of an odd count, which has no left
      // partner, still has a value; the guard before the left write then skips that head.
      PanTiltEffect controllerLeft = rightControllers.get(indexController);
      if (leftControllers.size() > indexController) {
        controllerLeft = leftControllers.get(indexController);
      }
      // Phase offsets grow outward from the middle of the row
      float iOff1 = getMotion()
          .getValueAt(millis, (leftControllers.size() - 1 - indexController) * getPhaseDelay());
      // Left slots count down from leftSize - 1 at the middle and right slots count up from
      // leftSize. With 4 heads, the left side runs 0, 1 from the outer head inward and the right
      // side runs 2, 3 from the inner head outward.
      float iOff2 = getMotion()
          .getValueAt(millis, (leftControllers.size() + indexController) * getPhaseDelay());
      // Only an even count gets the extra half step, which matches the size - 0.5 divisor above.
      if (indexController == 0 && getControllers().size() % 2 == 0) {
        temp1 += (stepY / 2);
        temp2 += (stepX / 2);
      }
      // Each pair after the first adds one step, including the unpaired last right
      // controller.
      if (indexController > 0) {
        temp1 += (stepY);
        temp2 += (stepX);
      }
      BeamShape shapeRight = controllerRight.getState();
      BeamShape shapeLeft = controllerLeft.getState();

      // Left
      float Y2 = (shapeLeft.getPosition(getCenter()).y + temp2);
      // An inverted tilt subtracts the offset instead, reversing the direction of the shift in raw
      // tilt values.
      if (shapeLeft.isTiltInverted()) Y2 = (shapeLeft.getPosition(getCenter()).y - temp2);

      if (shapeLeft.isPanInverted()) iOff1 = 1f - iOff1;

      // Maps the motion value across the bounds width, centred on the position. For example, width
      // 1000, position x 5000 and value 0.25 give 250 + 5000 - 500 = 4750.
      float X2 = (iOff1 * Math.abs(shapeLeft.getBounds().width())) + shapeLeft.getPosition(getCenter()).x
          - Math.abs(shapeLeft.getBounds().width()) / 2f;

      // The comparisons flip when pan is inverted; this keeps X between left and right for a shape
      // whose left edge is the larger value.
      if (X2 < shapeLeft.getBounds().left && !shapeLeft.isPanInverted() || X2 > shapeLeft.getBounds().left && shapeLeft.isPanInverted()) {
        X2 = shapeLeft.getBounds().left;
      }
      if (X2 > shapeLeft.getBounds().right && !shapeLeft.isPanInverted() || X2 < shapeLeft.getBounds().right && shapeLeft.isPanInverted()) {
        X2 = shapeLeft.getBounds().right;
      }
      // Tilt is clamped to bottom and top the same way, using the tilt inversion flag.
      if (Y2 < shapeLeft.getBounds().bottom && !shapeLeft.isTiltInverted() || Y2 > shapeLeft.getBounds().bottom && shapeLeft.isTiltInverted()) {
        Y2 = shapeLeft.getBounds().bottom;
      }
      if (Y2 > shapeLeft.getBounds().top && !shapeLeft.isTiltInverted() || Y2 < shapeLeft.getBounds().top && shapeLeft.isTiltInverted()) {
        Y2 = shapeLeft.getBounds().top;
      }
      // Skips the write when the left slot still holds the right controller, so the unpaired head
      // is set only once, by the right branch.
      if (!controllerLeft.equals(controllerRight)) {
        controllerLeft.setPanTilt((int) X2, (int) Y2, testmode);
        // Roller fixtures receive the pan value as their second roller.
        if (controllerLeft instanceof RollerEffect) {
          ((RollerEffect) controllerLeft).setRollers(0, (int) X2, testmode);
        }
      }

      // Right
      float Y1 = (shapeRight.getPosition(getCenter()).y + temp1);
      if (shapeRight.isTiltInverted()) Y1 = (shapeRight.getPosition(getCenter()).y - temp1);

      if (shapeRight.isPanInverted()) iOff2 = 1f - iOff2;

      float X1 = (iOff2 * Math.abs(shapeRight.getBounds().width())) + shapeRight.getPosition(getCenter()).x
          - Math.abs(shapeRight.getBounds().width()) / 2f;

      if (X1 < shapeRight.getBounds().left && !shapeRight.isPanInverted() || X1 > shapeRight.getBounds().left && shapeRight
          .isPanInverted()) {
        X1 = shapeRight.getBounds().left;
      }
      if (X1 > shapeRight.getBounds().right && !shapeRight.isPanInverted()
          || X1 < shapeRight.getBounds().right && shapeRight.isPanInverted()) {
        X1 = shapeRight.getBounds().right;
      }
      if (Y1 < shapeRight.getBounds().bottom && !shapeRight.isTiltInverted()
          || Y1 > shapeRight.getBounds().bottom && shapeRight.isTiltInverted()) {
        Y1 = shapeRight.getBounds().bottom;
      }
      if (Y1 > shapeRight.getBounds().top && !shapeRight.isTiltInverted()
          || Y1 < shapeRight.getBounds().top && shapeRight.isTiltInverted()) {
        Y1 = shapeRight.getBounds().top;
      }
      // The right controller is always written, including the unpaired last head of an odd count.
      controllerRight.setPanTilt((int) X1, (int) Y1, testmode);
      if (controllerRight instanceof RollerEffect) {
        ((RollerEffect) controllerRight).setRollers(0, (int) X1, testmode);
      }
    }
  }

  @Override
  protected void reset() {
    // All three lists are rebuilt from scratch, so calling reset again never duplicates
    // controllers.
    getControllers().clear();
    rightControllers.clear();
    leftControllers.clear();
    // For each fixture, pan-tilt controllers are added before roller controllers, and a null list
    // from a fixture is skipped.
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

    for (int i = 0; i < getControllers().size(); i++) {
      // Indices below n / 2 go to the right list: 5 controllers put 0, 1, 2 on the right and 3, 4
      // on the left.
      if (i < (getControllers().size() / 2f)) {
        rightControllers.add(getControllers().get(i));
      } else {
        leftControllers.add(getControllers().get(i));
      }
    }
    // The list is reversed in place, so with 5 heads right index 0 is controller 2 and sits beside
    // left index 0, controller 3; process pairs them from the middle outward.
    kotlin.collections.CollectionsKt.reverse(rightControllers);
  }

  /**
   * Companion-style holder whose getInstance returns the same static instance.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final MirroredPairsEffect getInstance() {
      return MirroredPairsEffect.getInstance();
    }
  }

  {
    rightControllers = new ArrayList();
    leftControllers = new ArrayList();
    setListener(new ControllerListener(this));
    setPhaseDelay(0.25f);
    setSpread(0.5f);
    getMotion().setAmplitude(1.0f);
    getMotion().setRatio(0.5f);
    // Starts at the point where the middle of the 250..3750 range, 2000, falls on the log speed
    // curve; AbstractEffect.setSpeed stores four times that value.
    setSpeed((float) DmxDevice.companion.logInterpolate(getMinValue() + ((getMaxValue() - getMinValue())
        * 0.5f), getMinValue(), getMaxValue()));
  }

  public static MirroredPairsEffect getInstance() {
    return instance;
  }
}
