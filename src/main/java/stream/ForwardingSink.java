/*
 * Passes each okio Sink call straight to a wrapped sink, so a subclass overrides only the calls it
 * needs to change.
 */
package stream;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

import java.io.IOException;

/**
 * A {@link Sink} which forwards calls to another.
 */
public abstract class ForwardingSink implements Sink {
	private final Sink delegate;

	public ForwardingSink(Sink delegate) {
		// Rejecting null here lets every forwarding method below use the delegate without its own
		// check.
		if (delegate == null) throw new IllegalArgumentException("delegate == null");
		this.delegate = delegate;
	}

	@Override public void flush() throws IOException {
		delegate.flush();
	}

	@Override public Timeout timeout() {
		return delegate.timeout();
	}

	@Override public void write(Buffer source, long byteCount) throws IOException {
		delegate.write(source, byteCount);
	}

	@Override public void close() throws IOException {
		delegate.close();
	}

	@Override public String toString() {
		return getClass().getSimpleName() + "(" + delegate.toString() + ")";
	}
}
