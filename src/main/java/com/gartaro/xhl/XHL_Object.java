/*
 * Base class that holds a native object pointer, zero by default, plus static helpers that send an
 * error code to native code. Every helper goes through XHL_SetErrorD; the overloads without a
 * message pass an empty one, and those without ShouldLog pass true.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeObject;

public class XHL_Object {

    long jObject;

    public XHL_Object() {
        jObject = 0;
    }

    protected static void XHL_SetError(XHL.XHL_ErrorCode errCode, boolean ShouldLog) {
        XHL_SetErrorD(errCode, "", ShouldLog);
    }

    protected static void XHL_SetErrorD(XHL.XHL_ErrorCode errCode, String message, boolean ShouldLog) {

        String logMessage = message;
        String fileName = new String();
        int lineNumber = 0;
        if (ShouldLog) {
            // Frame 2 is the caller of the public error helper
            final Exception e = new Exception();
            final StackTraceElement[] stack = e.getStackTrace();
            final StackTraceElement ste = stack[2];
            if (ste != null) {
                fileName = stack[2].getFileName();
                lineNumber = stack[2].getLineNumber();
            }
        }
        NativeObject.jXHL_SetErrorD(errCode.getValue(), logMessage, ShouldLog, fileName, lineNumber);
    }

    protected static void XHL_SetErrorMessage(XHL.XHL_ErrorCode errCode, String message) {
        XHL_SetErrorD(errCode, message, true);
    }

    public XHL_Object(long object) {
        jObject = object;
    }

    protected static void XHL_SetError(XHL.XHL_ErrorCode errCode) {
        XHL_SetErrorD(errCode, "", true);
    }

    protected static void XHL_SetErrorMessage(XHL.XHL_ErrorCode errCode, String message, boolean ShouldLog) {
        XHL_SetErrorD(errCode, message, ShouldLog);
    }

}
