/*
 * Holds three fixed integer constants for other code to read.
 */
package app.resources;

public final class ResourceIds {
    public static final int FIRST = 2131296521;
    public static final int SECOND = 2131296761;
    public static final int THIRD = 2131296875;
}
