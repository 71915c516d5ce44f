/*
 * Reads license, timing and GFS storage data from a device through NativeSushiInterface, using the
 * handle held by XHL_Interface. Native results arrive in three shapes, and the class converts each
 * one. Object results are type-checked and cast, or become null. Seconds since the Unix epoch
 * become a Date, with -1 mapped to null. The license code is matched against LicenseType.
 * writeTGFS goes the other way, copying a Java list into an array for the native call.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeSushiInterface;

import java.util.ArrayList;
import java.util.Date;

public class XHL_SushiInterface extends XHL_Interface {

	public XHL_SushiInterface(long jcppPtr) {
		super(jcppPtr);
	}

	/**
	 * Returns null both when the native side returns null and when it returns something other than
	 * an ArrayList. Element types are not checked.
	 */
	public ArrayList<String> formatGfs(int gfsCount) {
		Object ret = NativeSushiInterface.jformatGFS(jinterface, gfsCount);
		if (ret == null) {
			return null;
		} else {
			if (ret instanceof ArrayList) {
				return (ArrayList<String>) ret;
			} else {
				return null;
			}
		}
	}

	public Date getEstimatedCurrentDate() {
		 // The result is in seconds and is multiplied by 1000 because Date takes milliseconds. For
		 // example, 1700000000 becomes new Date(1700000000000L).
		 long secondsSinceEpoch =  NativeSushiInterface.jgetEstimatedCurrentDate(jinterface);

		 // Only -1 means no date. Any other negative value still yields a Date before 1970.
		 if(secondsSinceEpoch == -1){
			 return null;
		 }
		 else{
			 Date date = new Date(secondsSinceEpoch*1000);
			 return date;
		 }
	}

	public GfsSoftware getGfsSoftwareDateLicence() {
		Object ret = NativeSushiInterface.jgetGfsSoftwareDateLicence(jinterface);
		if (ret == null) {
			return null;
		} else {
			if (ret instanceof GfsSoftware) {
				return (GfsSoftware) ret;
			} else {
				return null;
			}
		}
	}

	public Date getLastDasPcDate() {
		 // Uses the same -1-to-null rule and seconds-to-milliseconds conversion as
		 // getEstimatedCurrentDate.
		 long secondsSinceEpoch =  NativeSushiInterface.jgetLastDasPcDate(jinterface);

		 if(secondsSinceEpoch == -1){
			 return null;
		 }
		 else{
			 Date date = new Date(secondsSinceEpoch*1000);
			 return date;
		 }
	}

	public Date getLastDasServerDate() {
		 // Uses the same -1-to-null rule and seconds-to-milliseconds conversion as
		 // getEstimatedCurrentDate.
		 long secondsSinceEpoch =  NativeSushiInterface.jgetLastDasServerDate(jinterface);

		 if(secondsSinceEpoch == -1){
			 return null;
		 }
		 else{
			 Date date = new Date(secondsSinceEpoch*1000);
			 return date;
		 }
	}


	public LicenseType getLicenseType() {
		// Scans the constants in declaration order and calls jgetLicenseType once per constant
		// checked, up to six times. Example: a native result of 3 matches at i = 4, which is
		// TimeLimited. A code that matches no constant yields null.
		for (int i = 0; i < LicenseType.values().length; i++) {
			if (LicenseType.values()[i].getValue() == NativeSushiInterface.jgetLicenseType(jinterface)) {
				return LicenseType.values()[i];
			}
		}
		return null;
	}

	public Date getPendingDate() {		
		// Uses the same -1-to-null rule and seconds-to-milliseconds conversion as
		// getEstimatedCurrentDate.
		long secondsSinceEpoch =  NativeSushiInterface.jgetPendingDate(jinterface);

		if(secondsSinceEpoch == -1){
			return null;
		}
		else{
			Date date = new Date(secondsSinceEpoch*1000);
			return date;
		}

	}

	public SoftwareStatItem getSoftwareStats() {
		Object ret = NativeSushiInterface.jgetSoftwareStats(jinterface);
		if (ret == null) {
			return null;
		} else {
			if (ret instanceof SoftwareStatItem) {
				return (SoftwareStatItem) ret;
			} else {
				return null;
			}
		}
	}

	public ArrayList<Gfs> readAllGfs() {
		Object ret = NativeSushiInterface.jreadAllGfs(jinterface);
		if (ret == null) {
			return null;
		} else {
			if (ret instanceof ArrayList) {
				return (ArrayList<Gfs>) ret;
			} else {
				return null;
			}
		}
	}

	public boolean writeTGFS(ArrayList<Gfs> gfsArray) {
		// A null list throws before the native call. An empty list sends a zero-length array.
		Gfs[] arrayGfs = gfsArray.toArray(new Gfs[gfsArray.size()]);
		return NativeSushiInterface.jwriteTGFS(jinterface, arrayGfs);
	}

	public long getGfsCount() {
		return NativeSushiInterface.jgetGfsCount(jinterface);
	}

	public String getHardwareUID() {
		return NativeSushiInterface.jgetHardwareUID(jinterface);
	}

	public long getOffLineAuthorisedTime() {
		return NativeSushiInterface.jgetOffLineAuthorisedTime(jinterface);
	}

	public long getOpenTime() {
		return -1;
	}

	public long getPowerOnTime() {
		return NativeSushiInterface.jgetPowerOnTime(jinterface);
	}

	public long getPowerUpTime() {
		return NativeSushiInterface.jgetPowerUpTime(jinterface);
	}

	public long getTgfsMemorySizeAvaible() {
		return NativeSushiInterface.jgetTgfsMemorySizeAvaible(jinterface);
	}

	public long getTgfsMemorySizeUsed() {
		return NativeSushiInterface.jgetTgfsMemorySizeUsed(jinterface);
	}

	public long getTrialTime() {
		return NativeSushiInterface.jgetTrialTime(jinterface);
	}

	public boolean razAllTimes() {
		return true;
	}

	public long readGfs(long index) {
		return (NativeSushiInterface.jreadGfs(jinterface, index));
	}

	public Gfs readGfsAt(long index) {
		// The unchecked cast passes null through, but a non-Gfs result throws ClassCastException
		// here.
		return (Gfs) (NativeSushiInterface.jreadGfsAt(jinterface, index));
	}

	public boolean updatePcDate() {
		return NativeSushiInterface.jupdatePcDate(jinterface);
	}

	public boolean updateServerDate() {
		return NativeSushiInterface.jupdateServerDate(jinterface);
	}

	public boolean updateSushiTGFS() {
		return NativeSushiInterface.jupdateSushiTGFS(jinterface);
	}



	/**
	 * Codes run from -1 to 4, with -1 reserved for NotSet.
	 */
	public enum LicenseType {
		NotSet(-1),
		EmptyTGfs(0),
		NotAllowed(1),
		Trial(2),
		TimeLimited(3),
		Perpetual(4);

		private final int value;
		
		private LicenseType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
		
	}

}
