package com.gartaro.xhl.declaration;

/**
 * Stand-in for the named variants of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_NamedVariant: keeps what is set and gives plain defaults.
 */
public final class NativeNamedVariant {

    private NativeNamedVariant() {
    }

    public static String jXHLNamedVariantGetName(long h) {
        return "";
    }
}
