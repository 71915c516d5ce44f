package stream;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

/**
 * A {@link Source} with methods for reading bytes, strings and numbers.
 */
public interface ByteSource extends Source, ReadableByteChannel {

	/** Removes a byte from this source and returns it. */
	byte readByte() throws EOFException;

	/**
	 * The fixed-width reads declare EOFException for a source that ends before the value is
	 * complete.
	 */
	short readShort() throws EOFException;

	int readInt() throws EOFException;

	long readLongLe() throws EOFException;

	String readUtf8(long byteCount);

	byte[] readByteArray(long byteCount) throws EOFException;

	void skip(long byteCount);

	/** Returns this source's internal buffer. */
	Buffer buffer();

	/**
	 * Returns the index of {@code b} in this source.
	 */
	long indexOf(byte b);

	/**
	 * Returns true if the bytes at {@code offset} in this source equal {@code bytes}.
	 */
	boolean rangeEquals(long offset, ByteString bytes);

	/** Returns an input stream that reads from this source. */
	InputStream inputStream();

	short readShortLe() throws EOFException;

	/**
	 * require declares EOFException when too few bytes arrive, while request reports the same
	 * condition as a boolean and throws nothing.
	 */
	void require(long byteCount) throws EOFException;

	boolean exhausted();

	boolean request(long byteCount);

	/** Reads all bytes from this source into {@code sink}. */
	long readAll(Sink sink);

	ByteString readByteString(long byteCount) throws EOFException;

	int readIntLe() throws EOFException;

	/** Fills {@code sink} with bytes from this source. */
	void readFully(byte[] sink) throws EOFException;

	String readUtf8();
}
