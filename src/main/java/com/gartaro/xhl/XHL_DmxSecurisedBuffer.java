package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDmxSecurisedBuffer;

/**
 * Class to manage DMX buffer securised for the DMX universe.
 * 
 * @see XHL_DmxUniverse
 */
public class XHL_DmxSecurisedBuffer {
	
	/**
	 * The pointer to the DMX Secured Buffer.
	 */
	long jdmxSecurisedBuffer;
	
	/**
	 * Copy DMX levels from a buffer into the DMX buffer secured.
	 * 
	 * @param offset
	 *            The offset in the DMX buffer secured.
	 * @param buffer
	 *            The buffer to read.
	 * @param dmx
	 *            The number of DMX levels to copy.
	 */
	public void copyFrom(int offset, long buffer, int dmx) {
		// buffer is a raw native address, not a Java array. offset indexes the secured buffer and
		// dmx is the number of levels.
		NativeDmxSecurisedBuffer.jcopyFrom2(jdmxSecurisedBuffer, offset, buffer,
				dmx);
	}

	/**
	 * Copy DMX levels from the DMX buffer secured into a buffer.
	 * 
	 * @param offset
	 *            The offset in the DMX buffer secured.
	 * @param buffer
	 *            The buffer to write.
	 * @param dmx
	 *            The number of DMX levels to copy.
	 */
	public void copyTo(int offset, long buffer, int dmx) {
		NativeDmxSecurisedBuffer.jcopyTo2(jdmxSecurisedBuffer, offset, buffer,
				dmx);
	}

	/**
	 * Create the DMX buffer securised to default size.
	 */
	public XHL_DmxSecurisedBuffer() {
		// The native layer chooses the default size.
		jdmxSecurisedBuffer = NativeDmxSecurisedBuffer.jDmxSecurisedBuffer2();
	}

	/**
	 * Create a buffer for DMX levels of dmxCount size.
	 * 
	 * @param dmxCount
	 *            The size of the buffer.
	 */
	public XHL_DmxSecurisedBuffer(int dmxCount) {
		jdmxSecurisedBuffer = NativeDmxSecurisedBuffer
				.jDmxSecurisedBuffer1(dmxCount);
	}

	/**
	 * Create a securised buffer as a copy of another securised buffer.
	 * 
	 * @param others
	 *            The securised buffer to copy.
	 */
	public XHL_DmxSecurisedBuffer(XHL_DmxSecurisedBuffer others) {
		// This takes the other buffer's native pointer, so a null argument throws
		// NullPointerException.
		jdmxSecurisedBuffer = NativeDmxSecurisedBuffer.jDmxSecurisedBuffer3(others.getCppPtr());
	}

	/**
	 * Create a securised buffer and copy the content of a XHL_ByteArray.
	 * 
	 * @param othersPtr
	 *            The XHL_ByteArray to copy.
	 * @param dmxCount
	 *            The size of the byte buffer.
	 */
	public XHL_DmxSecurisedBuffer(long othersPtr, int dmxCount) {
		jdmxSecurisedBuffer = NativeDmxSecurisedBuffer.jDmxSecurisedBuffer4(
				othersPtr, dmxCount);
	}

	/**
	 * Copy an array of values into the buffer.
	 * 
	 * @param array
	 *            The values to copy.
	 */
	public void copyBuffer(int[] array) {
		NativeDmxSecurisedBuffer.jcopyBuffer(jdmxSecurisedBuffer, array);
	}

	/**
	 * Destroy the DMX secured buffer and the values in it.
	 */
	public void deleteSecuredBuffer() {
		NativeDmxSecurisedBuffer.jDeleteDmxSecurisedBuffer(jdmxSecurisedBuffer);
		// Zeroing the handle marks the native object as released, and getCppPtr returns 0 from
		// then on.
		jdmxSecurisedBuffer = 0;
	}

	/**
	 * Read a DMX buffer secured.
	 * 
	 * @param buffer
	 *            The buffer to read.
	 * @param offset
	 *            The offset in the buffer to start at.
	 */
	public void copyFrom(long buffer, int offset) {
		// The argument order differs from copyTo: the external address goes first, then the
		// secured buffer pointer.
		NativeDmxSecurisedBuffer.jcopyFrom1(buffer, jdmxSecurisedBuffer, offset);
	}

	/**
	 * Write DMX levels in the DMX buffer secured.
	 * 
	 * @param buffer
	 *            The buffer to write.
	 * @param offset
	 *            The offset to set the pointer of the buffer on.
	 */
	public void copyTo(long buffer, int offset) {
		// Here the secured buffer pointer goes first and the external address second.
		NativeDmxSecurisedBuffer.jcopyTo1(jdmxSecurisedBuffer, buffer, offset);
	}

	/**
	 * Destroy the DMX secured buffer and clean the memory.
	 */
	@Override
	public void finalize() {
		  NativeDmxSecurisedBuffer.jDeleteDmxSecurisedBuffer(jdmxSecurisedBuffer);
	}

	/**
	 * Return the pointer of the secured buffer object.
	 * 
	 * @return The pointer of the DMX Secured Buffer
	 */
	public long getCppPtr() {
		return jdmxSecurisedBuffer;
	}

	/**
	 * Return the size of the DMX buffer secured.
	 * 
	 * @return The size of the DMX buffer secured.
	 */
	public int getSize() {
		return (int) NativeDmxSecurisedBuffer.jgetSize(jdmxSecurisedBuffer);
	}

	/**
	 * Return the value of the DMX channel.
	 * 
	 * @param index
	 *            The index of the channel.
	 * @return The value of the DMX channel.
	 */
	public int getValue(int index) {
		// The level comes back from native as a wider value and is narrowed to int.
		return (int) NativeDmxSecurisedBuffer.jgetValue(jdmxSecurisedBuffer, index);
	}

	/**
	 * Tell if the values of each channel in the buffer
	 * are equal to the values of the buffer passed in parameters.
	 * 
	 * @param others
	 *            The DMX levels to compare with.
	 * @param threshold
	 *            The delta to compare up to.
	 * @return true if both buffers are equal, false otherwise.
	 */
	public boolean isEqual(XHL_DmxSecurisedBuffer others, short threshold) {
		// The other buffer is passed by its native pointer, so null throws NullPointerException.
		return NativeDmxSecurisedBuffer.jisEqual(jdmxSecurisedBuffer,
				others.getCppPtr(), threshold);
	}

	/**
	 * Resize the DMX secured buffer to a specific size.
	 * 
	 * @param size
	 *            The size to re-set the DMX secured buffer within.
	 */
	public void setSize(int size) {
		NativeDmxSecurisedBuffer.jsetSize(jdmxSecurisedBuffer, size);
	}

	/**
	 * Assign the value of the channel passed in parameters.
	 * 
	 * @param index
	 *            The index of the DMX channel.
	 * @param value
	 *            The value of the DMX channel.
	 */
	public void setValue(int index, int value) {
		NativeDmxSecurisedBuffer.jsetValue(jdmxSecurisedBuffer, index, value);
	}

	/**
	 * Copy a DMX buffer values in a DMX buffer secured.
	 * 
	 * @param others
	 *            The DMX buffer secured to source from.
	 */
	public void copyFrom(XHL_DmxSecurisedBuffer others) {
		NativeDmxSecurisedBuffer.jcopyFrom3(jdmxSecurisedBuffer, others.getCppPtr());
	}
}
