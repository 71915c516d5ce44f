package stream;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * A {@link Sink} with methods for writing bytes, strings and numbers.
 */
public interface ByteSink extends Sink, WritableByteChannel {

	/** Writes a byte string to this sink. */
	ByteSink write(ByteString byteString);
	/**
	 * Writes the whole array, or byteCount bytes starting at offset; each write returns a ByteSink
	 * so calls can chain.
	 */
	ByteSink write(byte[] source);
	ByteSink write(byte[] source, int offset, int byteCount);

	/** Writes {@code string} to this sink. */
	ByteSink writeUtf8(String string);

	ByteSink writeDecimalLong(long v);

	ByteSink writeLong(long v);

	ByteSink emitCompleteSegments();

	/** Returns the buffer which contains the data to be written */
	Buffer buffer();

	ByteSink writeByte(int b);

	ByteSink writeInt(int i);

	ByteSink writeShort(int s);

	@Override void flush() throws IOException;
}
