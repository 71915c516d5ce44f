package stream;

import java.io.IOException;

/**
 * A {@link ByteOutput} which forwards calls to another.
 */
public abstract class ForwardingSink implements ByteOutput {
	private final ByteOutput delegate;

	public ForwardingSink(ByteOutput delegate) {
		// Checked once here, so every forwarding method can rely on a non-null delegate.
		if (delegate == null) throw new IllegalArgumentException("delegate == null");
		this.delegate = delegate;
	}

	@Override public void flush() throws IOException {
		delegate.flush();
	}

	@Override public Timeout timeout() {
		return delegate.timeout();
	}

	@Override public void write(ByteBuffer source, long byteCount){
		delegate.write(source, byteCount);
	}

	@Override public void close() {
		// Closing this sink always closes the delegate.
		delegate.close();
	}

	@Override public String toString() {
		return getClass().getSimpleName() + "(" + delegate.toString() + ")";
	}
}
