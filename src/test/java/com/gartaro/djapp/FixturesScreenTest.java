package com.gartaro.djapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.djapp.dialogs.DialogListFragment;
import com.gartaro.djapp.fixtures.FixturesFragment;
import com.gartaro.djapp.sslFiles.SslFileAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fixture.Fixture;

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
        addFixtures("RGBW", 2);
        assertEquals(2, Fixture.getAllFixtures().size());
        assertEquals("2 RGBW", rowText(1, R.id.name));
        assertEquals("5", rowText(1, R.id.address));
    }

    // ---- helpers

    /** Picks the generic brand, the library and its first mode, then taps "add". */
    private void addFixtures(String library, int count) throws Exception {
        click(screen.getView(), R.id.layout_brand);
        pick("dialog_brand", "_Generic");
        click(screen.getView(), R.id.layout_device);
        pick("dialog_device", library);
        AppRun.idle(() -> ((TextView) screen.getView().findViewById(R.id.textView_device_name)).length() > 0);
        click(screen.getView(), R.id.layout_mode);
        pick("dialog_mode", "Mode 1");
        for (int i = 0; i < count; i++) {
            click(screen.getView(), R.id.button_add_fixture);
        }
    }

    private static void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        AppRun.idle(() -> true);
    }

    /** Taps the row of the list dialog that starts with the name. */
    private void pick(String tag, String name) throws InterruptedException {
        DialogFragment dialog = dialog(tag);
        RecyclerView list = dialog.getView().findViewById(R.id.dialog_list_rv);
        SslFileAdapter adapter = (SslFileAdapter) list.getAdapter();
        int position = 0;
        while (!adapter.getItems().get(position).startsWith(name)) {
            position++;
        }
        list.scrollToPosition(position);
        AppRun.idle(() -> true);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(() -> true);
    }

    private DialogFragment dialog(String tag) throws InterruptedException {
        AppRun.idle(() -> screen.getChildFragmentManager().findFragmentByTag(tag) != null
                && screen.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) screen.getChildFragmentManager().findFragmentByTag(tag);
    }

    private String rowText(int position, int id) {
        RecyclerView rows = screen.getView().findViewById(R.id.rvFixtures);
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
