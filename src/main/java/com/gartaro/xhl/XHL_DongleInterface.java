package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDongleInterface;

/**
 * Class used to manage dongles.
 * 
 * @see XHL_Device
 */
public class XHL_DongleInterface extends XHL_Interface {
	
	/**
	 * Defines the product code of a dongle.
	 */
	public enum XHL_ProductCode {
		/**
		 * getProductCode matches constants by value, so each number must stay unique and equal to
		 * the native product code.
		 */
		XHL_PC_None (0),
		XHL_PC_STICK_GU2 (1),
		XHL_PC_SLESA_U6 (2),
		XHL_PC_SLESA_U5 (3),
		XHL_PC_STICK_KU1 (4),
		XHL_PC_SUITE2_EC (5),
		XHL_PC_SLESA_U8 (6),
		XHL_PC_SUITE2_BC (7),
		XHL_PC_SIUDI_8C (8),
		XHL_PC_SLESA_U7 (9),
		XHL_PC_SLESA_IP1 (10),
		XHL_PC_SUITE2_FC (11),
		XHL_PC_SIUDI_6C (12),
		XHL_PC_SUITE2_FCP (13),
		XHL_PC_SLMEV (14),
		XHL_PC_LDNANO (15),
		XHL_PC_LDLIVE (16),
		XHL_PC_LDULTI (17),
		XHL_PC_DVC3_512 (18),
		XHL_PC_DVC3_GZM (19),
		XHL_PC_DVC3_128 (20),
		XHL_PC_DVC3_GOLD (21),
		XHL_PC_SCHOOL_DEMO (22),
		XHL_PC_MyDmx2 (23),
		XHL_PC_STICK_KE1 (24),
		XHL_PC_STICK_DE3 (25),
		XHL_PC_STICK_GA2 (26),
		XHL_PC_PRODUCTION (27),
		XHL_PC_SLESA_U9 (28),
		XHL_PC_SLESA_UE7 (29),
		XHL_PC_SIUDI_5C (30),
		XHL_PC_SL1024EC (31),
		XHL_PC_SL2048FC (32),
		XHL_PC_SL2048FCP (33),
		XHL_PC_DXPACK1 (34),
		XHL_PC_DXPACK2 (35),
		XHL_PC_DVC2_128M (36),
		XHL_PC_DVC2_ECO (37),
		XHL_PC_DVC2_512 (38),
		XHL_PC_DVC2_128 (39),
		XHL_PC_DVC2_GOLD (40),
		XHL_PC_DVC2_PRO (41),
		XHL_PC_DVC2_GZM (42),
		XHL_PC_SL2048EC (43),
		XHL_PC_SL512BC (44),
		XHL_PC_DVC100 (45),
		XHL_PC_SUSHI_DS (46),
		XHL_PC_SUSHI_256 (47);
		
		/**
		 * This is the native integer code for the constant, as returned by getValue.
		 */
		private final int value;

		private XHL_ProductCode(int value) {
			this.value = value;
		}
		
		/**
		 * Method to get the value for each ProductCode enum value.
		 * @return The product code in int format.
		 */
		public int getValue() {
			return value;
		}
	}

	/**
	 * Returns a new object to handle communications with dongle pointed by a dongle pointer.
	 * @param interfacePtr The pointer to the interface.
	 */
	public XHL_DongleInterface(long interfacePtr) {
		super(interfacePtr);
	}

	/**
	 * A new flag to the product nap code.
	 * @param flag The new flag.
	 */
	public void addFlagToNapCode(int flag) {
		NativeDongleInterface.jaddFlagToNapCode(this.jinterface, flag);
	}

	/**
	 * Destroy firmware.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean destroyFirmware() {
		return NativeDongleInterface.jdestroyFirmware(this.jinterface);
	}

	/**
	 * Erase product code.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean eraseProductCode() {
		return NativeDongleInterface.jeraseProductCode(this.jinterface);
	}

	/**
	 * Get the hardware key nap code.
	 * @return The hardware key nap code.
	 */
	public int getHwNapCode() {
		return (int) NativeDongleInterface.jgetHwNapCode(this.jinterface);
	}

	/**
	 * Get the hardware product code.
	 * @return The hardware product code.
	 */
	public int getHwProductCode() {
		return (int) NativeDongleInterface.jgetHwProductCode(this.jinterface);
	}

	/**
	 * The maximum number of ArtNet authorised sent to the dongle.
	 * @return the maximum number of ArtNet authorised.
	 */
	public int getMaxArtNetAutorized() {
		// This value is returned as it is, without the int cast the other getters apply.
		return NativeDongleInterface.jgetMaxArtNetAutorized(this.jinterface);
	}

	/**
	 * Get the nap code sent to the dongle.
	 * @return The nap code sent to the dongle.
	 */
	public int getNapCode() {
		return (int) NativeDongleInterface.jgetNapCode(this.jinterface);
	}

	/**
	 * Get the product name of the dongle.
	 * @return The product name of the dongle.
	 */
	public String getProductName() {
		return NativeDongleInterface.jgetProductName(this.jinterface);
	}

	/**
	 * Get the dongle serial number.
	 * @return The dongle serial number.
	 */
	public int getSerialNumber() {
		return (int) NativeDongleInterface.jgetSerialNumber(this.jinterface);
	}

	/**
	 * The sofware version in uint8 format.
	 * @return The sofware version in uint8 format.
	 */
	public short getUint8SoftwareVersion() {
		// A short holds the full 0 to 255 range of an unsigned 8-bit value without going negative.
		return NativeDongleInterface.jgetUint8SoftwareVersion(this.jinterface);
	}

	/**
	 * Tell if a dongle has a product code.
	 * @return true if the dongle has a product code, false otherwise.
	 */
	public boolean hasProductCode() {
		return NativeDongleInterface.jhasProductCode(this.jinterface);
	}

	/**
	 * Set the device with a specific usage mode for rang-a in ArtNet mode.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean napDmxBug() {
		return NativeDongleInterface.jnapDmxBug(this.jinterface);
	}

	/**
	 * Set the device with specific product code rang-a in ArtNet mode.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean napShowBug1() {
		return NativeDongleInterface.jnapShowBug1(this.jinterface);
	}

	/**
	 * Set the device with specific nap code rang-a in ArtNet mode.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean napShowBug2() {
		return NativeDongleInterface.jnapShowBug2(this.jinterface);
	}

	/**
	 * Get the ProductCode value.
	 * @return The ProductCode value.
	 */
	public XHL_ProductCode getProductCode() {
		// Linear match of the native code against each constant; the native getter is called again
		// on every iteration. Code 0 maps to XHL_PC_None.
		for(int i = 0;i< XHL_ProductCode.values().length;i++){
			if(XHL_ProductCode.values()[i].getValue() == NativeDongleInterface.jgetProductCode(jinterface)){
				return XHL_ProductCode.values()[i];
			}
		}
		// null means the native code matches no constant, which is different from XHL_PC_None.
		return null;
	}
}
