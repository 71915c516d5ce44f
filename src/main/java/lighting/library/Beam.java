package lighting.library;

/**
 * Position of one beam of a multi-beam fixture (SSLBEAMS in a library file).
 */
public class Beam {
    private final double x;
    private final double y;

    public Beam(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
