/*
 * Drives the pan/tilt and roller controllers of the tracked fixtures in a mirrored sweep. reset
 * collects the controllers, splits them into two equal-length halves and reverses one half, so
 * both lists run outward from the middle. process walks the two lists in step. At each index
 * outward, the pan offset grows by a fixed step whose sign depends on spread, and the two halves
 * move in opposite directions. Tilt follows the shared motion waveform, lagged by phaseDelay per
 * index. Each position is clamped to the beam bounds, with inverted axes honoured, before it is
 * written.
 */
package app.pattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.lighting.controller.RollerEffect;
import app.effect2.DmxDevice;
import fixture.BeamShape;
import fixture.Fixture;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import signal.ControllerListener;
import signal.Ramp;

public final class MirrorPanTiltEffect extends AbstractEffect {
   public static final Companion COMPANION = new Companion(null);
   private static MirrorPanTiltEffect sInstance = new MirrorPanTiltEffect();
   /**
    * Holds the first half of the controllers in reverse order, so index 0 is the one nearest the
    * middle. reset keeps it the same length as leftControllers: 4 controllers give 2 and 2, and 5
    * give 3 and 3. process relies on this because it indexes both lists up to this list's size.
    */
   private final ArrayList<PanTiltEffect> rightControllers = new ArrayList<>();
   /**
    * Holds the second half of the controllers in their original order, starting at the middle.
    */
   private final ArrayList<PanTiltEffect> leftControllers = new ArrayList<>();

   public MirrorPanTiltEffect() {
      this.setListener(new ControllerListener(this));
      this.setPhaseDelay(0.25F);
      this.setSpread(0.6F);
      this.getMotion().setAmplitude(1.0F);
      this.getMotion().setRatio(0.5F);
      // The starting speed is the point on the log speed curve at the middle of the min–max range.
      this.setSpeed((float)DmxDevice.companion.logInterpolate((float)this.getMinValue() + (float)(this.getMaxValue() - this.getMinValue()) * 0.5F, (float)this.getMinValue(), (float)this.getMaxValue()));
   }

