/*
 * Moves each tracked pan/tilt or roller controller between random positions. reset builds one list
 * of random pan values and one of random tilt values per controller. onSignal advances a point
 * index and a phase counter, both shared by all controllers. process reads each controller's
 * values at that index, fits them into a band that widens with the waveform value, mirrors
 * inverted axes and clamps to the beam bounds. It writes a position only to the controllers whose
 * distance from the middle falls on the current phase step, so the others keep their last
 * position.
 */
package app.pattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.lighting.controller.RollerEffect;
import app.effect2.DmxDevice;
import fixture.BeamShape;
import fixture.Fixture;
import kotlin.jvm.internal.DefaultConstructorMarker;
import signal.ParameterListener;
import signal.Ramp;

public final class RandomPanTiltEffect extends AbstractEffect {
   public static final Companion COMPANION = new Companion(null);
   private static RandomPanTiltEffect sInstance = new RandomPanTiltEffect();
   /**
    * Number of controllers, stored as a float by reset and used for the middle calculations in
    * process.
    */
   private float channelCount;
   private final Random random;
   private final HashMap<PanTiltEffect, ArrayList<Integer>> panValues;
   /**
    * Sets the minimum length basis for the random lists, so small rigs still cycle through several
    * positions.
    */
   private int minPoints = 16;
   private int pointCount;
   /**
    * Modulus for the phase step. process recomputes it and onSignal reads it when wrapping phase.
    */
   private float period;
   private float phase;
   private final HashMap<PanTiltEffect, ArrayList<Integer>> tiltValues;
   /**
    * One index shared by every controller's lists. onSignal advances and wraps it.
    */
   private int randomPointIndex;
   private float intensity = 1f;

   public RandomPanTiltEffect() {
      this.random = new Random();
      panValues = new HashMap();
      this.tiltValues = new HashMap();
      this.setListener(new ParameterListener(this));
      // Starts where the middle of the speed slider, 12 + (875 - 12) * 0.5 = 443.5, falls on the
      // speed curve.
      this.setSpeed((float)DmxDevice.companion.logInterpolate(this.getMinValue() + (this.getMaxValue() - this.getMinValue()) * 0.5f, this.getMinValue(), this.getMaxValue()));
      this.setPhaseDelay(0.5F);
      this.getMotion().setAmplitude(0.5F);
   }

