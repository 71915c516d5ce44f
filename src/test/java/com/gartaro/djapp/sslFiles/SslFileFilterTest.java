package com.gartaro.djapp.sslFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Filter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import events.ListChangedEvent;

/**
 * The search box of the library list dialog: the adapter's filter keeps the names that contain
 * the text typed, whatever the case, and tells the dialog to rebuild its alphabet.
 */
@RunWith(RobolectricTestRunner.class)
public class SslFileFilterTest {
    private int listChanges;

    @Subscribe
    public void onEvent(ListChangedEvent event) {
        listChanges++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void filterKeepsTheNamesContainingTheTextAndAnEmptyTextKeepsAll() throws Exception {
        SslFileAdapter adapter = new SslFileAdapter(RuntimeEnvironment.getApplication(), null,
                Arrays.asList("PAR 36.ssl2", "RGB.ssl2", "Par LED.ssl2"), null, false, () -> null);
        EventBus.getDefault().register(this);

        filter(adapter.getFilter(), " par ");
        assertEquals(Arrays.asList("PAR 36.ssl2", "Par LED.ssl2"), adapter.getItems());
        assertEquals(1, listChanges);

        filter(adapter.getFilter(), "");
        assertEquals(Arrays.asList("PAR 36.ssl2", "RGB.ssl2", "Par LED.ssl2"), adapter.getItems());
    }

    /**
     * Filters on the filter's worker thread and waits until the result is published on the main
     * thread.
     */
    private static void filter(Filter filter, String text) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        filter.filter(text, count -> done.set(true));
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }
}