   @Override
   protected void process(final long timeMS, final boolean activateChannels) {
      final float horizontalLeft = this.getCenter().x;
      // Mirrors the centre x within the 0..65025 scale, so the two halves are spaced from opposite
      // sides.
      final float horizontalRight = 65025.0F - this.getCenter().x;
      // Maps spread from 0..1 to -1..1. A spread of 0.5 gives no offset, and the default 0.6 gives
      // 0.2.
      float updateDelta = this.getSpread() * 2 - 1;
      float horizontalRightTotal;
      float horizontalLeftTotal;
      float updateDeltaRight;
      float updateDeltaLeft;
      // With an even count, the innermost pair straddles the middle and gets only half a step, so
      // the divisor is size - 0.5. With an odd count, the middle controller is shared and stays
      // centred, so the divisor is size - 1. Example: 4 controllers, centre x 30000, spread 0.6.
      // Then updateDeltaRight = 30000 / 1.5 * 0.2 = 4000, so the right pans get +2000 and +6000.
      if (this.getControllers().size() % 2 == 0) {
         horizontalRightTotal = (float)this.rightControllers.size() - 0.5F;
         horizontalLeftTotal = (float)this.leftControllers.size() - 0.5F;
         updateDeltaRight = horizontalLeft / horizontalRightTotal * updateDelta;
         updateDeltaLeft = horizontalRight / horizontalLeftTotal * -updateDelta;
      } else {
         horizontalRightTotal = (float)this.rightControllers.size() - 1.0F;
         horizontalLeftTotal = (float)this.leftControllers.size() - 1.0F;
         updateDeltaRight = horizontalLeft / horizontalRightTotal * updateDelta;
         updateDeltaLeft = horizontalRight / horizontalLeftTotal * -updateDelta;
      }

      final int loopMax = this.rightControllers.size();
      float deltaRight = 0.0F;
      float deltaLeft = 0.0F;

      for(int index = 0; index < loopMax; ++index) {
         PanTiltEffect channelsRight = this.rightControllers.get(index);
         PanTiltEffect channelLeft = this.leftControllers.get(index);
         // Each index samples the waveform later by index * phaseDelay, so outer pairs lag the
         // inner ones.
         float valueRamp = this.getMotion().getValueAt(timeMS, (float)index * this.getPhaseDelay());
         if (index == 0) {
            if (this.getControllers().size() % 2 == 0) {
               deltaRight += updateDeltaRight / 2;
               deltaLeft += updateDeltaLeft / 2;
            }
         }

         // Index 0 never receives a full step. With an odd count, the shared middle controller is
         // the same object in both lists, so its offset stays 0 and it sits at the centre.
         if (!Intrinsics.areEqual(channelsRight, channelLeft) && index > 0) {
            deltaRight += updateDeltaRight;
            deltaLeft += updateDeltaLeft;
         }

         BeamShape shapeRight = channelsRight.getState();
         BeamShape shapeLeft = channelLeft.getState();
         float xPos = shapeLeft.getPosition(this.getCenter()).x + deltaLeft;
         // An inverted pan axis subtracts the offset, so the beam still moves toward the same
         // side.
         if (shapeLeft.isPanInverted()) {
            xPos = shapeLeft.getPosition(this.getCenter()).x - deltaLeft;
         }

         // Adds the waveform value times the bounds height and subtracts half the height, so tilt
         // swings about the centre y. Example: height 10000 and waveform 0.75 give +2500. An
         // inverted tilt uses 1 - value.
         float yPos = shapeLeft.getPosition(this.getCenter()).y + (shapeLeft.isTiltInverted() ? 1.0F - valueRamp : valueRamp) * Math.abs(shapeLeft.getBounds().height()) - Math.abs(shapeLeft.getBounds().height()) / 2;
         // When an axis is inverted, left or bottom acts as the upper limit and right or top as
         // the lower, so each comparison flips with the inversion flag.
         if (xPos < shapeLeft.getBounds().left && !shapeLeft.isPanInverted() || xPos > shapeLeft.getBounds().left && shapeLeft.isPanInverted()) {
            xPos = shapeLeft.getBounds().left;
         }

         if (xPos > shapeLeft.getBounds().right && !shapeLeft.isPanInverted() || xPos < shapeLeft.getBounds().right && shapeLeft.isPanInverted()) {
            xPos = shapeLeft.getBounds().right;
         }

         if (yPos < shapeLeft.getBounds().bottom && !shapeLeft.isTiltInverted() || yPos > shapeLeft.getBounds().bottom && shapeLeft.isTiltInverted()) {
            yPos = shapeLeft.getBounds().bottom;
         }

         if (yPos > shapeLeft.getBounds().top && !shapeLeft.isTiltInverted() || yPos < shapeLeft.getBounds().top && shapeLeft.isTiltInverted()) {
            yPos = shapeLeft.getBounds().top;
         }

         channelLeft.setPanTilt((int)xPos, (int)yPos, activateChannels);
         // For roller fixtures, the clamped pan value is also written as roller 0.
         if (channelLeft instanceof RollerEffect) {
            ((RollerEffect)channelLeft).setRollers(0, (int)xPos, activateChannels);
         }

         // With an odd count, the middle controller is written a second time here at index 0, with
         // the same zero offsets.
         xPos = shapeRight.getPosition(this.getCenter()).x + deltaRight;
         if (shapeRight.isPanInverted()) {
            xPos = shapeRight.getPosition(this.getCenter()).x - deltaRight;
         }

         // Flips valueRamp in place. It is sampled again at the start of the next iteration, so
         // the flip does not carry over.
         if (shapeRight.isTiltInverted()) {
            valueRamp = 1.0F - valueRamp;
         }

         yPos = shapeRight.getPosition(this.getCenter()).y + valueRamp * Math.abs(shapeRight.getBounds().height()) - Math.abs(shapeRight.getBounds().height()) / 2;
         if (xPos < shapeRight.getBounds().left && !shapeRight.isPanInverted() || xPos > shapeRight.getBounds().left && shapeRight.isPanInverted()) {
            xPos = shapeRight.getBounds().left;
         }

         if (xPos > shapeRight.getBounds().right && !shapeRight.isPanInverted() || xPos < shapeRight.getBounds().right && shapeRight.isPanInverted()) {
            xPos = shapeRight.getBounds().right;
         }

         if (yPos < shapeRight.getBounds().bottom && !shapeRight.isTiltInverted() || yPos > shapeRight.getBounds().bottom && shapeRight.isTiltInverted()) {
            yPos = shapeRight.getBounds().bottom;
         }

         if (yPos > shapeRight.getBounds().top && !shapeRight.isTiltInverted() || yPos < shapeRight.getBounds().top && shapeRight.isTiltInverted()) {
            yPos = shapeRight.getBounds().top;
         }

         channelsRight.setPanTilt((int)xPos, (int)yPos, activateChannels);
         if (channelsRight instanceof RollerEffect) {
            ((RollerEffect)channelsRight).setRollers(0, (int)xPos, activateChannels);
         }
      }

   }

   @Override
   protected void reset() {
      this.getControllers().clear();
      this.rightControllers.clear();
      this.leftControllers.clear();
      // Rebuilds the controller list from the tracks. For each fixture, pan/tilt controllers come
      // before roller controllers, and a null list is skipped.
      Iterator<Fixture> fixtures = this.getTracks().iterator();

      while(fixtures.hasNext()) {
         Fixture fixture = fixtures.next();
         ArrayList<PanTiltEffect> controllerPanTilt = fixture.getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
         ArrayList<PanTiltEffect> controllerRoller = fixture.getControllers(ControllerType.CONTROLLER_ROLLER_CHANNELS);
         if (controllerPanTilt != null) {
            this.getControllers().addAll(controllerPanTilt);
         }

         if (controllerRoller != null) {
            this.getControllers().addAll(controllerRoller);
         }
      }

      int size = this.getControllers().size();

      // the middle controller of an odd count belongs to both halves
      for(int i = 0; i < size; ++i) {
         if ((float)i < (float)this.getControllers().size() / 2) {
            this.rightControllers.add(this.getControllers().get(i));
         }

         if ((float)i >= (float)Math.floor((double)((float)this.getControllers().size() / 2))) {
            this.leftControllers.add(this.getControllers().get(i));
         }
      }

      // Example with controllers [a,b,c,d]: right becomes [b,a] and left becomes [c,d], so each
      // index pairs controllers at the same distance from the middle.
      Collections.reverse(this.rightControllers);
   }

   @Override
   public void onSpeedChanged(final float speedPrevious) {
   }

   @Override
   public int getGroupSize() {
      return 50;
   }

   @Override
   public float getSpeed() {
      return super.getSpeed();
   }

   @Override
   public void onSignal(final Ramp signal, final long timeMS) {
      super.onSignal(signal, timeMS);
   }

   public static final MirrorPanTiltEffect getInstance() {
      return sInstance;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }

      public final MirrorPanTiltEffect get() {
         return MirrorPanTiltEffect.getInstance();
      }
   }
}