   @Override
   protected void process(long timeMS, boolean activateChannels) {
      Iterator<PanTiltEffect> listControllers = this.getControllers().iterator();
      int indexController = 0;
      while(listControllers.hasNext()) {
         ++indexController;
         final PanTiltEffect channelCurrent = listControllers.next();
         this.getMotion().getValueAt(timeMS, (float)(indexController - 1) * this.getPhaseDelay());
         // The period is ceil(phaseDelay / 2 * count). Example: the default phaseDelay 0.5 with 8
         // controllers gives ceil(2) = 2. A result of 0 becomes 1, so the modulus below is never
         // zero.
         this.period = (float)Math.ceil((double)(this.getPhaseDelay() / 2) * (double)this.getControllers().size());
         if (this.period <= 0) {
            this.period = 1.0f;
         }

         int valuePan = 0;
         ArrayList<Integer> arrayPan = this.panValues.get(channelCurrent);
         if (arrayPan != null) {
            // A controller with no list, or an index past the end of its list, uses 0.
            if (this.randomPointIndex < arrayPan.size()) {
               valuePan = (Integer)arrayPan.get(this.randomPointIndex);
            }
         }

         int valueTilt = 0;
         ArrayList<Integer> arrayTilt = this.tiltValues.get(channelCurrent);
         if (arrayTilt != null) {
            if (this.randomPointIndex < arrayTilt.size()) {
               valueTilt =(Integer)arrayTilt.get(this.randomPointIndex);
            }
         }

         float indexControllerRelative = (float)indexController;
         // For example, 5 controllers put the middle at 3. The middle moves by half when the
         // waveform value times the count is an even whole number.
         float factorMid = (float)Math.ceil((double)(this.channelCount / 2.0F));
         final float valueRamp1 = this.getMotion().getValue();
         if (valueRamp1 * this.channelCount % 2 == 0.0F) {
            factorMid += 0.5F;
         }

         // This is the controller's distance from the middle. With an even count, positive
         // distances drop by one, so the two halves number symmetrically. Example with 4
         // controllers and a middle of 2.5: indices 1..4 give -1.5, -0.5, 0.5 and 1.5, which ceil
         // to -1, 0, 1 and 2.
         float period = indexControllerRelative - factorMid;
         if (period > 0.0F && this.channelCount % 2 == 0.0F) {
            --period;
         }

         period = (float)Math.ceil((double)period);
         float phaseAdjust = this.phase;
         // Controllers below the middle use the negated phase, so the active step moves in mirror
         // image on both sides.
         if (period < 0.0F) {
            phaseAdjust *= -1.0F;
         }

         // only the controllers that fall on the current phase step are moved
         boolean activateChannel = false;
         // Distance and phase are whole numbers, so a period of 1 selects every controller.
         // Example with period 2 and phase 1: distances 1 and 3 match, and so do -1 and -3 via -1
         // - (-1) = 0; distance 0 gives -1 % 2 = -1 and does not match.
         if ((period - phaseAdjust) % this.period == 0.0F) {
            activateChannel = true;
         }

         // Example: with a waveform value of 0.5, a raw value of 65025 becomes 48768 and 0 becomes
         // 16256.
         int valuePanNew = this.scaleValue(valuePan);
         valueTilt = this.scaleValue(valueTilt);
         BeamShape beamShape = channelCurrent.getState();
         // The values are on the 0..65025 scale, so a flipped axis mirrors them within it.
         if (beamShape.isPanInverted()) {
            valuePanNew = 65025 - valuePanNew;
         }

         if (beamShape.isTiltInverted()) {
            valueTilt = 65025 - valueTilt;
         }

         // As in the mirror effect, an inverted axis swaps which bound is the upper limit.
         if ((float)valuePanNew < beamShape.getBounds().left && !beamShape.isPanInverted() || (float)valuePanNew > beamShape.getBounds().left && beamShape.isPanInverted()) {
            valuePanNew = (int)beamShape.getBounds().left;
         }

         if ((float)valuePanNew > beamShape.getBounds().right && !beamShape.isPanInverted() || (float)valuePanNew < beamShape.getBounds().right && beamShape.isPanInverted()) {
            valuePanNew = (int)beamShape.getBounds().right;
         }

         if ((float)valueTilt < beamShape.getBounds().bottom && !beamShape.isTiltInverted() || (float)valueTilt > beamShape.getBounds().bottom && beamShape.isTiltInverted()) {
            valueTilt = (int)beamShape.getBounds().bottom;
         }

         if ((float)valueTilt > beamShape.getBounds().top && !beamShape.isTiltInverted() || (float)valueTilt < beamShape.getBounds().top && beamShape.isTiltInverted()) {
            valueTilt = (int)beamShape.getBounds().top;
         }

         if (activateChannel) {
            channelCurrent.setPanTilt(valuePanNew, valueTilt, activateChannels);
            if (channelCurrent instanceof RollerEffect) {
               ((RollerEffect)channelCurrent).setRollers(0, valuePanNew, activateChannels);
            }
         }
      }

   }

