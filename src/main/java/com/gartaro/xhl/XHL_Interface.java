package com.gartaro.xhl;

/**
 * Thin wrapper over a native interface pointer supplied by the caller. This class never creates or
 * frees that pointer.
 */
public class XHL_Interface {

    protected long jinterface;

    public XHL_Interface(long InterfacePtr) {
        jinterface = InterfacePtr;

    }

    public long getCppPtr() {
        return jinterface;
    }

    public String getInterfaceName() {
        return jgetInterfaceName(jinterface);
    }

    /**
     * Matches the native code against each constant's value, not its ordinal, so constant order is
     * free but the values must match. Codes 23 to 26 have no constant, so a native 24 returns
     * null, as does any other unlisted code.
     */
    public InterfaceType getInterfaceType() {

        for (int i = 0; i < InterfaceType.values().length; i++) {
            InterfaceType enumElement = InterfaceType.values()[i];
            if (enumElement.getValue() == jgetInterfaceType(jinterface)) {
                return enumElement;
            }
        }
        return null;
    }

    /**
     * The natives are static and take the pointer explicitly, so a zero pointer is passed through
     * unchanged.
     */
    private static final native String jgetInterfaceName(long jinterface);

    private static final native int jgetInterfaceType(long jinterface);

    /**
     * Each value is the native interface type code. The numbering skips from 22 to 27, so new
     * constants must carry their own code.
     */
    public enum InterfaceType {

        /**
         * This interface type means the XHL interface is uninitialized
         *
         */
        XHL_IT_Unknow(-1),
        /**
         * This interface type means the XHL interface is a USB device.
         *
         */
        XHL_IT_USB(0),
        /**
         * This interface type means the XHL interface is an Ethernet device.
         *
         */
        XHL_IT_Ethernet(1),
        /**
         * This interface type means the XHL interface is an Art-Net device.
         *
         */
        XHL_IT_ArtNet(2),
        /**
         * This interface type means the XHL interface is a DmxIo slave device.
         *
         */
        XHL_IT_DmxIo(3),
        /**
         * This interface type means the XHL interface is an IoPort slave device.
         *
         */
        XHL_IT_IoPort(4),
        /**
         * This interface type means the XHL interface is a StandAlone Engine
         * that compute data on the device.
         *
         */
        XHL_IT_DmxComputedStandAlone(5),
        /**
         * This interface type means the XHL interface is a StandAlone Engine
         * that replay some recorded data on the device.
         *
         */
        XHL_IT_DmxSampledStandAlone(6),
        /**
         * This interface type means the XHL interface is an Infrared Device for
         * DmxInfrared device for example or other.
         *
         */
        XHL_IT_Infrared(7),
        /**
         * This interface type means the XHL interface is a Real Time Clock for
         * programming stand alone engine for example.
         *
         */
        XHL_IT_RTC(8),
        /**
         * This interface ensure you can command Laser Ilda controllers
         *
         */
        XHL_IT_Ilda(9),
        /**
         * This interface ensure you can manage device firmwares
         *
         */
        XHL_IT_FirmwareManagement(10),
        /**
         * This interface allow you to enter in bootloader mode you basically
         * don't have to use it except you are the only official Bootloader by
         * the way all other devices will appear as bootloader, but an erased
         * device can't appear as normal device.
         *
         */
        XHL_IT_Bootloader(11),
        /**
         * This interface is basically a private interface to Burn Products and
         * check if they are healthy.
         *
         */
        XHL_IT_SelfTest(12),
        /**
         * The product is a Dongle, mainly used for protecting Pro Version of
         * software
         *
         */
        XHL_IT_Dongle(13),
        /**
         * This interface allow you to handle the Remote Controller or Keypad of
         * the device for example
         *
         */
        XHL_IT_RemoteControl(14),
        /**
         * This interface allow you to handle Device controller as settings
         * similar to Art Net IP, Subnet, etc.
         *
         */
        XHL_IT_DasSettings(15),
        /**
         * This interface allow you to handle the internal filesystem of the
         * device.
         *
         */
        XHL_IT_FileManager(16),
        /**
         * This interface allow you to read or synchronise per the TimeCode. The
         * TimeCode is Live Information of a show or the Time code of a visual
         * media to have everything in sync in sync.
         *
         */
        XHL_IT_TimeCode(17),
        /**
         * The Interface is driving an virtual Art Net Interface. You can
         * recognized virtual interface per the fact that the CharSequence
         * @ref xhl::Object::name will start with virtual Art Net.
         *
         */
        XHL_IT_VirtualArtNet(18),
        XHL_IT_Sushi(19),
        /**
         * The interface is a DongleSoftware like the one that is running a nap
         * in a software/cloud env
         *
         */
        XHL_IT_DongleSoftware(20),
        /**
         * The Product are connected via a BUS, a Xhl Bus Master driver must be
         * plugged (like the usbBusDriver)
         *
         */
        XHL_IT_Bus(21),
        /**
         * The Product is a WIFI adapter that can be controlled via wifi
         *
         */
        XHL_IT_Wifi(22),
        /**
         * The Interface is NSA Soft. It doesn't have any local device and must
         * be used to send scenes directly to the server.
         *
         */
        XHL_IT_Nsa(27);

        /**
         * The native code that getInterfaceType compares against.
         */
        private final int value;

        private InterfaceType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }

    }

}
