/*
 * Adds port management and new-port notifications to the Art-Net interface wrapper. The
 * constructor registers this object with native code and keeps the returned listener id. onNewPort
 * maps a native device handle to an XHL_Device and passes the event to Java listeners on a fresh
 * thread. finalize unregisters the native listener with the stored id, and the other methods
 * forward jinterface to NativeVirtualArtNetInterface.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeVirtualArtNetInterface;

import java.util.ArrayList;

public class XHL_VirtualArtNetInterface extends XHL_ArtNetInterface {
	/**
	 * Id returned by jaddNewPortListener, which finalize needs to unregister; it is set to 0
	 * afterwards.
	 */
	private long jlistenerPort;
	/**
	 * Used as the lock when listeners are added, removed or copied.
	 */
	private ArrayList<NewPortListener> listenersPort;
	
	public XHL_VirtualArtNetInterface(long jinterface) {
		super(jinterface);
		jlistenerPort = NativeVirtualArtNetInterface.jaddNewPortListener(jinterface, this);
		listenersPort = new ArrayList<NewPortListener>();
	}

	/**
	 * Scans every device of XHL.libXHW() for one whose getCppPtr equals jdevice. With no break,
	 * the last match wins, so if devices 1 and 3 both matched, res would be getDevice(3); with no
	 * match, no listener is notified.
	 */
	private void onNewPort(long jdevice, final int portIndex, final int portAddress) {
		final XHL_Device device;
		XHL_Device res = null;
		
		for(int i=0; i<XHL.libXHW().getDeviceCount(); ++i) {
			if(XHL.libXHW().getDevice(i).getCppPtr() == jdevice) {
				res = XHL.libXHW().getDevice(i);
			}
		}
		
		if(res == null) {
			return;
		} else {
			// Copied into a final local so that the anonymous Runnable can capture it.
			device = res;
		}

		// Listeners run on a new thread over a copy taken under the listenersPort lock, so adds
		// and removes never wait for a listener.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<NewPortListener> copy;
				synchronized (listenersPort) {
					copy = new ArrayList<NewPortListener>(listenersPort);
				}
				// Listeners run one after another on this thread, so one that throws stops the
				// rest for this event; separate events get separate threads and may overlap.
				for(NewPortListener l : copy) {
					l.onNewPort(device, portIndex, portAddress);
				}
			}
		}).start();
	}
	
	/**
	 * The same instance is added only once. The add happens under the listenersPort lock, so the
	 * listener is present when this returns.
	 */
	public void addNewPortListener(final NewPortListener listener) {
		synchronized (listenersPort) {
			// Duplicates are detected by identity (==), not by equals.
			for(NewPortListener l : listenersPort) {
				if(l == listener)
					return;
			}
			
			listenersPort.add(listener);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		listenersPort.clear();
		NativeVirtualArtNetInterface.jremoveNewPortListener(jinterface, jlistenerPort);
		jlistenerPort = 0;
	}
	
	public void removeNewPortListener(final NewPortListener listener) {
		// Removal happens under the listenersPort lock, like adding, in call order.
		synchronized (listenersPort) {
			// ArrayList.remove uses equals and drops only the first match; a listener that is
			// absent is ignored.
			listenersPort.remove(listener);
		}
	}
	
	/////////////////// Binding method /////////////////
	
	public int addNewPort(PortType portType, boolean enabledPort, int inputAddr, boolean replyPort, int outputAddr) {
		// portType is sent as its numeric value, and the returned int comes straight from native
		// code.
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
