package y3;

/**
 * A controller note (id) whose note-off stops the named special effect with its value.
 */
public class SpecialEffectConfig {
    private int id;
    private String name;
    private int value;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
