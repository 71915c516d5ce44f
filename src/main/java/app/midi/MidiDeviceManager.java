package app.midi;

import android.app.Application;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import events.WheelSelectEvent;
import events.ColorChangeEvent;
import control.PresetSelectionEvent;
import touch.ButtonTouchEvent;
import app.input.ButtonEvent;
import app.event.TapRequestEvent;

import org.greenrobot.eventbus.EventBus;

import y3.ControlConfig;
import y3.DimmerConfig;
import y3.MidiAction;
import y3.MidiConfig;
import y3.SpecialEffectConfig;

/** Manages interactions with Android MIDI devices */
public final class MidiDeviceManager implements MidiDeviceCallback {
    // Hold references to connected MIDI devices
    private final List<MidiDeviceInfo> devices;
    // Ports and device opened for each attached device, closed when it is detached
    private final Map<MidiDeviceInfo, List<Closeable>> openResources = new HashMap<>();
    // MIDI manager instance
    private MidiManager midiManager;
    // MIDI input port for sending data to devices
    private MidiInputPort inputPort;
    // MIDI configuration loaded from JSON
    private MidiConfig config;

    /**
     * Initialize with application and load the MIDI configuration
     *
     * @param application The application context
     */
    public MidiDeviceManager(Application application) {

        devices = new ArrayList<>();
        // Load MIDI configuration from JSON asset
        try (InputStream inputStream = application
                .getAssets()
                .open("midiConfig.json");
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            StringBuilder json = new StringBuilder();
            char[] chunk = new char[8192];
            int read;
            // Append only the chars actually read, because the last chunk is usually shorter than
            // 8192.
            while ((read = reader.read(chunk)) != -1) {
                json.append(chunk, 0, read);
            }
            // Later code still checks config and each of its lists for null before use.
            config = new Gson().fromJson(json.toString(), MidiConfig.class);
        } catch (IOException e) {
            // Rethrow without declaring the checked exception
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast is erased at runtime, so the original IOException propagates unchanged without a
     * throws clause. The return type only lets callers write "throw"; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Handle device opening and set up connections
     *
     * @param device The opened MIDI device
     */
    private void onDeviceOpened(MidiDevice device) {
        // A null device means opening failed
        if (device == null) {
            return;
        }
        List<Closeable> resources = new ArrayList<>();
        // Open output port if available to receive messages from devices
        if (device.getInfo().getOutputPortCount() > 0) {
            // Only output port 0 is read; any further output ports stay unopened.
            MidiOutputPort outputPort = device.openOutputPort(0);
            if (outputPort != null) {
                outputPort.connect(new MidiInputReceiver());
                resources.add(outputPort);
            }
        }

        // Create input port to send messages to devices
        inputPort = device.openInputPort(0);
        if (inputPort != null) {
            resources.add(inputPort);
        }
        resources.add(device);
        openResources.put(device.getInfo(), resources);

        // Send initial state to the external device
        sendInitialState();
    }

    /**
     * Sends messages for unselected items when a device is opened.
     */
    private void sendInitialState() {
        // A missing config or action list yields no lookups; only the Strobe Off message below is
        // still sent.
        List<MidiAction> actions = config != null && config.getActions() != null
                ? config.getActions()
                : Collections.<MidiAction>emptyList();

        // Find unselected special effects in config
        ArrayList<MidiAction> unselectedSpecialEffects = actions
                .stream()
                .filter(candidate -> Objects.equals(candidate.getName(), "Unselected Special Effect"))
                .collect(Collectors.toCollection(ArrayList::new));

        // Find unselected color effects in config
        ArrayList<MidiAction> unselectedColorEffects = actions
                .stream()
                .filter(candidate -> Objects.equals(candidate.getName(), "Unselected Color Effect"))
                .collect(Collectors.toCollection(ArrayList::new));

        // Find unselected move effects in config
        ArrayList<MidiAction> unselectedMoveEffects = actions
                .stream()
                .filter(candidate -> Objects.equals(candidate.getName(), "Unselected Move Effect"))
                .collect(Collectors.toCollection(ArrayList::new));

        // Find unselected presets in config
        ArrayList<MidiAction> unselectedPresets = actions
                .stream()
                .filter(candidate -> Objects.equals(candidate.getName(), "Unselected Preset"))
                .collect(Collectors.toCollection(ArrayList::new));

        // Send initial state of controls
        sendAction("Strobe Off", -1);
        // Send order is strobe, special, color, move, then presets. Each entry is looked up again
        // by its own name and value, so the first config entry with that pair is the one sent.
        for (MidiAction effect : unselectedSpecialEffects) {
            sendAction(effect.getName(), effect.getValue());
        }

        for (MidiAction effect : unselectedColorEffects) {
            sendAction(effect.getName(), effect.getValue());
        }

        for (MidiAction effect : unselectedMoveEffects) {
            sendAction(effect.getName(), effect.getValue());
        }

        for (MidiAction preset : unselectedPresets) {
            sendAction(preset.getName(), preset.getValue());

        }
    }

    /**
     * The byte value is sign-extended before scaling. For example, 64 gives 64 * 2 * 255 = 32640,
     * and 127 gives 64770.
     */
    private void handleDimmer(DimmerConfig dimmerConfig, int dValue) {
        // A switch on a null String throws, hence the guard before it.
        if (dimmerConfig == null || dimmerConfig.getName() == null) {
            return;
        }
        switch (dimmerConfig.getName()) {
            case "Master Dimmer" -> EventBus
                    .getDefault()
                    .post(new ColorChangeEvent(true, dValue * 2 * 255, dimmerConfig.getId()));
            case "Sub Dimmer" -> EventBus
                    .getDefault()
                    .post(new ColorChangeEvent(false, dValue * 2 * 255, dimmerConfig.getId()));
        }
    }

    /** Handle note-off messages for special effects */
    private void handleSpecialEffectStop(SpecialEffectConfig specialEffectConfig) {
        if (specialEffectConfig == null || specialEffectConfig.getName() == null) {
            return;
        }
        switch (specialEffectConfig.getName()) {
            case "Stop Special Effect" -> {
                EventBus
                        .getDefault()
                        .post(new ButtonTouchEvent(specialEffectConfig.getValue(), true));
            }
            // Recognised name that posts no event.
            case "Taylors Special Flash Off" -> {}
        }
    }

    private void handleControl(ControlConfig controlConfig) {
        if (controlConfig == null || controlConfig.getName() == null) {
            return;
        }
        switch (controlConfig.getName()) {
            case "Strobe" -> EventBus.getDefault().post(new ButtonEvent());
            case "Start Special Effect" -> {
                EventBus
                        .getDefault()
                        .post(new ButtonTouchEvent(controlConfig.getValue(), false));
            }
            case "TapTempo" -> EventBus.getDefault().post(new TapRequestEvent());
            // Recognised name that posts no event; unknown names are ignored as well.
            case "Taylors Special Flash On" -> {}
            case "Start Color Effect" -> {
                EventBus
                        .getDefault()
                        .post(new WheelSelectEvent(false, controlConfig.getValue()));
            }
            case "Start Move Effect" -> {
                EventBus
                        .getDefault()
                        .post(new WheelSelectEvent(true, controlConfig.getValue()));
            }
            case "Call Preset" -> {
                EventBus.getDefault().post(new PresetSelectionEvent(controlConfig.getValue()));
            }
        }
    }

    /**
     * Send MIDI message for the specified action and value
     *
     * @param actionType Name of the action to send
     * @param value      Value to send with the action
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public void sendAction(String actionType, int value) {

        MidiAction action;
        byte[] buffer = new byte[32];
        List<MidiAction> actions = config != null && config.getActions() != null
                ? config.getActions()
                : Collections.<MidiAction>emptyList();
        // A negative value matches the first action with this name
        if (value >= 0) {
            // A non-negative value must match both name and value; the first match wins.
            action = actions
                    .stream()
                    .filter(candidate -> Objects.equals(candidate.getName(), actionType) && candidate.getValue() == value)
                    .findFirst()
                    .orElse(null);
        } else {
            // A negative value ignores values and takes the first action with this name.
            action = actions
                    .stream()
                    .filter(candidate -> Objects.equals(candidate.getName(), actionType))
                    .findFirst()
                    .orElse(null);
        }
        // Extract MIDI bytes from action
        byte status = (byte) (0x90 + 0x00);
        // With no matching action, both data bytes default to 0, so a note-on with velocity 0 is
        // still sent. The casts keep the low 8 bits, so 200 is stored as -56.
        byte data1 = action != null ? (byte) action.getData1() : 0;
        byte data2 = action != null ? (byte) action.getData2() : 0;
        // Only the first three bytes of the 32-byte buffer are sent.
        buffer[0] = status;
        buffer[1] = data1;
        buffer[2] = data2;
        // Send the MIDI message
        try {
            // inputPort is overwritten on every device open, so sends go only to the most recently
            // opened device.
            if (inputPort != null) {
                // A failed send is dropped silently; nothing is retried or reported.
                inputPort.send(buffer, 0, 3);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handle MIDI device attachment
     *
     * @param device The attached MIDI device
     */
    @Override
    public void onDeviceAttached(MidiDeviceInfo device) {
        // Add device to the list
        devices.add(device);
        // onManagerReady must run first, or midiManager is null here. The open callback runs on
        // the main thread.
        midiManager.openDevice(
                device, this::onDeviceOpened, new Handler(Looper.getMainLooper()));
    }

    /**
     * Handle MIDI device detachment
     *
     * @param device The detached MIDI device
     */
    @Override
    public void onDeviceDetached(MidiDeviceInfo device) {
        devices.remove(device);
        List<Closeable> resources = openResources.remove(device);
        if (resources != null) {
            for (Closeable resource : resources) {
                try {
                    resource.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Called when the MidiManager is available
     *
     * @param midiManager The MIDI manager instance
     */
    @Override
    public void onManagerReady(MidiManager midiManager) {
        this.midiManager = midiManager;
        // The device callback only reports devices plugged in later; the ones already there are
        // opened now.
        for (MidiDeviceInfo device : midiManager.getDevices()) {
            onDeviceAttached(device);
        }
    }

    /** MIDI receiver for incoming messages from devices */
    public final class MidiInputReceiver extends MidiReceiver {
        @Override
        public void onSend(
                byte[] data,
                int offset,
                int count,
                long timestamp) {
            // Fixed indices 1 to 3 are read without using offset or count, so data must hold at
            // least four bytes.
            byte fValue = data[2];
            byte dValue = data[3];
            // Handle MIDI messages based on type
            switch (data[1]) {
                case (byte) 0x80 -> {
                    // The byte is widened to int before comparing, so ids above 127 can never
                    // match; the first match wins.
                    SpecialEffectConfig effectConfig = config == null || config.getSpecialEffects() == null
                            ? null
                            : config
                                    .getSpecialEffects()
                                    .stream()
                                    .filter(specialEffectConfig -> specialEffectConfig.getId() == fValue)
                                    .findFirst()
                                    .orElse(null);
                    // A null config falls through to the handler, which returns without posting.
                    handleSpecialEffectStop(effectConfig);
                }
                case (byte) 0x90 -> {
                    ControlConfig controlConfig = config == null || config.getControls() == null
                            ? null
                            : config
                                    .getControls()
                                    .stream()
                                    .filter(control -> control.getId() == fValue)
                                    .findFirst()
                                    .orElse(null);
                    handleControl(controlConfig);
                }
                case (byte) 0xB0 -> {
                    // Dimmers are matched on getNumber, not getId.
                    DimmerConfig dimmerConfig = config == null || config.getDimmers() == null
                            ? null
                            : config
                                    .getDimmers()
                                    .stream()
                                    .filter(dimmer -> dimmer.getNumber() == fValue)
                                    .findFirst()
                                    .orElse(null);
                    handleDimmer(dimmerConfig, dValue);
                }

                default -> {
                }
            }
        }
    }
}
