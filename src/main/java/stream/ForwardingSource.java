package stream;

import java.io.IOException;

/**
 * A {@link ByteInput} which forwards calls to another. Useful for subclasses that wish
 * to replace the delegate behaviour selectively.
 */
public abstract class ForwardingSource implements ByteInput {

	private final ByteInput delegate;

	public ForwardingSource(ByteInput delegate) {
		// Checked once here, so every forwarding method can rely on a non-null delegate.
		if (delegate == null) throw new IllegalArgumentException("delegate == null");
		this.delegate = delegate;
	}

	/**
	 * Returns the source to which this source instance is delegating.
	 */
	public final ByteInput delegate() {
		return delegate;
	}

	@Override public long read(ByteBuffer sink, long byteCount){
		return delegate.read(sink, byteCount);
	}

	@Override public Timeout timeout() {
		return delegate.timeout();
	}

	@Override public void close() throws IOException {
		// Closing this source always closes the delegate, and any IOException from it propagates.
		delegate.close();
	}

	@Override public String toString() {
		return getClass().getSimpleName() + "(" + delegate.toString() + ")";
	}
}
