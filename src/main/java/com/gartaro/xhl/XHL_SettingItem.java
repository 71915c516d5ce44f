/*
 * Wraps a setting item handle. It reads the item's name, category, limits, type and value through
 * NativeSettingItem and writes values through typed setters. Native results typed as Object are
 * checked with instanceof before the cast, and the method returns null when the result is absent
 * or of another type. Min and max come back as new XHL_Variant wrappers, and the type comes back
 * as a new VariantTypeEnum, on each call.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeSettingItem;

import java.util.ArrayList;

public class XHL_SettingItem {
	/**
	 * Public and mutable, so any caller can repoint every later call to another item.
	 */
	public long handle;

	public XHL_SettingItem(long handle) {
		this.handle = handle;
	}

	public ArrayList<String> getAllowedValues() {
		Object ret = NativeSettingItem.jXHLSettingItemGetAllowedValues(handle);
		if (ret == null) {
			return null;
		} else {
			// instanceof checks only the raw ArrayList type. A non-String element surfaces later
			// as a ClassCastException wherever a caller reads it as a String.
			if (ret instanceof ArrayList) {
				return (ArrayList<String>) ret;
			} else {
				return null;
			}
		}
	}

	public XHL_Variant getMaxValue() {
		return new XHL_Variant(NativeSettingItem.jXHLSettingItemGetMaxValue(handle));
	}

	public XHL_Variant getMinValue() {
		return new XHL_Variant(NativeSettingItem.jXHLSettingItemGetMinValue(handle));
	}

	public VariantTypeEnum getPropertyType() {
		NativeSettingItem.jXHLSettingItemGetPropertyType(handle);
		return new VariantTypeEnum(NativeSettingItem.jXHLSettingItemGetPropertyType(handle));
	}

	public XHL_Variant[] getAllowedValue() {
		return null;
	}
	
	public String getCategoryName() {
		return NativeSettingItem.jXHLSettingItemGetCategoryName(handle);
	}

	public String getHint() {
		String temp = String
				.valueOf(NativeSettingItem.jXHLSettingItemGetHint(handle));
		return temp;
	}

	public Integer getID() {
		// This and the other boxed returns below can be null if the native side gives null, and
		// unboxing a null throws.
		return NativeSettingItem.jXHLSettingItemGetID(handle);
	}

	public String getName() {
		return NativeSettingItem.jXHLSettingItemGetName(handle);
	}

	public Integer getValue() {
		return NativeSettingItem.jXHLSettingItemGetValue(handle);
	}

	public Boolean isAllowedValue() {
		return NativeSettingItem.jXHLSettingItemIsAllowedValue(handle);
	}

	public Boolean isEnabled() {
		return NativeSettingItem.jXHLSettingItemIsEnabled(handle);
	}

	public Boolean isInRange() {
		return NativeSettingItem.jXHLSettingItemIsInRange(handle);
	}

	public void setAllowedValue(long variant) {
		// Takes a raw variant handle, not an XHL_Variant.
		NativeSettingItem.jXHLSettingItemSetAllowedValue(handle, variant);
	}

	public void setBoolValue(boolean value) {
		NativeSettingItem.jXHLSettingItemSetBoolValue(handle, value);
	}

	public void setEnabled(Boolean enable) {
		NativeSettingItem.jXHLSettingItemSetEnabled(handle, enable);
	}

	public void setIntValue(int value) {
		NativeSettingItem.jXHLSettingItemSetIntValue(handle, value);
	}

}
