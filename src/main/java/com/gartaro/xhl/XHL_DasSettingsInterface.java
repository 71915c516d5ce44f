package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDasSettingsInterface;

/**
 * Class to adjust DAS device settings by modifying the settings items defined
 * by the device.
 * 
 */
public class XHL_DasSettingsInterface extends XHL_Interface {

	/**
	 * The native pointer is held as jinterface by XHL_Interface.
	 */
	public XHL_DasSettingsInterface(long jinterface) {
		super(jinterface);
	}

	/**
	 * Return XHLDasSettingsItem for index, based on its flat (linear) position,
	 * that is the position of the XHLDasSettingsItem in the iteration order
	 * through the settings hierarchy.
	 * 
	 * 
	 * @param anIndex
	 *            The linear index of the settings item to find.
	 * @return The settings item found at the requested index.
	 */
	public XHL_SettingItem getSettingItemWithIndex(int anIndex) {
		// The index follows the iteration order through the settings hierarchy, not the tree
		// position; each call creates a new wrapper.
		return new XHL_SettingItem(NativeDasSettingsInterface.jgetSettingItemWithIndex(jinterface, anIndex));
	}

	/**
	 * 
	 * @return the device settings interface name
	 */
	public String getName() {
		return NativeDasSettingsInterface.jgetName(jinterface);
	}

	/**
	 * 
	 * @return the settings password
	 */
	public String getPassword() {
		return NativeDasSettingsInterface.jgetPassword(jinterface);
	}

	/**
	 * 
	 * @return the settings count as integer
	 */
	public int getSettingsCountAsInt() {
		// Count of settings items, the bound for linear indices passed to getSettingItemWithIndex.
		return NativeDasSettingsInterface.jgetSettingsCountAsInt(jinterface);
	}

	/**
	 * Reload the device settings
	 * 
	 * @return true if success
	 */
	public boolean reloadSettings() {
		return NativeDasSettingsInterface.jreloadSettings(jinterface);
	}

	/**
	 * Restore default settings
	 * 
	 * @return true if success
	 */
	public boolean restoreDefaultSettings() {
		// Returns the native success flag; false means the defaults were not restored.
		return NativeDasSettingsInterface.jrestoreDefaultSettings(jinterface);
	}

	/**
	 * @param aName
	 *            The device settings interface name
	 */
	public void setName(final String aName) {
		NativeDasSettingsInterface.jsetName(jinterface, aName);
	}

	/**
	 * 
	 * @param aPassword
	 *            The settings password
	 */
	public void setPassword(final String aPassword) {
		NativeDasSettingsInterface.jsetPassword(jinterface, aPassword);
	}

	/**
	 * Store device settings to device flash memory with the current tree
	 * settings.
	 * 
	 * @return true if success
	 */
	public boolean storeSettings() {
		// Writes the current tree to flash; changes not stored this way are not persisted by this
		// call.
		return NativeDasSettingsInterface.jstoreSettings(jinterface);
	}

}
