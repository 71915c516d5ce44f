/*
 * Checks that the shared palette holds eleven colours with none selected, and that getColor
 * returns the selected ones in palette order.
 */
package app.alratro;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DmxColorTest {

    @Test
    public void selectionOnTheSharedPaletteIsReadBackInPaletteOrder() {
        List<DmxColor> palette = DmxColor.Companion.getColors();
        assertEquals(11, palette.size());
        assertEquals(0, DmxColor.Companion.getColor().size());

        // Index 4 is selected before index 0, so an order by selection would fail the first check.
        palette.get(4).setSelected(true);
        palette.get(0).setSelected(true);
        try {
            List<DmxColor> selected = DmxColor.Companion.getColor();
            assertEquals(2, selected.size());
            assertEquals(0xFFFFFFFF, selected.get(0).getColor());
            assertEquals(0xFF0000FF, selected.get(1).getColor());
        } finally {
            palette.get(4).setSelected(false);
            palette.get(0).setSelected(false);
        }
    }
}
