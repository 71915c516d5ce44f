package app.support;

import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_DongleInterface;

/**
 * Names a DMX interface for the user and for the cloud account.
 */
public final class DeviceNames {

    private DeviceNames() {
    }

    /**
     * The product name of the device's dongle, or the device's own name when it has none.
     */
    public static String getDisplayName(XHL_Device device) {
        XHL_DongleInterface dongle = device.getInterface_Dongle();
        String name = dongle != null ? dongle.getProductName() : null;
        return name == null || name.isEmpty() ? device.getDeviceName() : name;
    }

    /**
     * The serial number of the device's dongle, or null for a device without one.
     */
    public static String getSerialNumber(XHL_Device device) {
        XHL_DongleInterface dongle = device != null ? device.getInterface_Dongle() : null;
        return dongle != null ? String.valueOf(dongle.getSerialNumber()) : null;
    }
}
