package com.gartaro.xhl.declaration;

import com.gartaro.xhl.Sensor;
import com.gartaro.xhl.StatusMessage;
import com.gartaro.xhl.XHL_RdmConstant;
import java.util.ArrayList;
import java.util.Set;

/**
 * Stand-in for the RDM fixtures of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_RdmFixture: keeps what is set and gives plain defaults.
 */
public final class NativeRdmFixture {

    private NativeRdmFixture() {
    }

    public static long jrdmFixture() {
        return Handles.create();
    }

    public static int jgetFootPrint(long h) {
        return (int) Handles.num(h, "FootPrint");
    }

    public static String jgetManufacturer(long h) {
        return Handles.text(h, "Manufacturer");
    }

    public static String jgetModelDescription(long h) {
        return Handles.text(h, "ModelDescription");
    }

    public static int jgetModelId(long h) {
        return (int) Handles.num(h, "ModelId");
    }

    public static Sensor jgetSensor(long h, int channel) {
        return (Sensor) Handles.value(h, "Sensor" + "_" + channel);
    }

    public static Short jgetSensorCount(long h) {
        return (short) Handles.num(h, "SensorCount");
    }

    public static int jgetStartAddress(long h) {
        return (int) Handles.num(h, "StartAddress");
    }

    public static ArrayList<StatusMessage> jgetStatusMessageList(long h) {
        return (ArrayList<StatusMessage>) Handles.value(h, "StatusMessageList");
    }

    public static Set<XHL_RdmConstant.RdmPid> jgetSupportedParamList(long h) {
        return (Set<XHL_RdmConstant.RdmPid>) Handles.value(h, "SupportedParamList");
    }

    public static boolean jisParamSupported(long h, XHL_RdmConstant.RdmPid param) {
        return Handles.flag(h, "ParamSupported" + "_" + param);
    }

    public static boolean jsetIdentifyState(long h, boolean state) {
        Handles.set(h, "IdentifyState", state);
        return true;
    }

    public static boolean jsetLabel(long h, String label) {
        Handles.set(h, "Label", label);
        return true;
    }

    public static boolean jsetStartAddress(long h, int address) {
        Handles.set(h, "StartAddress", address);
        return true;
    }

    public static void jupdateSensorsDef(long h) {
    }

    public static void jupdateSensorsVal(long h) {
    }
}
