/*
 * Wraps one fixture behind a long handle that the constructor gets from
 * NativeRdmFixture.jrdmFixture(). Every getter and setter passes that handle, unchanged, as the
 * first argument to the matching static NativeRdmFixture call and returns that call's result as
 * is. The class keeps no other state, so nothing is cached and each read goes back to
 * NativeRdmFixture. Setters report their outcome only through the boolean the native call returns.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeRdmFixture;

import java.util.ArrayList;
import java.util.Set;

public class XHL_RdmFixture {

	/**
	 * Shared by all methods. destroy() only resets it to 0 here and makes no NativeRdmFixture call
	 * of its own.
	 */
	protected long jrdmFixtureInterface;

	/**
	 * Protected, so instances come from subclasses or this package. Each construction calls
	 * jrdmFixture() once.
	 */
	protected XHL_RdmFixture() {
		jrdmFixtureInterface = NativeRdmFixture.jrdmFixture();
	}

	protected void destroy(){
		jrdmFixtureInterface = 0;
	}

	public int getFootPrint(){
		return NativeRdmFixture.jgetFootPrint(jrdmFixtureInterface);
	}

	public String getManufacturer(){
		return NativeRdmFixture.jgetManufacturer(jrdmFixtureInterface);
	}

	public String getModelDescription(){
		return NativeRdmFixture.jgetModelDescription(jrdmFixtureInterface);
	}

	public int getModelId(){
		return NativeRdmFixture.jgetModelId(jrdmFixtureInterface);
	}

	/**
	 * channel is forwarded without any range check against getSensorCount().
	 */
	public Sensor getSensor(int channel){
		return NativeRdmFixture.jgetSensor(jrdmFixtureInterface, channel);
	}

	/**
	 * Returned as a boxed Short, so a caller that unboxes a null result gets a
	 * NullPointerException.
	 */
	public Short getSensorCount(){
		return NativeRdmFixture.jgetSensorCount(jrdmFixtureInterface);
	}

	public int getStartAddress(){
		return NativeRdmFixture.jgetStartAddress(jrdmFixtureInterface);
	}

	public ArrayList<StatusMessage> getStatusMessageList(){
		return NativeRdmFixture.jgetStatusMessageList(jrdmFixtureInterface);
	}

	public Set<XHL_RdmConstant.RdmPid> getSupportedParamList(){
		return NativeRdmFixture.jgetSupportedParamList(jrdmFixtureInterface);
	}

	public boolean isParamSupported(XHL_RdmConstant.RdmPid param){
		return NativeRdmFixture.jisParamSupported(jrdmFixtureInterface, param);
	}

	public boolean setIdentifyState(boolean state){
		return NativeRdmFixture.jsetIdentifyState(jrdmFixtureInterface, state);
	}

	public boolean setLabel(String label){
		return NativeRdmFixture.jsetLabel(jrdmFixtureInterface, label);
	}

	public boolean setStartAdress(int address){
		return NativeRdmFixture.jsetStartAddress(jrdmFixtureInterface, address);
	}

	/**
	 * Returns no status, so a caller cannot tell from this method whether the update took effect.
	 */
	public void updateSensorsDef(){
		NativeRdmFixture.jupdateSensorsDef(jrdmFixtureInterface);
	}

	public void updateSensorsVal(){
		NativeRdmFixture.jupdateSensorsVal(jrdmFixtureInterface);
	}
	
}
