package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeEthernetInterface;

import java.util.ArrayList;

/**
 * Class used to talk to network cards.
 * 
 * @see XHL
 */
public class XHL_EthernetInterface extends XHL_Interface {
	
	/**
	 * Returns a new object to handle communications with a network card pointed by a network pointer.
	 * 
	 * @param interfacePtr
	 *            The pointer to the interface.
	 */
	public XHL_EthernetInterface(long interfacePtr) {
		super(interfacePtr);
	}

	/**
	 * Tell if a field be modified in a network card.
	 * @param field The field to consider.
	 * @return true if it can be changed, false otherwise.
	 */
	public boolean canModifyIpConf(int field) {
		return NativeEthernetInterface.jcanModifyIpConf(this.jinterface, field);
	}

	/**
	 * Check the network connection of a computer.
	 * @return true if it have a network connection, false otherwise.
	 */
	public boolean checkNetworkConnection() {
		return NativeEthernetInterface.jcheckNetworkConnection(this.jinterface);
	}

	/**
	 * Get the IP configuration of a computer.
	 * @param dhcp True to use DHCP configuration, or false for other IP network configuration.
	 * @param isCurrent true to get current network card configuration or
	 *         false other configuration set-up.
	 * @param ipAddress The IP address of the dual host.
	 * @param networkMask The network mask of the dual host.
	 * @param gateway The gateway of the dual host.
	 * @param dnsServer The DNS server of the dual host.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean getIpConf(boolean dhcp, boolean isCurrent, XHL_HostAddress ipAddress,
			XHL_HostAddress networkMask, XHL_HostAddress gateway,
			XHL_HostAddress dnsServer) {
		// Results arrive through the four address objects and the return value only reports
		// success. Each address must be non-null, since its native pointer is taken.
		return NativeEthernetInterface.jgetIpConf(this.jinterface, dhcp, isCurrent, ipAddress.getCppPtr(),
				networkMask.getCppPtr(), gateway.getCppPtr(), dnsServer.getCppPtr());
	}

	/**
	 * Get the fields used in the network configuration.
	 * @param ipAddress <b>true</b> if the field used is the IP address.
	 * @param networkMask <b>true</b> if the field used is the network mask.
	 * @param gateway <b>true</b> if the field used is the gateway.
	 * @param dnsServer <b>true</b> if the field used is the DNS server.
	 */
	public void getIpConfUsedField(boolean ipAddress, boolean networkMask,
			boolean gateway, boolean dnsServer) {
		NativeEthernetInterface.jgetIpConfUsedField(this.jinterface, ipAddress, networkMask,
				gateway, dnsServer);
	}

	/**
	 * Get the IP configuration as a list of strings.
	 * @return The IP configuration, or null if none is available.
	 */
	public ArrayList<String> getIpConfAsArray()
	{
		// The native call returns an untyped object. Only an ArrayList is passed on; null or any
		// other type yields null.
		Object obj = NativeEthernetInterface.jgetIpConfAsArray(this.jinterface);
		if (obj == null)
			return null;
		
		if (obj instanceof ArrayList<?>){		
			// This cast is unchecked: element types are not verified, so a non-String element
			// fails only when it is read as a String.
			return (ArrayList<String>)obj;
		}
		else
			return null;
	}
	
	/**
	 * Get the local network address.
	 * @return The local network address.
	 */
	public XHL_HostAddress getLocalNetworkAddress() {
		// Each call wraps the returned native pointer in a new XHL_HostAddress.
		return new XHL_HostAddress(
				NativeEthernetInterface.jgetLocalNetworkAddress(this.jinterface));
	}

	/**
	 * Get the network mask.
	 * @return The network mask.
	 */
	public XHL_HostAddress getNetworkMask() {
		// Each call wraps the returned native pointer in a new XHL_HostAddress, as for the local
		// address.
		return new XHL_HostAddress(
				NativeEthernetInterface.jgetNetworkMask(this.jinterface));
	}

	/**
	 * Check if the released DHCP network card is supported.
	 * @return true if released DHCP network card is supported, false otherwise.
	 */
	public boolean isDhcpReleaseSupported() {
		return NativeEthernetInterface.jisDhcpReleaseSupported(this.jinterface);
	}

	/**
	 * Check if the get configuration of the current network card is supported.
	 * @return true if the get configuration of the current network card is supported, false otherwise.
	 */
	public boolean isGetCurrentIpConfSupported() {
		return NativeEthernetInterface.jisGetCurrentIpConfSupported(this.jinterface);
	}

	/**
	 * Release the network card using the DHCP.	
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean releaseDhcp() {
		return NativeEthernetInterface.jreleaseDhcp(this.jinterface);
	}


	/**
	 * Set the IP configuration of a computer.
	 * @param fields The IP fields to be set.
	 * @param dhcp  <i>true</i> to set DHCP configuration, or <i>false</i> for other configuration set-up.
	 * @param customMode <i>true</i> to set custom network parameters (following arguments)<br/>
	 * or <i>false</i> for autoconfiguration else DHCP configuration (DHCP should be configured to <i>true</i> !).
	 * @param ipAddress The IP address of the dual host.
	 * @param networkMask The network mask of the dual host.
	 * @param gateway The gateway of the dual host.
	 * @param dnsServer The DNS server of the dual host.
	 * @return true if the process is a success, false otherwise.
	 */	
	public boolean setIpConf(int fields, boolean dhcp,  boolean customMode,  XHL_HostAddress ipAddress,
				     			XHL_HostAddress networkMask, XHL_HostAddress gateway,
				     			XHL_HostAddress dnsServer) {
		
	    // All four addresses are passed by native pointer and must be non-null, even when DHCP or
	    // automatic configuration is requested.
	    return NativeEthernetInterface.jsetIpConf(this.jinterface,fields, dhcp, customMode, ipAddress.getCppPtr(),
	    		networkMask.getCppPtr(), gateway.getCppPtr(), dnsServer.getCppPtr());
	}

	/**
	 * Set the IP configuration of a computer using native host address handles.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean setIpConfWithHandles(int fields,  boolean dhcp,  boolean customMode, long hostHandleIp,long hostHandleMask,long hostHandleGw,int[] values,int[] flags){
		// This overload takes raw native host handles instead of XHL_HostAddress objects, and
		// passes the values and flags arrays straight through.
		return  NativeEthernetInterface.jsetIpConfWithHandles(this.jinterface,fields, dhcp, customMode, hostHandleIp, hostHandleMask, hostHandleGw,values,flags);
		
	}
}
