package com.gartaro.xhl;

/**
 * Holds the bus type and support state enumerations.
 *
 */
public class XHL_Bus {

	/**
	 * <p>
	 * This enumeration identify the bus types implementation
	 * </p>
	 * 
	 * @see XHL_Bus
	 *
	 */
	public enum BusType {

		/**
		 * <p>
		 * Unknown bus type
		 * </p>
		 */
		BT_Unknown(-1),
		/**
		 * <p>
		 * Das USB bus type
		 * </p>
		 */
		BT_DasUsb(0),
		/**
		 * <p>
		 * Secondary Das USB bus type
		 * </p>
		 */
		BT_DasUsbSecondary(1),
		/**
		 * <p>
		 * Das Net bus type
		 * </p>
		 */
		BT_DasNet(2),
		/**
		 * <p>
		 * Artnet bus type
		 * </p>
		 */
		BT_Artnet(3),
		/**
		 * <p>
		 * Das test bus type
		 * </p>
		 */
		BT_DasTest(4);

		/**
		 * Numeric code passed to native calls; BT_Unknown is -1 and the real types run from 0 to
		 * 4.
		 */
		private final int value;

		private BusType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Only BT_Artnet has a configuration subclass; every other type returns null.
		 */
		public XHL_BusConfiguration createInstance(long jconf) {
			XHL_BusConfiguration conf = null;

			if (this.equals(BT_Artnet)) {
				conf = new XHL_ArtNetBusConfiguration(jconf);
			}

			return conf;
		}
	};

	/**
	 * Codes run from 0 to 10 in declaration order; getValue gives the code.
	 */
	public enum SupportState {

		SS_Supported(0),

		SS_SupportedButWrongDongle(1),

		SS_SupportedButWrongNap(2),

		SS_SupportedButTooOldFirmware(3),

		SS_SupportedButTooRecentFirmware(4),

		SS_FilteredDevice(5),

		SS_NotSupported(6),

		SS_AlreadyUsed(7),

		SS_Unknown(8),

		SS_PermissionDenied(9),

		SS_TotallyUnknown(10);

		private final int value;

		private SupportState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
};
