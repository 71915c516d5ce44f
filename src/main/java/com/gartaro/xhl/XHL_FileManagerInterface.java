package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeFileManagerInterface;

/**
 * Class to handle the board built in memory. <br/>
 * For example, this can store TCP configurations if supported.
 * 
 * @see XHL_Device
 */
public class XHL_FileManagerInterface extends XHL_Interface {
	
	/**
	 * Create an object to manage the board built in memory.
	 * 
	 * @param interfacePtr
	 *            The pointer to the native interface.
	 */
	public XHL_FileManagerInterface(long interfacePtr) {
		super(interfacePtr);
	}

	/**
	 * Format the memory to set it to the factory default state.
	 * 
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean formatMemory() {
		return NativeFileManagerInterface.jformatMemory(this.jinterface);
	}

	/**
	 * Return the memory size of the board.
	 * 
	 * @return The memory size.
	 */
	public int getMemorySize() {
		// The native memory size is narrowed to int by a cast.
		return (int) NativeFileManagerInterface.jgetMemorySize(this.jinterface);
	}

	/**
	 * Read a file from the board memory into a buffer.
	 * 
	 * @param path
	 *            The file path.
	 * @param buffer
	 *            The buffer to read into.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean readFile(String path, XHL_ByteArray buffer) {
		// buffer must be non-null; its native object is handed to the native read.
		return NativeFileManagerInterface.jreadFile(this.jinterface, path, buffer.getCppPtr());
	}

	/**
	 * Write a buffer to a file in the board memory.
	 * 
	 * @param path
	 *            The file to write.
	 * @param buffer
	 *            The buffer to read.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeFile(String path, XHL_ByteArray buffer) {
		// The two writeFile overloads use separate native entry points: one for a byte array and
		// one for a stream.
		return NativeFileManagerInterface.jwriteFile1(this.jinterface, path, buffer.getCppPtr());
	}

	/**
	 * Write a stream like a file on a board.
	 * 
	 * @param path
	 *            The path of the file.
	 * @param stream
	 *            The stream to write.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeFile(String path, XHL_IStream stream) {
		return NativeFileManagerInterface.jwriteFile2(this.jinterface, path, stream.getCppPtr());
	}

}
