package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeVirtualArtNetInterface;

import java.util.ArrayList;

/**
 * Registers itself with native code at construction and fans out new-port events to Java
 * listeners.
 */
public class XHL_VirtualArtNetInterface extends XHL_ArtNetInterface {
	private long jlistenerPort;
	private ArrayList<NewPortListener> listenersPort;
	
	public XHL_VirtualArtNetInterface(long jinterface) {
		super(jinterface);
		// Native code keeps this object and calls onNewPort. The returned handle is needed to
		// unregister in finalize.
		jlistenerPort = NativeVirtualArtNetInterface.jaddNewPortListener(jinterface, this);
		listenersPort = new ArrayList<NewPortListener>();
	}

	/**
	 * Called from native code. The device pointer is matched against XHL.libXHW devices, and an
	 * unmatched pointer drops the event.
	 */
	private void onNewPort(long jdevice, final int portIndex, final int portAddress) {
		final XHL_Device device;
		XHL_Device res = null;
		
		// There is no break, so when several devices share a pointer the last match wins.
		for(int i=0; i<XHL.libXHW().getDeviceCount(); ++i) {
			if(XHL.libXHW().getDevice(i).getCppPtr() == jdevice) {
				res = XHL.libXHW().getDevice(i);
			}
		}
		
		if(res == null) {
			return;
		} else {
			device = res;
		}

		// Listeners run on a new thread while holding the listenersPort lock. A slow listener
		// therefore delays adds and removes.
		new Thread(new Runnable() {
			public void run() {
				synchronized (listenersPort) {
					for(NewPortListener l : listenersPort) {
						l.onNewPort(device, portIndex, portAddress);
					}
				}
			}
		}).start();
	}
	
	/**
	 * The same instance is added only once. The add runs on another thread, so the listener may
	 * not be present yet when this returns.
	 */
	public void addNewPortListener(final NewPortListener listener) {
		for(NewPortListener l : listenersPort) {
			if(l == listener)
				return;
		}
		
		new Thread(new Runnable() {
			public void run() {
				synchronized (listenersPort) {
					listenersPort.add(listener);
				}
			}
		}).start();
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Unregistering uses the stored handle, which is then set to 0.
		super.finalize();
		
		listenersPort.clear();
		NativeVirtualArtNetInterface.jremoveNewPortListener(jinterface, jlistenerPort);
		jlistenerPort = 0;
	}
	
	public void removeNewPortListener(final NewPortListener listener) {
		// Removal is asynchronous, like adding. The two threads run in no fixed order.
		new Thread(new Runnable() {
			public void run() {
				synchronized (listenersPort) {
					listenersPort.remove(listener);
				}
			}
		}).start();
	}
	
	/////////////////// Binding method /////////////////
	
	public int addNewPort(PortType portType, boolean enabledPort, int inputAddr, boolean replyPort, int outputAddr) {
		return NativeVirtualArtNetInterface.jaddNewPort(jinterface, portType.getValue(), enabledPort, inputAddr, replyPort, outputAddr);
	}
	
	public boolean getAutomaticPortCreation() {
		return NativeVirtualArtNetInterface.jgetAutomaticPortCreation(jinterface);
	}
	
	public boolean isReplyingToPool() {
		return NativeVirtualArtNetInterface.jisReplyingToPool(jinterface);
	}
	
	public void removePort(int portIndex) {
		NativeVirtualArtNetInterface.jremovePort(jinterface, portIndex);
	}
	
	public void setArtNetProtocol(int higher) {
		NativeVirtualArtNetInterface.jsetArtNetProtocol(jinterface, higher);
	}
	
	public void setAutomaticPortCreation(boolean status) {
		NativeVirtualArtNetInterface.jsetAutomaticPortCreation(jinterface, status);
	}
	
	public void setEstaName(String code) {
		NativeVirtualArtNetInterface.jsetEstaName(jinterface, code);
	}
	
	public void setOemCode(int highCode) {
		NativeVirtualArtNetInterface.jsetOemCode(jinterface, highCode);
	}
	
	public void setPortAddress(int portIndex, 
			PortType portType, boolean enabledPort, int inputAddr,
			boolean replyPort, int outputAddr) {
		NativeVirtualArtNetInterface.jsetPortAddress(
				jinterface, portIndex, portType.getValue(), enabledPort,
				inputAddr, replyPort, outputAddr);
	}

	public void setReplyToPool(boolean flag) {
		NativeVirtualArtNetInterface.jsetReplyToPool(jinterface, flag);
	}
	
	public void setStyle(StyleCode style) {
		NativeVirtualArtNetInterface.jsetStyle(jinterface, style.getValue());
	}
}
