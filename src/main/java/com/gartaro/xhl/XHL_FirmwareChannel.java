package com.gartaro.xhl;

/**
 * A firmware channel of a device. The native codes are not known, so no channel is declared.
 */
public enum XHL_FirmwareChannel {
    ;

    private final int value;

    XHL_FirmwareChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
