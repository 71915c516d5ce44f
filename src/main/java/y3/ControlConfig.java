package y3;

/**
 * A controller note (id) that starts the named control with its value.
 */
public class ControlConfig {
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
