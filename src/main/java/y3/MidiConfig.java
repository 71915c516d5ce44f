/*
 * Groups the four lists of the MIDI mapping; no field has a setter.
 */
package y3;

import java.util.List;

/**
 * The MIDI mapping read from the asset midiConfig.json.
 */
public class MidiConfig {
    private List<MidiAction> actions;
    private List<SpecialEffectConfig> specialEffects;
    private List<ControlConfig> controls;
    private List<DimmerConfig> dimmers;

    /**
     * Each getter returns its list as is, and null when it was never filled.
     */
    public List<MidiAction> getActions() {
        return actions;
    }

    public List<SpecialEffectConfig> getSpecialEffects() {
        return specialEffects;
    }

    public List<ControlConfig> getControls() {
        return controls;
    }

    public List<DimmerConfig> getDimmers() {
        return dimmers;
    }
}
