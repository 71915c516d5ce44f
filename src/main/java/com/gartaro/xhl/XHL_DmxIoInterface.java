package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDmxIoInterface;

/**
 * The DMX universes of a device.
 *
 * @see XHL_Device#getInterface_DmxIo()
 */
public class XHL_DmxIoInterface extends XHL_Interface {

    public XHL_DmxIoInterface(long interfacePtr) {
        super(interfacePtr);
    }

    /**
     * @return the number of DMX universes of the device
     */
    public int getUniversesCount() {
        return NativeDmxIoInterface.jgetUniversesCount(jinterface);
    }

    /**
     * @param index the universe, from 0 to {@link #getUniversesCount()} - 1
     * @return the universe, or null when there is none at that index
     */
    public XHL_DmxUniverse getDmxUniverse(int index) {
        long universePtr = NativeDmxIoInterface.jgetDmxUniverse(jinterface, index);
        return universePtr == 0 ? null : new XHL_DmxUniverse(universePtr);
    }
}
