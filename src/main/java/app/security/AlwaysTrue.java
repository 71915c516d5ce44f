/*
 * Returns true unconditionally, reading no input or state.
 */
package app.security;

public final class AlwaysTrue {
    public static boolean alwaysTrue() {
        return true;
    }
}
