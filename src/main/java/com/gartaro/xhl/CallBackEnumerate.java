package com.gartaro.xhl;

/**
 * Receives the results of {@link XHL#enumerateAsync()}, on the library's enumeration thread.
 */
public interface CallBackEnumerate {

    /**
     * A bus could not be enumerated.
     */
    void OnBusError(XHL_Bus.BusType busType, XHL.XHL_ErrorCode error);

    /**
     * A device was found during the enumeration.
     *
     * @param uid  the device UID
     * @param name the device name
     */
    void OnDeviceFound(XHL_Bus.SupportState supportState, String uid, String name);

    /**
     * The enumeration is over.
     */
    void OnEndEnumerate(XHL.XHL_ErrorCode error);
}
