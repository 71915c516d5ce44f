/*
 * Holds a native handle, zero by default, and reads its name through NativeNamedVariant with that
 * handle.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNamedVariant;

class XHL_NamedVariant {

    public long handle;

    XHL_NamedVariant(long handle) {
        this.handle = handle;
    }

    public XHL_NamedVariant() {
        handle = 0;
    }

    public String getNamed() {
        return NativeNamedVariant.jXHLNamedVariantGetName(handle);
    }

}
