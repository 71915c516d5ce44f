/*
 * Runs a timed show over the tracked fixtures. reset sorts each fixture's controllers by kind and
 * splits the dimmers and pan/tilt heads into right and left halves. onStart derives the ramp
 * durations from the timer, and each process call writes colour, brightness and position.
 * Brightness goes through three phases picked by step, which onSignal advances on each stepRamp
 * signal: a pairwise wave from colorRamp, then a dimmerRamp wave that switches some dimmers off,
 * then everything at full. Movement raises tilt over the first two thirds of duration while the
 * pan positions fan out from the centre.
 */
package app.effect;

import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;

import app.lighting.controller.ControllerType;
import app.lighting.controller.DimmerController;
import app.lighting.controller.PanTiltEffect;
import app.lighting.controller.RgbController;
import app.lighting.controller.RollerEffect;
import app.lighting.controller.ShutterEffect;
import app.lighting.controller.TimedLedEffect;
import fixture.BeamShape;
import fixture.Fixture;
import signal.LinearRamp;
import signal.PanTiltRamp;
import signal.Ramp;
import signal.SmoothRamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class MovementEffect extends BaseEffect {
    private static MovementEffect INSTANCE = new MovementEffect();

    public final static MovementEffectCompanion COMPANION3 = new MovementEffectCompanion();

    /**
     * As a colour int, -1 is 0xFFFFFFFF, opaque white; process uses it as the colour when none
     * is set.
     */
    private int startIndex = -1;
    /**
     * Right and left halves of dimmerControllers, built in reset; with an odd count the middle
     * dimmer is in both.
     */
    private ArrayList<DimmerController> dimmerRightControllers = new ArrayList();
    private ArrayList<DimmerController> dimmerLeftControllers = new ArrayList();

    /**
     * The same halves for panTiltControllers; applyMovement pairs them by index and fans the two
     * halves to opposite sides.
     */
    private ArrayList<PanTiltEffect> moveRightControllers = new ArrayList();
    private ArrayList<PanTiltEffect> moveLeftControllers = new ArrayList();

    /**
     * Every controller of each kind across the tracks, filled in reset; dimmerControllers also
     * takes the virtual dimmers, and shutterControllers the virtual shutters.
     */
    private ArrayList<RgbController> colorControllers = new ArrayList();
    private ArrayList<DimmerController> dimmerControllers = new ArrayList();
    private ArrayList<PanTiltEffect> panTiltControllers = new ArrayList();

    private ArrayList<ShutterEffect> shutterControllers = new ArrayList();
    private ArrayList<RollerEffect> rollerControllers = new ArrayList();


    /**
     * Each stepRamp signal advances step in onSignal; its duration is a twelfth of the timer
     * duration.
     */
    private Ramp stepRamp = new LinearRamp(this);
    private Ramp spareRamp = new LinearRamp(this);
    private Ramp colorRamp;
    /**
     * applyDimmers reuses panTiltRamp as a per-dimmer brightness envelope.
     */
    private Ramp panTiltRamp;
    private Ramp dimmerRamp;

    private long startTime;

    /**
     * Starts at 4000 and is set by onStart to two thirds of the timer duration; tilt reaches its
     * end after two thirds of this value.
     */
    private long duration;

    /**
     * Counts stepRamp signals since onStart; applyColors splits it into below 4, 4 to 7, and 8 or
     * more to choose the brightness phase.
     */
    private int step;

    /**
     * Centre pan (32512, the integer half of 65025), with a tilt that applyMovement recomputes on
     * every call.
     */
    private Point moveTarget = new Point(32512, 32512);

    /**
     * Indices into the shuffled dimmerControllers: disabled ones are held at zero and removable
     * ones are candidates for disabling. reset clears both lists.
     */
    private ArrayList<Integer> disabledIndices = new ArrayList();
    private ArrayList<Integer> removableIndices = new ArrayList();

    private void applyDimmers(long time, boolean force) {
        // Lights the dimmers in pairs, one from each half, as a wave. Pair i samples colorRamp at
        // location -start * i and runs the panTiltRamp envelope from a start time shifted by the
        // same amount.
        if (this.dimmerLeftControllers.size() > 0) {
            this.panTiltRamp.setDuration(this.colorRamp.getStart() * this.colorRamp.getDuration() / 2);
            this.panTiltRamp.setEnd(this.colorRamp.getEnd());
            // Spacing between pairs: with a colorRamp start of 0.8 and 8 dimmers this is (1 - 0.4)
            // / 4 = 0.15, so pair 3 sits at -0.45.
            float start = (1f - this.colorRamp.getStart() * 0.5f) / ((float) this.dimmerControllers.size() / 2f);

            for (int i = 0; i < this.dimmerLeftControllers.size(); ++i) {
                DimmerController controller;
                if (i < (this.dimmerRightControllers.size())) {
                    controller = (DimmerController) this.dimmerRightControllers.get(i);
                } else {
                    controller = (DimmerController) this.dimmerLeftControllers.get(i);
                }

                DimmerController controllerLeft = (DimmerController) this.dimmerLeftControllers.get(i);
                float location = -start * (float) i;
                float value = this.colorRamp.getValue(time, location);
                // A negative location moves the envelope start later: location -0.45 with a
                // colorRamp duration of 2000 starts it 900 after startTime.
                this.panTiltRamp.setLastTime(this.startTime - (long) (location * this.colorRamp.getDuration()));
                float r = this.panTiltRamp.getValue(time, 0f);
                // Until the wave reaches a pair (colorRamp value below zero), the pair stays dark
                // whatever the envelope gives.
                if (value < 0f) {
                    r = 0f;
                }

                // Color.red of BLACK, WHITE and 1 is 0, 255 and 0, so this is min(255 * r, 255) *
                // 255; r = 0.5 gives 32512.5, truncated to 32512.
                float level = Math.min((Color.red(Color.BLACK) + Color.red(Color.WHITE) - Color.red(1)) * r, 255.0f) * 255f;
                int g = (int) level;
                controller.setDimmer(g, force);
                controllerLeft.setDimmer(g, force);
            }
        }

    }

    private void applyColors(long time, boolean force) {
        int counter;
        // Brightness phase by step: wave pairs before step 4, the thinning wave for steps 4 to 7,
        // then full output from step 8.
        if (this.step < 4) {
            this.applyDimmers(time, force);
        } else if (this.step < 8) {
            this.applyRemovableDimmers(time, force);
        } else {
            this.applyShutter(force);
        }

        // Channels 0..255 are scaled by 255 to the 0..65025 output range. Only the first colour is
        // used, and getColors must not be empty here, which process ensures.
        counter = Color.red(getColors()[0]);
        int g = Color.green(getColors()[0]);
        int b = Color.blue(getColors()[0]);
        Iterator<RgbController> itr = this.colorControllers.iterator();
        while (itr.hasNext()) {
            RgbController rgbController = (RgbController) itr.next();
            rgbController.setRgbAndApply(counter * 255, g * 255, b * 255, force);
        }

    }

    private void applyMovement(long time, boolean force) {
        // Fraction of the sweep done, capped at 1. With duration 6000 the sweep takes 4000, so
        // 2000 after startTime alpha is 0.5.
        float alpha = Math.min((time - this.startTime) / (this.duration * 2f / 3f), 1f);
        // 65025 = 255 * 255, der volle Wertebereich
        this.moveTarget = new Point(32512, Math.round(alpha * 65025));
        float x1 = (float) this.moveTarget.x;
        float x2 = 65025 - this.moveTarget.x;
        // Spread factor of 0.48 * alpha: 0 at the start, so all heads share the centre pan, rising
        // to 0.48 at the end of the sweep.
        float m = (alpha * 0.24f + 0.5f) * 2f - 1f;
        float updateX;
        float updateXm;
        // Per-head pan step. The right half steps by updateX and the left half by the negated
        // updateYm, so the halves fan to opposite sides. An even count divides by size - 0.5 and
        // an odd one by size - 1, since the odd middle head is in both halves; 4 heads give 32512
        // / 1.5 * m per step.
        if (this.panTiltControllers.size() % 2 == 0) {
            updateX = x1 / ((float) this.moveRightControllers.size() - 0.5f) * m;
            updateXm = x2 / ((float) this.moveLeftControllers.size() - 0.5F);
        } else {
            updateX = x1 / ((float) this.moveRightControllers.size() - 1.0F) * m;
            updateXm = x2 / ((float) this.moveLeftControllers.size() - 1.0F);
        }

        float updateYm = -updateXm * m;
        float lastX = (float) this.moveTarget.x;
        float x = (float) this.moveTarget.x;

        int i = 0;
        for (int len = i + this.moveRightControllers.size(); i < len; ++i) {
            PanTiltEffect moveP = (PanTiltEffect) this.moveRightControllers.get(i);
            PanTiltEffect moveM = (PanTiltEffect) this.moveLeftControllers.get(i);
            float y = (float) this.moveTarget.y;
            float yp2 = y;
            float ym2 = y;
            // With an even count the first pair is offset half a step each way, so the two centre
            // heads straddle the middle.
            if (i == 0 && this.panTiltControllers.size() % 2 == 0) {
                lastX += updateX / 2f;
                x += updateYm / 2f;
            }

            // Later pairs step outwards only when the two heads differ; Intrinsics.areEqual is a
            // null-safe equals.
            if (!Intrinsics.areEqual(moveP, moveM) && i > 0) {
                lastX += updateX;
                x += updateYm;
            }

            BeamShape rectP = moveP.getState();
            BeamShape rectM = moveM.getState();
            float fx;
            // Maps 0..65025 onto the head's pan bounds, measured from the left edge or, when
            // inverted, from the right. Bounds 0..1000 and lastX 32512 give 499.99, cast to 499.
            if (rectP.isPanInverted()) {
                fx = rectP.getBounds().right + (65025 - lastX) * (float) Math.abs(rectP.getBounds().width()) / 65025;
            } else {
                fx = rectP.getBounds().left + (float) Math.abs(rectP.getBounds().width()) * lastX / 65025;
            }

            float fyp;
            // Tilt uses the same mapping, from the top when inverted and from the bottom
            // otherwise.
            if (rectP.isTiltInverted()) {
                fyp = rectP.getBounds().top + (65025 - yp2) * (float) Math.abs(rectP.getBounds().height()) / 65025;
            } else {
                fyp = rectP.getBounds().bottom + yp2 * (float) Math.abs(rectP.getBounds().height()) / 65025f;
            }

            // fy1 and fy2 hold the pan and tilt of the left-half head moveM.
            float fy1;
            float fy2;
            if (rectM.isPanInverted()) {
                fy1 = rectM.getBounds().right + (65025 - x) * (float) Math.abs(rectM.getBounds().width()) / 65025;
            } else {
                fy1 = rectM.getBounds().left + (float) Math.abs(rectM.getBounds().width()) * x / 65025;
            }

            if (rectM.isTiltInverted()) {
                fy2 = rectM.getBounds().top + (65025 - ym2) * (float) Math.abs(rectM.getBounds().height()) / 65025;
            } else {
                fy2 = rectM.getBounds().bottom + ym2 * (float) Math.abs(rectM.getBounds().height()) / 65025;
            }

            // The left head's pan is clamped at the left edge of both heads' bounds and the right
            // head's pan at their right edges; the direction of each test flips when that head's
            // pan is inverted.
            if (fy1 < rectP.getBounds().left && !rectP.isPanInverted() || fy1 > rectP.getBounds().left
                    && rectP.isPanInverted()) {
                fy1 = rectP.getBounds().left;
            }

            if (fy1 < rectM.getBounds().left && !rectM.isPanInverted() || fy1 > rectM.getBounds().left
                    && rectM.isPanInverted()) {
                fy1 = rectM.getBounds().left;
            }

            if (fx > rectP.getBounds().right && !rectP.isPanInverted() || fx < rectP.getBounds().right
                    && rectP.isPanInverted()) {
                fx = rectP.getBounds().right;
            }

            if (fx > rectM.getBounds().right && !rectM.isPanInverted() || fx < rectM.getBounds().right
                    && rectM.isPanInverted()) {
                fx = rectM.getBounds().right;
            }

            moveP.setPanTilt((int) fx, (int) fyp, force);
            // Roller heads also receive the tilt as their second roller value, with 0 as the
            // first.
            if (moveP instanceof RollerEffect) {
                ((RollerEffect) moveP).setRollers(0, (int) fyp, force);
            }

            moveM.setPanTilt((int) fy1, (int) fy2, force);
            if (moveM instanceof RollerEffect) {
                ((RollerEffect) moveM).setRollers(0, (int) fy2, force);
            }
        }

    }

    private void applyShutter(boolean force) {
        Iterator<DimmerController> itr = this.dimmerControllers.iterator();
        DimmerController dimmerController;
        while (itr.hasNext()) {
            dimmerController = (DimmerController) itr.next();
            // Timed LED dimmers fade up to full with startFade; every other dimmer is set to 65025
            // at once.
            if (dimmerController instanceof TimedLedEffect) {
                ((TimedLedEffect) dimmerController).startFade(65025, force);
            } else {
                dimmerController.setDimmer(65025, force);
            }
        }

        Iterator<ShutterEffect> iter = this.shutterControllers.iterator();
        ShutterEffect shutterController;
        while (iter.hasNext()) {
            shutterController = (ShutterEffect) iter.next();
            shutterController.setLevelNow(65025);
        }

    }

    private void applyRemovableDimmers(long time, boolean force) {
        if (this.dimmerControllers.size() > 0) {
            // length reduces how many dimmers get disabled. With 10 dimmers and a dimmerRamp start
            // of 0.3, (int)(9 * 0.3 + 1) = 3, so at most 10 * 0.5 - 3 = 2 are disabled.
            int length = (int) ((this.dimmerControllers.size() - 1) * this.dimmerRamp.getStart() + 1);
            float start = 1.0F / (float) this.dimmerControllers.size();
            int i = 0;
            int indexCounter = 0;

            // Disables removable indices in the order they were recorded, until the target count
            // is reached or the candidates run out; indices already disabled are skipped.
            while (this.disabledIndices.size() < (float) this.dimmerControllers.size() * 0.5F - (float) length
                    && indexCounter < this.removableIndices.size()) {
                int index = this.removableIndices.get(indexCounter);
                if (!this.disabledIndices.contains(index)) {
                    this.disabledIndices.add(index);
                }

                ++indexCounter;
            }

            Iterator<DimmerController> iterator = this.dimmerControllers.iterator();

            while (iterator.hasNext()) {
                DimmerController controller = iterator.next();
                int nextIndex = i + 1;
                float t = (float) -i * start;
                float s2 = 0.0F;
                float s3 = 0.0F;
                // From a ramp start of 0.5, and again from 0.75, the ramp is also sampled at later
                // offsets. The brightest of up to three samples wins, so overlapping waves can
                // light a dimmer.
                if (this.dimmerRamp.getStart() >= 0.75F) {
                    s2 = this.dimmerRamp.getStart() - 0.75F;
                }

                if (this.dimmerRamp.getStart() >= 0.5F) {
                    s3 = this.dimmerRamp.getStart() - 0.5F;
                }

                float value1 = this.dimmerRamp.getValue(time, t);
                float value2 = this.dimmerRamp.getValue(time, t + s2);
                float value3 = this.dimmerRamp.getValue(time, t + s3);
                float value = Math.max(Math.max(value1, value2), value3);
                // While the ramp start is below 0.5, a dark dimmer becomes a removal candidate,
                // and a disabled one is re-enabled once it is dark; a lit dimmer stops being a
                // candidate.
                if (value <= 0.0F) {
                    if (this.dimmerRamp.getStart() < 0.5F && !this.removableIndices.contains(i)) {
                        this.removableIndices.add(i);
                    }

                    if (this.disabledIndices.contains(i)) {
                        // Integer.valueOf makes remove drop the value i rather than the element at
                        // position i; the same holds below.
                        this.disabledIndices.remove(Integer.valueOf(i));
                    }

                    value = 0.0F;
                } else if (this.removableIndices.contains(i)) {
                    this.removableIndices.remove(Integer.valueOf(i));
                }

                float output = 0.0F;
                if (!this.disabledIndices.contains(i)) {
                    output = value;
                }

                // Same scaling as in applyDimmers; disabled dimmers reach this point with output
                // 0.
                float value4 = Math.min((Color.red(Color.BLACK) + Color.red(Color.WHITE) - Color.red(1)) * output, 255.0f) * 255f;
                int g = (int) value4;
                controller.setDimmer(g, force);
                i = nextIndex;
            }

        }
    }

    @Override
    protected void process(long time, boolean force) {
        if (this.getColors().length == 0) {
            this.setColors(new int[] { this.startIndex });
        }

        // The value is discarded; stepRamp is sampled before applyColors reads step.
        this.stepRamp.getValue(time, 0.0F);
        this.applyColors(time, force);
        this.applyMovement(time, force);
    }

    @Override
    public void onStart() {
        // With a timer duration of 12000: step ramp 1000, colour wave 2000, dimmer wave 250 and
        // movement 8000, all ramps starting at the same startTime.
        this.step = 0;
        this.startTime = SystemClock.elapsedRealtime();
        this.stepRamp.setDuration(this.getTimer().getDuration() / 12);
        this.stepRamp.setLastTime(this.startTime);
        this.colorRamp.setDuration(this.stepRamp.getDuration() * 2f);
        this.colorRamp.setLastTime(this.startTime);
        this.dimmerRamp.setDuration(this.stepRamp.getDuration() / 4);
        this.dimmerRamp.setLastTime(this.startTime);
        this.duration = Math.round(this.getTimer().getDuration() / 3 * 2f);
        super.onStart();
    }

    @Override
    protected void reset() {
        // Rebuilds every list from the current tracks; the combined list from getControllers is
        // cleared and refilled in order of kind.
        this.getControllers().clear();
        this.panTiltControllers.clear();
        this.colorControllers.clear();
        this.dimmerRightControllers.clear();
        this.dimmerLeftControllers.clear();
        this.dimmerControllers.clear();
        this.moveRightControllers.clear();
        this.moveLeftControllers.clear();
        this.shutterControllers.clear();
        this.rollerControllers.clear();
        Iterator iterator = this.getTracks().iterator();

        while (iterator.hasNext()) {
            Fixture fixture = (Fixture) iterator.next();
            ArrayList colors = fixture.getControllers(ControllerType.CONTROLLER_COLOR_CHANNELS);
            ArrayList panTilts = fixture.getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
            ArrayList dimmers = fixture.getControllers(ControllerType.CONTROLLER_DIMMER_CHANNELS);
            ArrayList virtualDimmers = fixture
                    .getControllers(ControllerType.VIRTUAL_CONTROLLER_DIMMER_CHANNELS);
            ArrayList shutters = fixture.getControllers(ControllerType.CONTROLLER_SHUTTER_CHANNELS);
            ArrayList virtualShutters = fixture
                    .getControllers(ControllerType.VIRTUAL_CONTROLLER_SHUTTER_CHANNELS);
            ArrayList rollers = fixture.getControllers(ControllerType.CONTROLLER_ROLLER_CHANNELS);
            this.colorControllers.addAll(colors);
            this.panTiltControllers.addAll(panTilts);
            this.dimmerControllers.addAll(dimmers);
            // Virtual dimmers and shutters go into the same lists as the real ones.
            this.dimmerControllers.addAll(virtualDimmers);
            this.shutterControllers.addAll(shutters);
            this.shutterControllers.addAll(virtualShutters);
            this.rollerControllers.addAll(rollers);
        }

        this.getControllers().addAll(this.colorControllers);
        this.getControllers().addAll(this.panTiltControllers);
        this.getControllers().addAll(this.dimmerControllers);
        this.getControllers().addAll(this.shutterControllers);
        this.getControllers().addAll(this.rollerControllers);
        // Dimmer in eine rechte und eine linke Hälfte aufteilen
        if (this.dimmerControllers.size() > 0) {
            // Split by position: 5 dimmers give right 0, 1, 2 and left 2, 3, 4, sharing the middle
            // one; 4 dimmers give right 0, 1 and left 2, 3.
            for (int i = 0; this.dimmerControllers.size() > i; ++i) {
                float x = (float) i;
                if (x < (float) this.dimmerControllers.size() / 2.0F) {
                    this.dimmerRightControllers.add(this.dimmerControllers.get(i));
                }

                if (i >= Math.floor(this.dimmerControllers.size() / 2.0F)) {
                    this.dimmerLeftControllers.add(this.dimmerControllers.get(i));
                }
            }
        }

        // Shuffling comes after the split, so each half holds the same dimmers in fixture order.
        // Only the right half and the dimmerControllers order change on each reset; the left half
        // keeps fixture order.
        Collections.shuffle(this.dimmerRightControllers);
        Collections.shuffle(this.dimmerControllers);

        for (int index = 0; this.panTiltControllers.size() > index; ++index) {
            if ((float) index < (float) this.panTiltControllers.size() / 2.0F) {
                this.moveRightControllers.add(this.panTiltControllers.get(index));
            }

            if (index >= Math.floor(this.panTiltControllers.size() / 2.0F)) {
                this.moveLeftControllers.add(this.panTiltControllers.get(index));
            }
        }

        Collections.shuffle(this.moveRightControllers);
        // Old indices would point into the reshuffled list, so both index lists are emptied.
        this.disabledIndices.clear();
        this.removableIndices.clear();
    }

    @Override
    public void onSignal(Ramp ramp, long time) {
        super.onSignal(ramp, time);
        // Only stepRamp signals count; other ramps reach only the base handler.
        if (ramp == this.stepRamp) {
            ++this.step;
            // Tempo by step: the colour wave changes to one step at step 2 and half a step at 4,
            // and the dimmer wave to a quarter at 6, an eighth at 8 and a sixteenth at 9. Other
            // steps keep the current durations.
            switch (this.step) {
                case 2:
                    this.colorRamp.setDuration(this.stepRamp.getDuration() * 1);
                    break;
                case 4:
                    this.colorRamp.setDuration(this.stepRamp.getDuration() / 2);
                    break;
                case 6:
                    this.dimmerRamp.setDuration(this.stepRamp.getDuration() / 4);
                    break;
                case 8:
                    this.dimmerRamp.setDuration(this.stepRamp.getDuration() / 8);
                    break;
                case 9:
                    this.dimmerRamp.setDuration(this.stepRamp.getDuration() / 16);
            }
        }

    }

    public final static class MovementEffectCompanion {
        private MovementEffectCompanion() {
        }

        public final MovementEffect getInstance() {
            return MovementEffect.getInstance();
        }
    }

    /**
     * The shared instance created when the class loads.
     */
    public static final MovementEffect getInstance() {
        return INSTANCE;
    }

    /**
     * colorRamp, panTiltRamp and dimmerRamp are created here, before the reset is requested.
     */
    public MovementEffect() {
        this.startIndex = -1;
        this.duration = 4000L;
        this.colorRamp = new LinearRamp(this);
        this.panTiltRamp = (Ramp) (new PanTiltRamp(this));
        this.dimmerRamp = (Ramp) (new SmoothRamp(this));
        // The 0.8 colour-wave start sets the pair spacing in applyDimmers.
        this.colorRamp.setStart(0.8F);
        this.colorRamp.setEnd(1.0F);
        // A dimmer ramp start of 0.3 is below 0.5, so applyRemovableDimmers records dark dimmers
        // as candidates and samples a single wave.
        this.dimmerRamp.setStart(0.3F);
        this.dimmerRamp.setEnd(1.0F);
        this.requestReset();
    }


}
