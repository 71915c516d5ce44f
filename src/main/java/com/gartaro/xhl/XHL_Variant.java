/*
 * Wraps a native variant handle. The constructors either build one from a boolean, int or string
 * or adopt an existing handle, and the converters read it back through NativeVariant.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeVariant;

public class XHL_Variant {

    public long handle;

    public XHL_Variant(long handle) {
        this.handle = handle;
    }

    public XHL_Variant(Boolean b) {
        handle = NativeVariant.jXHLVariantBool(b);
    }

    public XHL_Variant(int i) {
        handle = NativeVariant.jXHLVariantInt(i);
    }

    public XHL_Variant(String s) {
        handle = NativeVariant.jXHLVariantString(s);
    }

    /**
     * wideChar is unboxed, so null throws NullPointerException; true selects the wide-string
     * factory.
     */
    public XHL_Variant(String s, Boolean wideChar) {
        if(wideChar) {
            handle = NativeVariant.jXHLVariantWString(s);
        } else {
            handle = NativeVariant.jXHLVariantString(s);
        }

    }

    public boolean toBool() {
        return NativeVariant.jXHLVariantToBool(handle);
    }

    public int toInt() {
        return NativeVariant.jXHLVariantToInt(handle);
    }

    String toJavaString() {
        return NativeVariant.jXHLVariantToJavaString(handle);
    }

    /**
     * Wraps the converted native handle in a new XHL_NamedVariant.
     */
    XHL_NamedVariant toXHLStringVariant() {
        return new XHL_NamedVariant(NativeVariant.jXHLVariantToXHLStringVariant(handle));
    }
}
