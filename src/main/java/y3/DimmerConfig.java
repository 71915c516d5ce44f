package y3;

/**
 * A controller fader (control number) that drives the named dimmer; id is the fixture index of a
 * sub dimmer.
 */
public class DimmerConfig {
    private int number;
    private String name;
    private int id;

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
