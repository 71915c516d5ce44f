package com.gartaro.djapp.sslFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The search box of the library list dialog: once the box is cleared, the adapter's filter gives
 * back every name.
 */
@RunWith(RobolectricTestRunner.class)
public class SslFileFilterTest {
    // the empty text of a cleared search box, which keeps every name: the screen test only types a text
    @Test
    public void clearingTheSearchTextGivesBackAllTheNamesThatTheFilterHadLeftOut() throws Exception {
        SslFileAdapter adapter = new SslFileAdapter(RuntimeEnvironment.getApplication(), null,
                Arrays.asList("PAR 36.ssl2", "RGB.ssl2", "Par LED.ssl2"), null, false, () -> null);

        filter(adapter.getFilter(), "par");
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
