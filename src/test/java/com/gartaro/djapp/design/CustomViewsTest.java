/*
 * Builds each custom view from attributes made with attrs, gives it an exact size with layout,
 * which also draws it once so its touch regions exist, and then feeds it synthetic touches through
 * touch, tap and swipe. Listener calls are written as short strings into one shared Recorder, so
 * each test can compare the whole call sequence with a list. EventBus posts are collected in
 * events only while a test registers this class. Most tests end by saving the view state and
 * restoring it into a fresh view with the same uid.
 */
package com.gartaro.djapp.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.DASButton;
import com.gartaro.djapp.design.components.DASCircleButton;
import com.gartaro.djapp.design.components.DASDipSwitch;
import com.gartaro.djapp.design.components.DASLevel;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;
import com.gartaro.djapp.design.components.dasColorWheel.DASColorWheel;
import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;
import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;
import com.gartaro.djapp.design.components.dasRotaryButton.DASRotaryButton;
import com.gartaro.djapp.design.components.dasRotarySlider.DASRotarySlider;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;
import com.gartaro.djapp.design.other.DASPreviewColor;
import com.gartaro.djapp.design.other.DASSyncButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.alratro.Automood;
import app.alratro.DmxColor;
import app.colorwheel.ColorSelector;
import app.colorwheel.ColorWheelListener;
import app.event.WheelTouchEvent;
import buttons.ButtonItem;
import buttons.ButtonListener;
import h4.WheelItem;
import h4.WheelListener;
import pantilt.PanTiltEvent;
import pantilt.PanTiltGridListener;
import pantilt.PanTiltLimitation;
import rotary.RotaryButtonListener;
import selection.ButtonEvent;
import slider.SliderListener;
import slider.SliderMode;
import ui.ColorListener;

