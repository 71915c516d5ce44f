/*
 * Drives remote control of a device through the handle held by XHL_Interface and fans callbacks
 * out to Java listeners. The constructor registers this object with
 * NativeRemoteControlInterface.jaddListener and keeps the returned listener handle. finalize()
 * passes that handle back to jremoveListener and then zeroes it. The private onConnexionClosed
 * method and both onPropertyChange overloads have no callers in this class; each one forwards its
 * arguments to every StateListener in list order. Commands such as sendEvent and trigerScene send
 * their enum arguments as the ints returned by getValue().
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeRemoteControlInterface;

import java.util.ArrayList;

public class XHL_RemoteControlInterface extends XHL_Interface {
	
	/**
	 * The codes run 0 to 9 in declaration order. trigerScene sends getValue(), so the explicit
	 * number is what reaches the native side, not the constant's position.
	 */
	public enum SceneState{
		eSceneOff(0),
		eSceneOn(1),
		eScenePauseOff(2),
		eScenePauseOn(3),
		eSceneReset(4),
		eSceneDimmerSet(5),
		eSceneSpeedSet(6),
		eSceneColorSet(7),
		eBlackOutOff(8),
		eBlackOutOn(9);
    	
    	private final int value;

		SceneState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
    	
    }
	
	/**
	 * Codes start at 1, so here getValue() equals ordinal()+1. For example, evTouched is 2.
	 */
	public enum EventType{
		evSingleClick(1),
		evTouched(2),
		evReleased(3),
		evDoubleCLick(4),
		evLongTouch(5),
		evUltraLong(6),
		evSemiTouch(7),
		evMove(8),
		evNoEvent(9);
    	
    	private final int value;

		EventType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
    	
    }

	/**
	 * Listener handle from jaddListener, which finalize() removes through jinterface.
	 */
	private long jlistener;
	/**
	 * A plain ArrayList, so duplicates are allowed. A listener added twice is notified twice, and
	 * removeListener drops only its first occurrence.
	 */
	private ArrayList<StateListener> listeners;

	public XHL_RemoteControlInterface(long csjinterface) {
		super(csjinterface);		
		// Registers this object using the constructor argument, which is the same value handed to
		// super().
		jlistener = NativeRemoteControlInterface.jaddListener(csjinterface, this);
		listeners = new ArrayList<StateListener>();
	}
	
	private void onConnexionClosed(int error){
		for(StateListener listener : listeners){
			listener.onConnexionClosed(error);
		}
	}
	
	private void onPropertyChange(String objectname, int value){
		for(StateListener listener : listeners){
			listener.onPropertyChange(objectname, value);
		}
	}
	
	@Override
	public void finalize() {
		NativeRemoteControlInterface.jremoveListener(jinterface, jlistener);
		jlistener = 0;
	}
	
	public boolean sendEvent(String oid , EventType evType){
		// Sends an index of 0.
		return sendEvent(oid, evType, (short) 0);
	}

	public boolean sendEvent(String oid , EventType evType, short index){
		return NativeRemoteControlInterface.jsendEvent(jinterface, oid,  evType.getValue(), index);
	}
	
	private void onPropertyChange(String objectname, String propertyname){
		for(StateListener listener : listeners){
			listener.onPropertyChange(objectname, propertyname);
		}
	}

	public void addListener(StateListener listener){
		listeners.add(listener);
	}

	public void emitAllStatusValues(){
		NativeRemoteControlInterface.jemitAllStatusValues(jinterface);
	}

	public boolean isRemoteControlStarted() {
		return NativeRemoteControlInterface.jisRemoteControlStarted(jinterface);
	}

	public boolean readRemoteFile(String file, XHL_ByteArray data) {
		// data must be non-null, because its handle is read before the native call.
		return NativeRemoteControlInterface.jreadRemoteFile(jinterface, file, data.getCppPtr());
	}

	public void removeListener(StateListener listener){
		listeners.remove(listener);
	}

	public boolean startRemoteControling() {
		return NativeRemoteControlInterface.jstartRemoteControling(jinterface);
	}

	public void stopRemoteControling() {
		// Passes a fixed 0 as the second native argument.
		NativeRemoteControlInterface.jstopRemoteControling(jinterface, 0);
	}
	
	public boolean trigerScene(SceneState mode, int port, int show, int scene, int loop){
		return NativeRemoteControlInterface.jtrigerScene(jinterface, mode.getValue(), port, show, scene, loop);
	}
}
