package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL;

/**
 * Stand-in for the error state of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_Object: the last error, which com.gartaro.xhl.XHL#getLastError() reads.
 */
public final class NativeObject {

    static volatile int lastError = XHL.XHL_ErrorCode.XHL_Error_NoError.getValue();
    static volatile String lastErrorDescription = "";

    private NativeObject() {
    }

    static void error(XHL.XHL_ErrorCode error, String description) {
        lastErrorDescription = description;
        lastError = error.getValue();
    }

    /**
     * Keeps the error and its message.
     */
    public static void jXHL_SetErrorD(int errorCode, String message, boolean shouldLog, String fileName, int lineNumber) {
        lastErrorDescription = message;
        lastError = errorCode;
    }
}
