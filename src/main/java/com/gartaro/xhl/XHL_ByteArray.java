package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeByteArray;

/**
 * <p>
 * Small class to wrap a byte array pointer in the cpp side
 * </p>
 * 
 *
 */
public class XHL_ByteArray {

	/**
	 * Native handle created in the constructor; getCppPtr hands it to import and export calls on
	 * scenes, shows and steps.
	 */
	private long jbyteArray;

	public XHL_ByteArray() {
		jbyteArray = NativeByteArray.jByteArray();
	}

	/**
	 * Only logs after the superclass finalizer; the native array is not released here.
	 */
	protected void finalize() throws Throwable {

		super.finalize();

		System.out.println("Byte Array DESTROY!!");
	}

	public void add(short b) {
		NativeByteArray.jadd(jbyteArray, b);
	}

	/**
	 * 
	 * @return the reserved capacity
	 */
	public int capacity() {
		// The native size is narrowed to int, so a value above Integer.MAX_VALUE would wrap.
		return (int) NativeByteArray.jcapacity(jbyteArray);
	}

	/**
	 * clear the underlying array
	 */
	public void clear() {
		NativeByteArray.jclear(jbyteArray);
	}

	public short get(int index) {
		return NativeByteArray.jget(jbyteArray, index);
	}

	public long getCppPtr() {
		return jbyteArray;
	}

	public boolean isEmpty() {
		return NativeByteArray.jisEmpty(jbyteArray);
	}

	/**
	 * Reserve (allocate) the size if needed
	 * 
	 * @param size
	 *            to reserve
	 */
	public void reserve(long size) {
		NativeByteArray.jreserve(jbyteArray, size);
	}

	public void set(int index, short b) {
		NativeByteArray.jset(jbyteArray, index, b);
	}

	public int size() {
		return (int) NativeByteArray.jsize(jbyteArray);
	}

};
