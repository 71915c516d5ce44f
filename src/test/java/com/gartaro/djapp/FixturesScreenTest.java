package com.gartaro.djapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;
import com.gartaro.djapp.dialogs.BaseDialogFragment;
import com.gartaro.djapp.fixtures.FixturesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.support.PreferencesHelper;
import fixture.Channel;
import fixture.Fixture;
import fixture.LedBinding;
import slider.SliderMode;

/**
 * The jobs of the fixtures screen, from the main screen as the start command reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FixturesScreenTest {
    private AppRun app;
    private FixturesFragment screen;

    @Before
    public void openScreen() throws Exception {
        // a new process: Robolectric keeps the statics of the previous test's run
        Fixture.removeAll();
        app = new AppRun();
        app.start();
        screen = (FixturesFragment) app.show("DISPLAY_FIXTURES_FRAGMENT");
    }

    @After
    public void close() throws Exception {
        app.close();
    }

    @Test
    public void addsTwoFixturesOfAGenericLibrary() throws Exception {
        AppRun.addFixtures(screen, "RGBW", 2);
        assertEquals(2, Fixture.getAllFixtures().size());
        assertEquals("2 RGBW", rowText(1, R.id.name));
        assertEquals("5", rowText(1, R.id.address));
    }

    @Test
    public void swipesAFixtureAwayOnceConfirmed() throws Exception {
        AppRun.addFixtures(screen, "RGBW", 2);
        View row = rows().getChildAt(0);
        drag(rows(), row.getWidth() / 4, row.getTop() + row.getHeight() / 2, row.getWidth() / 2, 0, 0);
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(() -> true);
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals("5", rowText(0, R.id.address));
    }

    @Test
    public void dragsAFixtureBelowTheNext() throws Exception {
        AppRun.addFixtures(screen, "RGBW", 2);
        View row = rows().getChildAt(0);
        drag(rows(), row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0, row.getHeight() * 3 / 2, 600);
        assertEquals(4, Fixture.getAllFixtures().get(0).getAddress());
        assertEquals("1 RGBW", rowText(0, R.id.name));
        assertEquals("5", rowText(0, R.id.address).trim());
    }

    @Test
    public void opensAFixturesChannelsLocksMovesAndResetsAFader() throws Exception {
        AppRun.addFixtures(screen, "RGBW", 2);
        // the first one (the new one is shown, and a second tap on it shows its group)
        rows().findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.idle(() -> text(channels(), R.id.fixture_index).equals("1"));
        assertEquals("RGBW", text(channels(), R.id.fixture_name));
        Channel red = Fixture.getAllFixtures().get(0).getChannels().get(0);
        DASSlider fader = fader(0);
        float middle = fader.getWidth() / 2f;
        // a tap holds the channel's value, a drag of the knob to the middle sets it to about half
        drag(fader, middle, 100, 0, 0, 0);
        assertTrue(red.isLocked());
        draw(fader);
        drag(fader, middle, fader.knobBounds.centerY(), 0, fader.getHeight() / 2f - fader.knobBounds.centerY(), 0);
        // the fader sets the channel, whose byte leaves at the fixture's address; the fader shows
        // the last move and the override saved on release holds it
        assertTrue(red.getValue() > 64 && red.getValue() < 192);
        assertEquals((byte) red.getValue(), LedBinding.universes.get(0)[0]);
        assertEquals(red.getValue(), fader.getValue());
        String saved = PreferencesHelper.instance.getDefaultPreferences(app.main).getString(DJApplication.channelsOverrideKey, "");
        assertTrue(saved, saved.endsWith("\":\"" + red.getValue() + "\"}"));
        // the reset button on top gives the channel back to the show
        draw(fader);
        drag(fader, middle, middle, 0, 0, 0);
        assertFalse(red.isLocked());
        assertEquals(SliderMode.FIXED, fader.getType());
    }

    @Test
    public void renamesAFixtureAndRefusesAnInvalidName() throws Exception {
        AppRun.addFixtures(screen, "RGBW", 1);
        channels().findViewById(R.id.fixture_name).performClick();
        View dialog = AppRun.dialog(channelsFragment().getChildFragmentManager(), BaseDialogFragment.TAG).getView();
        View ok = dialog.findViewById(R.id.base_dialog_fragment_btn_positive);
        ((EditText) dialog.findViewById(R.id.base_dialog_fragment_et)).setText("-front");
        tap(ok);
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.base_dialog_fragment_et)).setText("Front wash");
        tap(ok);
        assertEquals("1 Front wash", rowText(0, R.id.name));
        assertEquals("Front wash", text(channels(), R.id.fixture_name));
    }

    @Test
    public void movesAFixturesStartAddressFromThePicker() throws Exception {
        AppRun.addFixtures(screen, "RGBW", 1);
        channels().findViewById(R.id.layout_start_address).performClick();
        AppRun.pick(app.main.getSupportFragmentManager(), "dialog_start_address", "11");
        assertEquals(10, Fixture.getAllFixtures().get(0).getAddress());
        assertEquals("11", rowText(0, R.id.address));
        assertEquals("14", text(channels(), R.id.textView_end_address_value));
    }

    @Test
    public void movesAFixtureOneChannelLowerAndSendsItsValuesThere() throws Exception {
        AppRun.addFixtures(screen, "MOVING HEAD", 1);
        for (String start : new String[] {"11", "10"}) {
            channels().findViewById(R.id.layout_start_address).performClick();
            AppRun.pick(app.main.getSupportFragmentManager(), "dialog_start_address", start);
        }
        // the shutter, 7th channel, which no running effect sends, goes out at the new start
        Channel shutter = Fixture.getAllFixtures().get(0).getChannels().get(6);
        assertEquals((byte) shutter.getValue(), LedBinding.universes.get(0)[9 + 6]);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void movesAFixturesStartAddressFromTheDmxAddressDialogOnAPhone() throws Exception {
        AppRun.addFixtures(screen, "RGBW", 1);
        channels().findViewById(R.id.textView_library_device).performClick();
        View addresses = AppRun.dialog(channelsFragment().getChildFragmentManager(), "EditWelleToDialog").getView();
        addresses.findViewById(R.id.button_address).performClick();
        AppRun.pick(channelsFragment().getChildFragmentManager(), "dialog_start_address", "11");
        assertEquals(10, Fixture.getAllFixtures().get(0).getAddress());
        assertEquals("11", text(addresses, R.id.label_dmx_start));
        assertEquals("14", text(addresses, R.id.label_dmx_end));
    }

    @Test
    public void narrowsAMovingHeadsPanTiltLimitation() throws Exception {
        AppRun.addFixtures(screen, "MOVING HEAD", 1);
        View modes = channels().findViewById(R.id.button_switch_mode);
        draw(modes);
        drag(modes, modes.getWidth() * 3 / 4f, modes.getHeight() / 2f, 0, 0, 0);
        DASPanTiltGrid grid = channels().findViewById(R.id.panTilt_grid);
        draw(grid);
        RectF corner = grid.getMapSelectedLimitation().get(0).bottomRightAnchor.getBounds();
        // the bottom right corner dragged half way to the top left: pan and tilt keep their lower half
        drag(grid.getView(), corner.centerX(), corner.centerY(), -corner.centerX() / 2, -corner.centerY() / 2, 0);
        PanTiltEffect beam = (PanTiltEffect) Fixture.getAllFixtures().get(0).getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS).get(0);
        assertEquals(new RectF(0, 31689, 31689, 0), beam.getState().getBounds());
    }

    @Test
    public void dimsAGroupInTheChannelGrid() throws Exception {
        // two heads patched here (they join one group), the live screen, two pars with a dimmer (a second group), the live screen
        AppRun.addFixtures(screen, "MOVING HEAD", 2);
        app.show("DISPLAY_LIVE_FRAGMENT");
        screen = (FixturesFragment) app.show("DISPLAY_FIXTURES_FRAGMENT");
        AppRun.addFixtures(screen, "RGBD", 2);
        app.show("DISPLAY_LIVE_FRAGMENT");
        draw(app.main.findViewById(R.id.rotaryButton_dimmer));
        tap(app.main.findViewById(R.id.rotaryButton_dimmer));
        RecyclerView columns = AppRun.dialog(app.main.getSupportFragmentManager(), "GRID_DIALOG_FRAGMENT").getView().findViewById(R.id.my_recycler_view);
        // the heads' fader (full at first) half way down: both heads' dimmers follow, the pars' stay full
        dragHalfWay(columns.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_dimmer_slider));
        assertEquals(118, LedBinding.universes.get(0)[5]);
        assertEquals(118, LedBinding.universes.get(0)[14 + 5]); // the second head, 14 channels on
        assertEquals((byte) 255, LedBinding.universes.get(0)[28 + 3]);
        // the pars' fader dims both pars (dimmer 4th of 4 channels, after the heads' 28) and leaves the heads
        dragHalfWay(columns.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_dimmer_slider));
        assertEquals(118, LedBinding.universes.get(0)[28 + 3]);
        assertEquals(118, LedBinding.universes.get(0)[32 + 3]);
        assertEquals(118, LedBinding.universes.get(0)[5]);
    }

    private static void dragHalfWay(DASSlider fader) throws InterruptedException {
        draw(fader);
        drag(fader, fader.getWidth() / 2f, fader.knobBounds.centerY(), 0, fader.getHeight() / 2f, 0);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void filtersTheLibraryList() throws Exception {
        click(screen.getView(), R.id.layout_brand);
        AppRun.pick(screen.getChildFragmentManager(), "dialog_brand", "_Generic");
        click(screen.getView(), R.id.layout_device);
        View libraries = AppRun.dialog(screen.getChildFragmentManager(), "dialog_device").getView();
        RecyclerView rows = libraries.findViewById(R.id.dialog_list_rv);
        // a touch on the alphabet bar's P scrolls the list (longer than a phone's dialog) to the first library of that letter
        ViewGroup letters = libraries.findViewById(R.id.fast_scroller);
        assertEquals("P", ((TextView) letters.getChildAt(3)).getText().toString());
        tap(letters.getChildAt(3));
        assertEquals("PAR 36", text(rows.getChildAt(0), R.id.name));
        ((SearchView) libraries.findViewById(R.id.search_view)).setQuery("rgb", false);
        AppRun.idle(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("RGB", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.name));
        assertEquals("RGBY", text(rows.findViewHolderForAdapterPosition(4).itemView, R.id.name));
    }

    // ---- helpers

    private static void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        AppRun.idle(() -> true);
    }

    /**
     * Puts a finger down on the view, holds it (a long press when hold is long enough), moves it
     * by (dx, dy) in steps and lifts it, letting the animations run.
     */
    private static void drag(View view, float x, float y, float dx, float dy, long hold) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRun.idle(() -> true);
    }

    private static void tap(View view) throws InterruptedException {
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0, 0);
    }

    /** A touch at (x, y) of the view, given to its window as the screen gives it. */
    private static void touch(View view, long down, int action, float x, float y) {
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, origin[0] + x, origin[1] + y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    private Fragment channelsFragment() {
        return screen.getChildFragmentManager().findFragmentById(R.id.channels_container);
    }

    private View channels() {
        return channelsFragment().getView();
    }

    /** The fader of a channel of the fixture shown, drawn. */
    private DASSlider fader(int channel) {
        RecyclerView faders = channels().findViewById(R.id.recycler_channels);
        DASSlider fader = faders.findViewHolderForAdapterPosition(channel).itemView.findViewById(R.id.slider);
        draw(fader);
        return fader;
    }

    /** Draws the view's window as the screen does: the custom views take their touch areas from their drawing. */
    private static void draw(View view) {
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private RecyclerView rows() {
        return screen.getView().findViewById(R.id.rvFixtures);
    }

    private String rowText(int position, int id) {
        return ((TextView) rows().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
