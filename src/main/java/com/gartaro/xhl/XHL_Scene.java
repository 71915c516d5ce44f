/*
 * Wraps a scene handle, jscene, and forwards most calls to NativeScene. It caches XHL_TimeTrigger
 * wrappers so that repeated lookups of the same trigger return the same Java object. getTimeTriger
 * compares each cached wrapper's handle with the one NativeScene reports for the index, and it
 * builds and caches a new wrapper only when none matches. Only getTimeTriger fills the cache.
 * addTimeTriger, setTimeTrigger and removeTimeTriger change the native scene without touching the
 * cached wrappers.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeScene;

import java.util.ArrayList;

public class XHL_Scene {
	protected long jscene;
	
	/**
	 * Identity cache matched by handle. Entries are added but never removed in this class.
	 */
	private ArrayList<XHL_TimeTrigger> listTimeTrigger;

	
	/**
	 * Only the long constructor sets jscene. This one leaves jscene at 0 and creates an empty
	 * trigger cache.
	 */
	public XHL_Scene(XHL_Show show) {
		listTimeTrigger = new ArrayList<XHL_TimeTrigger>();
	}
	
	/**
	 * Example: the first call with index 2 finds no matching handle, so it wraps the handle and
	 * stores the wrapper. A second call with index 2 finds that wrapper and returns the same
	 * object. jgetTimeTriger runs once per loop pass, plus once more when nothing matches.
	 */
	public XHL_TimeTrigger getTimeTriger(int index) {
		for(int i= 0; i< listTimeTrigger.size(); ++i){
			if (listTimeTrigger.get(i).getCppPtr() ==  NativeScene.jgetTimeTriger(jscene, index)){
				return listTimeTrigger.get(i) ;
			}
		}
		XHL_TimeTrigger trigger = new XHL_TimeTrigger(NativeScene.jgetTimeTriger(jscene, index));
		listTimeTrigger.add(trigger);
		return trigger;
	}

	public XHL_Scene(long jcppPtr) {
		jscene = jcppPtr;
		// Stores the given handle and starts an empty trigger cache.
		listTimeTrigger = new ArrayList<XHL_TimeTrigger>();
	}
	
	public void addTimeTriger( XHL_TimeTrigger timeTriger) {
		// timeTriger must be non-null, because its handle is read first. The new trigger is not
		// added to listTimeTrigger.
		NativeScene.jaddTimeTriger(jscene, timeTriger.getCppPtr());;
	}
	
	public void deleteAndCleanContents() {
		NativeScene.jdeleteAndCleanContents(jscene);	
	}

	@Override
	public void finalize() {
	}
	
	public long getCppPtr() {
		return jscene;
		
	}
	
	public int getDurationCycle() {
		// The cast to int keeps only the low 32 bits if the native result is wider.
		return (int)NativeScene.jgetDurationCycle(jscene);
		
	}
	
	public short getLoopCount() {
		// The cast to short keeps -32768..32767 unchanged. A larger value wraps; for example,
		// 40000 becomes -25536.
		return (short) NativeScene.jgetLoopCount(jscene);
	}
	
	public int getMemorySize() {
		return (int)NativeScene.jgetMemorySize(jscene);		
	}
	
	public String getName() {
		return NativeScene.jgetName(jscene);
	}
	
	public  int getNextSceneIndex() {
		return NativeScene.jgetNextSceneIndex(jscene);
	}

	public XHL_IStream getPicture() {
		// Builds a new XHL_IStream wrapper on every call; pictures are not cached the way time
		// triggers are.
		XHL_IStream xhl_IStream = new  XHL_IStream(NativeScene.jgetPicture(jscene));
		return xhl_IStream;
		
	}
	
	public int getPortTriger() {
		return NativeScene.jgetPortTriger(jscene);
	}

	public int getTimeTriggerCount() {
		return (int) NativeScene.jgetTimeTriggerCount(jscene);
	}
	
	public boolean getUseNextScene() {
		return NativeScene.jgetUseNextScene(jscene);
	}
	
	public short getValueAt(int i, int j) {
		return (short) NativeScene.jgetValueAt(jscene, i, j);		
	}
	
	/**
	 * Returns nothing; value and i are only passed to NativeScene.
	 */
	public void getValuesAt(short value, int i) {
		 NativeScene.jgetValuesAt(jscene, value, i);
	}
	
	public boolean isJumpedScene() {
		return NativeScene.jisJumpedScene(jscene);
	}
	
	public boolean isValid() {
		return NativeScene.jisValid(jscene);
	}
	
	public void removeTimeTriger(int index) {
		 NativeScene.jremoveTimeTriger(jscene, index);
	}
	
	public void setJumpedScene(boolean jumped) {
		 NativeScene.jsetJumpedScene(jscene, jumped);
	}
	
	public void setLoopCount(short value) {
		 NativeScene.jsetLoopCount(jscene, value);
	}
	
	public void setName(String name) {
		 NativeScene.jsetName(jscene, name);
	}
	
	public void setNextSceneIndex(int index) {
		NativeScene.jsetNextSceneIndex(jscene, index);
	}

	public void setPicture(XHL_IStream istream) {
		// istream must be non-null, because its handle is read before the native call.
		NativeScene.jsetPicture(jscene, istream.getCppPtr());
	}

	public void setPortTriger(short port) {
		NativeScene.jsetPortTriger(jscene, port);
	}

	public void setTimeTrigger(int index, XHL_TimeTrigger trigger) {
		// trigger must be non-null. The cache is not updated, so a wrapper cached earlier for this
		// index keeps its old handle.
		NativeScene.jsetTimeTrigger(jscene, index, trigger.getCppPtr());
	}
	
	public void setUseNextScene(boolean use) {
		NativeScene.jsetUseNextScene(jscene, use);;
	}

}
