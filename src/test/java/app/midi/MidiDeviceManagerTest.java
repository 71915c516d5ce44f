/*
 * Feeds raw MIDI bytes into MidiDeviceManager's inner MidiInputReceiver and checks which event, if
 * any, it posts on the default EventBus. The test subscribes itself with an Object parameter, so
 * onEvent records whatever is posted into a list. send clears that list, passes a four-byte packet
 * with offset 1 and count 3 so the leading packet-type byte is skipped, and returns the first
 * recorded event or null when nothing was posted.
 */
package app.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.event.TapRequestEvent;
import app.input.ButtonEvent;
import control.PresetSelectionEvent;
import events.ColorChangeEvent;
import events.WheelSelectEvent;
import touch.ButtonTouchEvent;

/**
 * The bytes a MIDI controller sends, as its output port hands them on (one packet type byte, then
 * the message), become the events the live panels subscribe to.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiDeviceManagerTest {
    private final List<Object> events = new ArrayList<>();
    private MidiDeviceManager.MidiInputReceiver receiver;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // MidiInputReceiver is an inner class, so it needs a MidiDeviceManager instance to be
        // created from.
        receiver = new MidiDeviceManager(RuntimeEnvironment.getApplication()).new MidiInputReceiver();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this test object from collecting events in later tests.
        EventBus.getDefault().unregister(this);
    }

    private Object send(int status, int data1, int data2) {
        events.clear();
        receiver.onSend(new byte[]{1, (byte) status, (byte) data1, (byte) data2}, 1, 3, 0);
        return events.isEmpty() ? null : events.get(0);
    }

    // the note-off, strobe, tap, special effect, colour effect, preset, sub dimmer, unmapped and other-channel branches, which no screen test sends
    @Test
    public void controllerMessagesBecomeThePanelsEvents() {
        // Status 0x90 is note-on on the first channel; note 36 and note 37 map to different
        // events.
        assertTrue(send(0x90, 36, 127) instanceof ButtonEvent);
        assertTrue(send(0x90, 37, 127) instanceof TapRequestEvent);

        ButtonTouchEvent press = (ButtonTouchEvent) send(0x90, 42, 127);
        assertEquals(2, press.getButton());
        assertFalse(press.isReleased());
        // A note-off (0x80) for the same note gives the same button index, marked as released.
        ButtonTouchEvent release = (ButtonTouchEvent) send(0x80, 42, 0);
        assertEquals(2, release.getButton());
        assertTrue(release.isReleased());

        WheelSelectEvent color = (WheelSelectEvent) send(0x90, 57, 127);
        assertFalse(color.isSelected());
        assertEquals(1, color.getIndex());

        assertEquals(2, ((PresetSelectionEvent) send(0x90, 66, 127)).getIndex());

        // Status 0xB0 is a control change; controller 21 with data 127 comes out as value 64770
        // for index 1, not the master.
        ColorChangeEvent sub = (ColorChangeEvent) send(0xB0, 21, 127);
        assertFalse(sub.isMaster());
        assertEquals(64770, sub.getValue());
        assertEquals(1, sub.getIndex());

        assertEquals("an unmapped note posts nothing", null, send(0x90, 100, 127));
        // 0x91 is note-on on the second channel, which the receiver does not turn into any event.
        assertEquals("other channels are not read", null, send(0x91, 36, 127));
    }
}