/**
 * The custom views built from their XML attributes, laid out at a fixed size and driven by touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One recorder serves as the listener for every view type, so the tests clear it before a
     * phase whose calls they compare exactly.
     */
    private final Recorder calls = new Recorder();
    private final List<Object> events = new ArrayList<>();
    /**
     * downTime and time form a synthetic event clock: time grows by 10 ms per touch and downTime
     * keeps the time of the last DOWN, as MotionEvent expects for a gesture.
     */
    private long downTime;
    private long time = android.os.SystemClock.uptimeMillis();

    @After
    public void tearDown() {
        // The default bus is process-wide, so a registration left in place would carry events into
        // later tests.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Automood is a shared singleton that the sync button test changes; resetting it to OFF
        // keeps other tests independent of that mood.
        Automood.Companion.get().setMood(Automood.MoodLevel.OFF);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void rotaryButtonReportsDragAsValueAndTapAsClickAndRestoresItsState() {
        DASRotaryButton button = layout(new DASRotaryButton(context, attrs(R.attr.uid, "iris", R.attr.interaction, "buttonAndSlider")), 100, 100);
        button.setRotaryButtonListener(calls);
        // The drag from y 80 up to y 40 gives value 40; the tap afterwards reports a click and
        // then a second stop at the unchanged 40.
        swipe(button, 50, 80, 50, 40);
        tap(button, 50, 50);
        assertEquals(Arrays.asList("value 40", "stop 40", "click", "stop 40"), calls);

        button.addExtraState("gobo name", "star");
        HashMap<String, String> state = button.getViewState();
        DASRotaryButton restored = new DASRotaryButton(context, attrs(R.attr.uid, "iris"));
        restored.restoreViewState(state);
        assertEquals(40, restored.getValue());
        // The extra state key "gobo name" comes back in the preset as "gobo_name", so spaces in
        // keys are stored as underscores.
        assertEquals("star", restored.getSelectedPreset().get("gobo_name"));

        state.put("VALUE", "forty");
        restored.restoreViewState(state);
        // An unparsable VALUE makes the view show a toast that names its uid, iris.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("iris"));
    }

    @Test
    public void rotarySliderFollowsADragAlongItsTrack() {
        DASRotarySlider slider = layout(new DASRotarySlider(context, attrs(R.attr.uid, "speed")), 200, 200);
        slider.setListener(calls);
        // from the top of the track (half way along) a little clockwise
        swipe(slider, 100, 30, 124, 34);
        assertEquals(Arrays.asList("press 100", "move 56", "release 56"), calls);

        DASRotarySlider restored = new DASRotarySlider(context, attrs(R.attr.uid, "speed"));
        restored.setListener(calls);
        // Restoring into a fresh slider with the same uid carries the dragged value 56 across.
        restored.restoreViewState(slider.getViewState());
        assertEquals(56, restored.getValue());
    }

    @Test
    public void sliderDragsResetsAndLeavesFixedModeOnTap() {
        DASSlider slider = new DASSlider(context, attrs(R.attr.uid, "dimmer"));
        slider.setPadding(10, 0, 10, 0);
        slider.setListener(calls);
        // the knob sits at the bottom (value 0): drag it half way up the 200 px track
        swipe(layout(slider, 60, 240), 30, 220, 30, 120);
        assertEquals(50, slider.getValue());
        assertTrue(calls.contains("move 50"));
        assertEquals("release 50", calls.get(calls.size() - 1));
        // grabbed 10 px above its centre (now at 120) and dragged 50 px up, it stays under the finger
        swipe(layout(slider, 60, 240), 30, 110, 30, 60);
        assertEquals(75, slider.getValue());

        // In reset mode, a tap near the top of the track reports a reset to the listener.
        DASSlider reset = layout(new DASSlider(context, attrs(R.attr.thumbMode, "reset")), 40, 240);
        reset.setListener(calls);
        calls.clear();
        tap(reset, 20, 20);
        assertTrue(calls.contains("reset"));

        DASSlider fixed = layout(new DASSlider(context, attrs(R.attr.thumbMode, "fixed")), 40, 240);
        fixed.setListener(calls);
        calls.clear();
        // In fixed mode, a tap halfway down the track switches the slider to RESET mode and
        // reports the change from FIXED to RESET.
        tap(fixed, 20, 120);
        assertEquals(SliderMode.RESET, fixed.getType());
        assertTrue(calls.contains("mode FIXED RESET"));

        slider.setMaxValue(255);
        slider.setValue(255);
        DASSlider restored = new DASSlider(context, attrs(R.attr.uid, "dimmer"));
        // The restored slider gets the same maximum of 255 as the source slider before its state
        // is restored.
        restored.setMaxValue(255);
        restored.restoreViewState(slider.getViewState());
        assertEquals(255, restored.getValue());
    }

    @Test
    public void controlWheelReportsSectionsAndAvailableButtonsAndRestoresTheSelectedSection() {
        EventBus.getDefault().register(this);
        DASControlWheel wheel = layout(new DASControlWheel(context,
                attrs(R.attr.uid, "moves", R.attr.count, "6", R.attr.innerButtonCount, "4")), 400, 400);
        wheel.setListener(calls);
        // The first two touches fall in sections 0 and 1, and the third, 50 px right of the
        // centre, hits inner button 0.
        touch(wheel, MotionEvent.ACTION_DOWN, 330, 275);
        touch(wheel, MotionEvent.ACTION_DOWN, 200, 350);
        touch(wheel, MotionEvent.ACTION_DOWN, 250, 200);
        wheel.getButtonItemsList().get(1).setAvailable(false);
        // Button 1 was just made unavailable, so this fourth touch still posts to the bus but
        // reaches no listener: four events against three recorded calls.
        touch(wheel, MotionEvent.ACTION_DOWN, 200, 250);
        assertEquals(Arrays.asList("section 0", "section 1", "button 0"), calls);
        assertEquals(4, events.size());
        assertTrue(events.get(0) instanceof WheelTouchEvent);

        wheel.getSectionItemsList().get(2).setSelected(true);
        wheel.putExtraState("speed factor", "3");
        DASControlWheel restored = new DASControlWheel(context, attrs(R.attr.uid, "moves"));
        restored.setListener(calls);
        calls.clear();
        // Restoring reports the saved selected section 2 to the new listener, and the extra state
        // key "speed factor" returns as "speed_factor".
        restored.restoreViewState(wheel.getViewState());
        assertEquals(Arrays.asList("section 2"), calls);
        assertEquals("3", restored.getSelectedPreset().get("speed_factor"));
    }

    @Test
    public void buttonGroupTogglesOnTapReportsLongPressAndRestoresSelection() {
        DASButtonGroup group = layout(new DASButtonGroup(context, attrs(R.attr.uid, "mode", R.attr.buttonCount, "3")), 300, 60);
        group.setListener(calls);
        // With three buttons across 300 px, x 150 falls in item 1; a first tap selects it and a
        // second deselects it.
        tap(group, 150, 30);
        assertTrue(group.getItems().get(1).isSelected());
        tap(group, 150, 30);
        assertFalse(group.getItems().get(1).isSelected());
        touch(group, MotionEvent.ACTION_DOWN, 250, 30);
        // Idling the looper past the long-press timeout between DOWN and UP lets the long-press
        // callback fire on item 2, which stays unselected.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        touch(group, MotionEvent.ACTION_UP, 250, 30);
        assertEquals(Arrays.asList("item 1 true", "item 1 false", "long 2"), calls);
        assertFalse(group.getItems().get(2).isSelected());

        group.selectItem(1);
        // The saved state keeps one entry per item, keyed by its position, here item 1.
        assertEquals("true", group.getViewState().get("BUTTON_GROUP_1_IS_CLICKED"));
        DASButtonGroup restored = new DASButtonGroup(context, attrs(R.attr.uid, "mode", R.attr.buttonCount, "3"));
        restored.setListener(calls);
        calls.clear();
        restored.restoreViewState(group.getViewState());
        // Restoring the saved selection into a fresh group produces exactly one listener call, for
        // item 1.
        assertEquals(Arrays.asList("item 1 false"), calls);
    }

    @Test
    public void colorWheelAddsMovesAndRemovesDynamicColorsAndTogglesStaticOnes() {
        // At most two dynamic colours can exist and at least one always remains.
        DASColorWheel wheel = new DASColorWheel(context, attrs(R.attr.maxDynamicColor, "2", R.attr.minDynamicColor, "1"));
        wheel.setListener(calls);
        // The drag starts 100 px right of the centre and ends 100 px straight above it; the
        // assertions below expect hue 90 and saturation 100/166 for that end point.
        swipe(layout(wheel, 400, 400), 300, 200, 200, 100);
        float[] hsv = new float[3];
        Color.colorToHSV(wheel.getSelectedRGBColor()[0], hsv);
        assertEquals(90, hsv[0], 1);
        assertEquals(100 / 166f, hsv[1], 0.02);
        // These two taps add the second dynamic colour, reaching the maximum of two.
        tap(wheel, 200, 300);
        tap(layout(wheel, 400, 400), 100, 200);
        assertEquals(2, wheel.getSelectedRGBColor().length);

        // dragged beyond half the width, the second colour goes; the last one stays
        swipe(wheel, 200, 300, 200, 650);
        assertEquals(1, wheel.getSelectedRGBColor().length);
        assertTrue(calls.contains("cleared"));
        // The one remaining colour, dragged far above the view, is kept because of the minimum of
        // one.
        swipe(layout(wheel, 400, 400), 200, 100, 200, -400);
        assertEquals(1, wheel.getSelectedRGBColor().length);

        // the outer wheel's ring holds the static colours: tap segment 0 (red) on and off
        wheel.restoreState(false, true, Arrays.asList(new DmxColor("Orange", 0xFFFF8200, false)));
        tap(layout(wheel, 400, 400), 347, 285);
        assertEquals(0xFFFF0000, wheel.getSelectedStaticColor()[0]);
        tap(wheel, 347, 285);
        assertEquals(0, wheel.getSelectedStaticColor().length);
        wheel.selectStaticColor(0xFFFF8200, true);
        assertEquals(0xFFFF8200, wheel.getSelectedStaticColor()[0]);
        // contains matches only the exact string "static", which onWheelHidden adds;
        // setStaticColor entries also carry a uid and a colour.
        assertTrue(calls.contains("static"));
    }

    @Test
    public void panTiltGridMovesAndRemovesPointsAndMovesALimitation() {
        DASPanTiltGrid grid = new DASPanTiltGrid(context, attrs(R.attr.uid, "pantilt"));
        grid.setListener(calls);
        grid.addPoint(new Point(32512, 32512));
        grid.addPoint(new Point(16256, 16256));
        // Touches go to the inner view returned by getView, not to the grid itself.
        View touchView = layout(grid, 400, 400).getView();
        // The drag starts on the first point at the view's centre and moves it 100 px right and
        // 100 px up, taking it from 32512 to 48768 on both axes, so 100 px equals 16256 units.
        swipe(touchView, 200, 200, 300, 100);
        assertEquals(new Point(48768, 48768), grid.getSelectedPoint().get(0));
        assertEquals(Arrays.asList("point selected", "point changed", "released"), calls);

        // a point dragged far out is removed, but the last one stays
        swipe(layout(grid, 400, 400).getView(), 100, 300, -300, 300);
        assertEquals(1, grid.getSelectedPoint().size());
        // The remaining point, now at (300, 100), is dragged far below the view but survives as
        // the last one.
        swipe(layout(grid, 400, 400).getView(), 300, 100, 300, 900);
        assertEquals(1, grid.getSelectedPoint().size());

        DASPanTiltGrid restored = new DASPanTiltGrid(context, attrs(R.attr.uid, "pantilt"));
        restored.restoreViewState(grid.getViewState());
        assertEquals(grid.getSelectedPoint(), restored.getSelectedPoint());

        grid.clearPoints();
        PanTiltLimitation limitation = grid.addLimitation(new RectF(13005, 13005, 26010, 26010));
        calls.clear();
        // drag its body by (100, -100) px
        swipe(layout(grid, 400, 400).getView(), 120, 280, 220, 180);
        // Both corners shift by 16256 units, the same 100 px step as the point drag above: 13005 +
        // 16256 = 29261 and 26010 + 16256 = 42266.
        assertEquals(new RectF(29261, 29261, 42266, 42266), limitation.getRect());
        assertEquals(Arrays.asList("limitation selected", "limitation changed", "released"), calls);
    }

    @Test
    public void circleButtonLocksOnALongFlingAndPostsItsId() {
        EventBus.getDefault().register(this);
        DASCircleButton button = layout(new DASCircleButton(context, attrs(R.attr.uid, "blinder", R.attr.glowVisible, "true")), 100, 100);
        button.setId(42);
        // A 250 px drag across a 100 px button is enough to lock it, and the button posts a
        // ButtonEvent carrying its view id.
        swipe(button, 10, 50, 260, 50);
        assertTrue(button.isLocked());
        assertEquals(42, ((ButtonEvent) events.get(0)).getButton());

        button.putPreset("blinder 1", "P2");
        // The preset key "blinder 1" is saved as "blinder_1".
        assertEquals("P2", button.getViewState().get("blinder_1"));
        HashMap<String, String> state = new HashMap<>();
        state.put("BUTTON_CLICKED", "true");
        state.put("FADE", "3");
        button.restoreViewState(state);
        assertTrue(button.isOn());
        // Restoring turns the button on from BUTTON_CLICKED, while the key FADE keeps its spelling
        // in the selected preset.
        assertEquals("3", button.getSelectedPreset().get("FADE"));
    }

    @Test
    public void buttonsSaveAndRestoreTheirState() {
        DASButton power = new DASButton(context, attrs(R.attr.uid, "power", R.attr.text, "POWER"));
        power.setButtonPressed(true);
        DASButton restored = new DASButton(context, attrs(R.attr.uid, "power"));
        restored.restoreViewState(power.getViewState());
        assertTrue(restored.isButtonPressed());

        DASPreviewColor preview = new DASPreviewColor(context, attrs(R.attr.uid, "DYNAMIC_COLOR_1"));
        preview.setColor(0xFF00FF00);
        DASPreviewColor restoredPreview = new DASPreviewColor(context, attrs(R.attr.uid, "DYNAMIC_COLOR_1"));
        restoredPreview.setListener(calls);
        restoredPreview.setColorType(DASPreviewColor.ColorType.COLOR_TYPE_STATIC);
        restoredPreview.restoreViewState(preview.getViewState());
        // Although the restored preview is set to static, restoring a dynamic preview's state
        // reports one setDynamicColor call with the uid and the colour.
        assertEquals(Arrays.asList("dynamic DYNAMIC_COLOR_1 ff00ff00"), calls);

        DASSyncButton sync = new DASSyncButton(context, attrs(R.attr.uid, "sync"));
        sync.setTypeSynchro(DASSyncButton.SyncType.TYPE_SYNCHRO_BPM);
        DASSyncButton restoredSync = new DASSyncButton(context, attrs(R.attr.uid, "sync"));
        // The restored sync button comes back pressed under a MEDIUM mood but unpressed under
        // SLOW; the saved BPM type is restored in both cases.
        Automood.Companion.get().setMood(Automood.MoodLevel.MEDIUM);
        restoredSync.restoreViewState(sync.getViewState());
        assertEquals(DASSyncButton.SyncType.TYPE_SYNCHRO_BPM, restoredSync.getTypeSynchro());
        assertTrue(restoredSync.isButtonPressed());
        Automood.Companion.get().setMood(Automood.MoodLevel.SLOW);
        restoredSync.restoreViewState(sync.getViewState());
        assertFalse(restoredSync.isButtonPressed());
    }

    @Test
    public void dipSwitchAndLevelShowTheirValue() {
        DASDipSwitch dip = new DASDipSwitch(context, attrs());
        dip.setValue(5);
        // Value 5 is binary 101, so switches 0 and 2 are up and switch 1 is down.
        Bitmap bits = render(dip, 170, 60);
        // switch 0 (bit 0) up, switch 1 down, switch 2 up
        assertEquals(Color.WHITE, bits.getPixel(34, 10));
        assertEquals(Color.WHITE, bits.getPixel(49, 25));
        assertEquals(Color.WHITE, bits.getPixel(63, 10));
        assertTrue(bits.getPixel(49, 10) != Color.WHITE);

        DASLevel level = new DASLevel(context, attrs(R.attr.levelNumber, "10", R.attr.value, "50",
                R.attr.startColor, "#00ff00", R.attr.endColor, "#00ff00"));
        Bitmap segments = render(level, 20, 200);
        // With ten segments at value 50 in a single green, the top segment stays gray and the
        // bottom one is lit.
        assertEquals(Color.GRAY, segments.getPixel(10, 8));
        assertEquals(Color.GREEN, segments.getPixel(10, 190));
    }

    // ---- helpers

    private AttributeSet attrs(Object... idValuePairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        // Arguments come in pairs of attribute id and string value; an odd count ends with an
        // ArrayIndexOutOfBoundsException, and no arguments give an empty set.
        for (int i = 0; i < idValuePairs.length; i += 2)
            builder.addAttribute((Integer) idValuePairs[i], (String) idValuePairs[i + 1]);
        return builder.build();
    }

    private static <V extends View> V layout(V view, int width, int height) {
        // EXACTLY specs force the given size whatever the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // the views build their touch regions when they draw
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        return view;
    }

    /**
     * Draws the view a second time, after layout's throwaway drawing, onto a bitmap that the
     * caller keeps to read pixels.
     */
    private static Bitmap render(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layout(view, width, height).draw(new Canvas(bitmap));
        return bitmap;
    }

    private void touch(View view, int action, float x, float y) {
        time += 10;
        if (action == MotionEvent.ACTION_DOWN) downTime = time;
        // A swipe therefore sends DOWN, MOVE and UP 10 ms apart, all carrying the DOWN time, with
        // meta state 0.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so views must read it during dispatch.
        event.recycle();
    }

    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Jumps in one MOVE from start to end, so views see no intermediate positions.
     */
    private void swipe(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Writes down every call of the views' listeners.
     */
    private static class Recorder extends ArrayList<String> implements RotaryButtonListener,
            SliderListener, WheelListener, ButtonListener, PanTiltGridListener, ColorListener, ColorWheelListener {
        @Override public void onButtonClicked(DASRotaryButton button) { add("click"); }
        @Override public void onValueChanged(View view, int value, int min, int max) { add("value " + value); }
        @Override public void onStopTrackingTouch(View view, int value, int min, int max) { add("stop " + value); }
        @Override public void onTouchDown(View view, int value, int min, int max) { add("press " + value); }
        @Override public void onTouchMove(View view, int value, int min, int max) { add("move " + value); }
        @Override public void onTouchUp(View view, int value, int min, int max) { add("release " + value); }
        @Override public void onSliderReset(DASSlider slider) { add("reset"); }
        @Override public void onSliderModeChanged(DASSlider slider, SliderMode from, SliderMode to) { add("mode " + from + " " + to); }
        @Override public void onSectionClicked(DASControlWheel wheel, WheelItem item) { add("section " + item.getIndex()); }
        @Override public void onButtonClicked(DASControlWheel wheel, WheelItem item) { add("button " + item.getIndex()); }
        @Override public void onItemClick(DASButtonGroup group, ButtonItem item) { add("item " + item.getPosition() + " " + item.isSelected()); }
        @Override public void onItemLongPress(DASButtonGroup group, ButtonItem item) { add("long " + item.getPosition()); }
        @Override public void onPointSelected(DASPanTiltGrid grid, PanTiltEvent point) { add("point selected"); }
        @Override public void onPointChanged(DASPanTiltGrid grid, PanTiltEvent point) { add("point changed"); }
        @Override public void onLimitationSelected(DASPanTiltGrid grid, PanTiltLimitation limitation) { add("limitation selected"); }
        @Override public void onLimitationChanged(DASPanTiltGrid grid, PanTiltLimitation limitation) { add("limitation changed"); }
        @Override public void onTouchReleased(DASPanTiltGrid grid) { add("released"); }
        @Override public void setDynamicColor(String uid, int color) { add("dynamic " + uid + " " + Integer.toHexString(color)); }
        @Override public void setStaticColor(String uid, int color) { add("static " + uid + " " + Integer.toHexString(color)); }
        @Override public void onSelectorMoved(DASColorWheel wheel, ColorSelector selector) { add("added"); }
        @Override public void onWheelShown(DASColorWheel wheel) { add("dynamic"); }
        @Override public void onWheelHidden(DASColorWheel wheel) { add("static"); }
        @Override public void onSelectionCleared() { add("cleared"); }
    }
}
