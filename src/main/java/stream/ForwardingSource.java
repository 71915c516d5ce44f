package stream;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

import java.io.IOException;

/**
 * A {@link Source} which forwards calls to another. Useful for subclasses that wish
 * to replace the delegate behaviour selectively.
 */
public abstract class ForwardingSource implements Source {

	private final Source delegate;

	public ForwardingSource(Source delegate) {
		// Checked once here, so every forwarding method can rely on a non-null delegate.
		if (delegate == null) throw new IllegalArgumentException("delegate == null");
		this.delegate = delegate;
	}

	/**
	 * Returns the source to which this source instance is delegating.
	 */
	public final Source delegate() {
		return delegate;
	}

	@Override public long read(Buffer sink, long byteCount) throws IOException {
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