   @Override
   protected void reset() {
      this.getControllers().clear();
      this.panValues.clear();
      this.tiltValues.clear();
      Iterator<Fixture> fixtures = this.getTracks().iterator();

      ArrayList<PanTiltEffect> controllersRoller;
      ArrayList<PanTiltEffect> controllersPanTiltEffects;
      while(fixtures.hasNext()) {
         Fixture effect = fixtures.next();
         controllersPanTiltEffects = effect.getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
         controllersRoller = effect.getControllers(ControllerType.CONTROLLER_ROLLER_CHANNELS);
         if (controllersPanTiltEffects != null) {
            this.getControllers().addAll(controllersPanTiltEffects);
         }

         if (controllersRoller != null) {
            this.getControllers().addAll(controllersRoller);
         }
      }

      this.channelCount = (float)this.getControllers().size();
      this.pointCount = (int)this.channelCount;
      // Ensures at least minPoints, so each list ends up with at least 15 values.
      if (this.pointCount < this.minPoints) {
         this.pointCount = this.minPoints;
      }

      // A second pass over the tracks gives each controller fresh pan and tilt lists of equal
      // length. Entries are keyed by controller, so a controller reached twice keeps the last
      // lists built.
      fixtures = this.getTracks().iterator();

      while(fixtures.hasNext()) {
         Fixture effect = fixtures.next();
         controllersPanTiltEffects = effect.getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
         controllersRoller = effect.getControllers(ControllerType.CONTROLLER_ROLLER_CHANNELS);

         Iterator<PanTiltEffect> controllers;
         PanTiltEffect channelCurrent;
         if (controllersPanTiltEffects != null) {
            controllers = controllersPanTiltEffects.iterator();

            while(controllers.hasNext()) {
               channelCurrent = controllers.next();
               this.panValues.put(channelCurrent, this.createRandomList());
               this.tiltValues.put(channelCurrent, this.createRandomList());
            }
         }

         if (controllersRoller != null) {
            controllers = controllersRoller.iterator();

            while(controllers.hasNext()) {
               channelCurrent = controllers.next();
               this.panValues.put(channelCurrent, this.createRandomList());
               this.tiltValues.put(channelCurrent, this.createRandomList());
            }
         }
      }
   }

   // fills pointCount - 1 random DMX positions
   public final ArrayList<Integer> createRandomList() {
      ArrayList<Integer> listRandomNumber = new ArrayList<>();
      int indexPoint = 1;

      // The loop adds values for indexPoint 1 through pointCount - 1. With pointCount below 2 it
      // adds none and the list is empty.
      int lastIndex = this.pointCount - 1;
      if (1 <= lastIndex) {
         while(true) {
            // Each value lies in 0..65024, because the bound passed to nextInt is excluded.
            listRandomNumber.add(this.random.nextInt(65025));
            if (indexPoint == lastIndex) {
               break;
            }

            ++indexPoint;
         }
      }

      return listRandomNumber;
   }

   @Override
   public void onSignal(Ramp signal, long timeMS) {
      super.onSignal(signal, timeMS);
      // Phase steps only when more than one step exists, and it wraps after period - 1. It uses
      // the period from the last process call.
      if (this.period != 1.0f) {
         ++this.phase;
         if (this.phase > this.period - 1) {
            this.phase = 0.0f;
         }
      }

      ++this.randomPointIndex;
      if (this.getControllers().size() <= 0) {
         return;
      }

      // reset gives every list the same length, so the first controller's pan list decides the
      // wrap point. Example: 15 values make the index run 0..14. A one-value list lets the index
      // reach 1, which process reads as 0.
      ArrayList<Integer> arrayPan = this.panValues.get(this.getControllers().get(0));
      if (arrayPan != null) {
         if (arrayPan.size() == 1) {
            if (this.randomPointIndex >= arrayPan.size() + 1) {
               this.randomPointIndex = 0;
            }
         } else if (this.randomPointIndex >= arrayPan.size()) {
            this.randomPointIndex = 0;
         }
      }

   }

   @Override
   public void onSpeedChanged(float speedPrevious) {
   }

   @Override
   public void onLayoutChanged(float angleRad) {
      super.onLayoutChanged(angleRad);
   }

   @Override
   public int getMaxValue() {
      return 875;
   }

   @Override
   public int getMinValue() {
      return 12;
   }

   @Override
   public int getStepLimit() {
      return 1875;
   }

   // maps a raw random value into a band around the middle whose width follows the waveform value
   public final int scaleValue(int value) {
      // The band width equals the waveform value times 65025. Raw values are scaled into it and
      // centred in the full scale, so a value of 1 passes values through unchanged and 0 puts
      // everything at the middle.
      float range = 65025.0F - (1.0F - this.getMotion().getValue()) * 65025.0F;
      return (int)((float)value / 65025.0F * range + (65025.0F - range) / (float)2);
   }

   @Override
   public float getIntensity() {
      return this.intensity;
   }

   @Override
   public float getSpeed() {
      return super.getSpeed();
   }

   @Override
   public float getPriority() {
      return -1.0F;
   }

   public static final RandomPanTiltEffect getInstance() {
      return sInstance;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }

      public final RandomPanTiltEffect get() {
         return RandomPanTiltEffect.getInstance();
      }
   }
}
