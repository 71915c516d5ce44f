/*
 * Stores a boolean, int or string under each handle and converts between them: non-zero numbers
 * are true, unparsable text gives 0, and null gives empty text.
 */
package com.gartaro.xhl.declaration;

/**
 * Stand-in for the variants of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_Variant: a boolean, int or string value.
 */
public final class NativeVariant {

    private NativeVariant() {
    }

    public static long jXHLVariantBool(Boolean b) {
        return Handles.add(b);
    }

    public static long jXHLVariantInt(int i) {
        return Handles.add(i);
    }

    public static long jXHLVariantString(String s) {
        return Handles.add(s);
    }

    public static long jXHLVariantWString(String s) {
        return Handles.add(s);
    }

    public static boolean jXHLVariantToBool(long h) {
        Object value = Handles.get(h);
        return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.TRUE.equals(value) || "true".equals(value);
    }

    public static int jXHLVariantToInt(long h) {
        Object value = Handles.get(h);
        if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        try {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String jXHLVariantToJavaString(long h) {
        Object value = Handles.get(h);
        return value == null ? "" : String.valueOf(value);
    }

    public static long jXHLVariantToXHLStringVariant(long h) {
        return jXHLVariantString(jXHLVariantToJavaString(h));
    }
}
