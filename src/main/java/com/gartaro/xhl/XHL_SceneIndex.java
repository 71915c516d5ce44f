/*
 * Wraps a scene index handle and forwards each query to NativeSceneIndex, narrowing numeric
 * results to int with a cast. The handle is the only Java-side state, so the current page, index
 * and counts are fetched from the native side on every call.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeSceneIndex;

public class XHL_SceneIndex {
	
	/**
	 * Package-private, so other classes in com.gartaro.xhl can read or replace the handle.
	 */
	long jsceneIndex;
	
	public XHL_SceneIndex(long jsceneIndex) {
		this.jsceneIndex = jsceneIndex;
	}
	
	public void init() {
	}
	
	public void deleteSceneIndex() {
		// The handle field is left unchanged after deletion, so later calls still pass it.
		NativeSceneIndex.jdeleteSceneIndex(jsceneIndex);
	}
	
	public int getCurrentPage() {
		return (int) NativeSceneIndex.jgetCurrentPage(jsceneIndex);
	}
	
	public String getCurrentSceneEnglishName() {
		return NativeSceneIndex.jgetCurrentSceneEnglishName(jsceneIndex);
	}
	
	public String getEnglishNameForIndex(int index) {
		return NativeSceneIndex.jgetEnglishNameForIndex(jsceneIndex, index);
	}
	
	public int getIndex() {
		return (int) NativeSceneIndex.jgetIndex(jsceneIndex);
	}
	
	public int getIndexAndNext() {
		return (int) NativeSceneIndex.jgetIndexAndNext(jsceneIndex);
	}
	
	public int getIndexForCounter(int index) {
		return (int)NativeSceneIndex.jgetIndexForCounter(jsceneIndex, index);
	}
	
	public int getSceneCount() {
		return (int)NativeSceneIndex.jgetSceneCount(jsceneIndex);
	}
	
	public int getIndexforPageAndSceneIndex(int pageIndex, int scnPageIndex) {
		// Both page arguments are forwarded without range checks.
		return (int)NativeSceneIndex.jgetIndexforPageAndSceneIndex(jsceneIndex, pageIndex, scnPageIndex);
	}
	
	public boolean goNextpage() {
		return NativeSceneIndex.jgoNextpage(jsceneIndex);
	}
	
	public int getMaxIndex() {
		return (int)NativeSceneIndex.jgetMaxIndex(jsceneIndex);
	}
	
	public int getPageForScene(int scene) {
		return (int)NativeSceneIndex.jgetPageForScene(jsceneIndex, scene);
	}
	
	/**
	 * Package-private, so it is callable only from com.gartaro.xhl.
	 */
	boolean isSceneIndexValide() {
		return NativeSceneIndex.jisSceneIndexValide(jsceneIndex);
	}

}
