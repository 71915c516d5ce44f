package com.gartaro.djapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app from its launcher on a landscape tablet screen and
 * writes a picture of each screen it shows into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            assertTrue(AppRun.screenshot(main, "1-live").length() > 0);
            app.show("DISPLAY_FIXTURES_FRAGMENT");
            assertTrue(AppRun.screenshot(main, "2-fixtures").length() > 0);
            app.show("DISPLAY_SETTINGS_FRAGMENT");
            assertTrue(AppRun.screenshot(main, "3-settings").length() > 0);
        }
    }
}
