package y3;

/**
 * One message the app sends to a MIDI controller (a note-on with data1 and data2), found by name
 * and value.
 */
public class MidiAction {
    private String name;
    private int value;
    private int data1;
    private int data2;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public int getData1() {
        return data1;
    }

    public int getData2() {
        return data2;
    }
}
