package com.gartaro.xhl;

/**
 * The native type code of a setting's value.
 *
 * @see XHL_SettingItem#getPropertyType()
 */
public class VariantTypeEnum {

    private final int value;

    public VariantTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
