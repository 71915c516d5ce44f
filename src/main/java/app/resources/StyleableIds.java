/*
 * Groups fixed integer arrays with index constants that pick entries from them by position, and
 * each array lists its values in ascending order.
 */
package app.resources;

public final class StyleableIds {
    public static final int[] viewAttrs = {
            16843173,
            16843551,
            16844359,
            2130968619,
            2130968991
    };
    /**
     * The seven entries are consecutive integers, so index n gives the first value plus n.
     */
    public static final int[] buttonAttrs = {
            2130968916,
            2130968917,
            2130968918,
            2130968919,
            2130968920,
            2130968921,
            2130968922
    };
    public static final int[] checkAttrs = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968914,
            2130968923,
            2130968924,
            2130968925,
            2130969405
    };
    public static final int[] colorAttrs = {
            16842755,
            16842960,
            16842961
    };
    /**
     * Holds the first and third values of colorAttrs, so index 1 gives the last entry here but the
     * middle entry there.
     */
    public static final int[] sizeAttrs = {
            16842755,
            16842961
    };
    public static final int[] textAttrs = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    // Indices into the attribute arrays
    public static final int ZERO_INDEX = 0;
    public static final int ONE_INDEX = 1;
    public static final int FIRST_INDEX = 0;
    public static final int SECOND_INDEX = 1;
    /**
     * Index 2 is in range for every array here except sizeAttrs and iconAttrs, which hold two
     * entries each.
     */
    public static final int THIRD_INDEX = 2;
    public static final int[] iconAttrs = {
            16843173,
            16844052
    };
}
