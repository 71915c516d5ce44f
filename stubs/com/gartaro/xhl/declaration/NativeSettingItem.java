package com.gartaro.xhl.declaration;

/**
 * Stand-in for the setting items of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_SettingItem: keeps what is set and gives plain defaults.
 */
public final class NativeSettingItem {

    private NativeSettingItem() {
    }

    public static Object jXHLSettingItemGetAllowedValues(long h) {
        return Handles.value(h, "AllowedValues");
    }

    public static long jXHLSettingItemGetMaxValue(long h) {
        return Handles.num(h, "MaxValue");
    }

    public static long jXHLSettingItemGetMinValue(long h) {
        return Handles.num(h, "MinValue");
    }

    public static int jXHLSettingItemGetPropertyType(long h) {
        return (int) Handles.num(h, "PropertyType");
    }

    public static String jXHLSettingItemGetCategoryName(long h) {
        return Handles.text(h, "CategoryName");
    }

    public static String jXHLSettingItemGetHint(long h) {
        return Handles.text(h, "Hint");
    }

    public static Integer jXHLSettingItemGetID(long h) {
        return (int) Handles.num(h, "ID");
    }

    public static String jXHLSettingItemGetName(long h) {
        return Handles.text(h, "Name");
    }

    public static Integer jXHLSettingItemGetValue(long h) {
        return (int) Handles.num(h, "Value");
    }

    public static Boolean jXHLSettingItemIsAllowedValue(long h) {
        return Handles.flag(h, "AllowedValue");
    }

    public static Boolean jXHLSettingItemIsEnabled(long h) {
        return Handles.flag(h, "Enabled");
    }

    public static Boolean jXHLSettingItemIsInRange(long h) {
        return Handles.flag(h, "InRange");
    }

    public static void jXHLSettingItemSetAllowedValue(long h, long variant) {
        Handles.set(h, "Value", NativeVariant.jXHLVariantToInt(variant));
    }

    public static void jXHLSettingItemSetBoolValue(long h, boolean value) {
        Handles.set(h, "Value", value ? 1 : 0);
    }

    public static void jXHLSettingItemSetEnabled(long h, Boolean enable) {
        Handles.set(h, "Enabled", enable);
    }

    public static void jXHLSettingItemSetIntValue(long h, int value) {
        Handles.set(h, "Value", value);
    }
}
