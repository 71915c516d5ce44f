/*
 * Sends each timeout and deadline call to a wrapped okio Timeout; setDelegate can replace the
 * delegate later, so one wrapper can follow different timeouts over its life.
 */
package stream;

import okio.Timeout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Timeout} which forwards calls to another.
 */
public class ForwardingTimeout extends Timeout {

	private Timeout delegate;

	public ForwardingTimeout(Timeout delegate) {
		if (delegate == null) throw new IllegalArgumentException("delegate == null");
		this.delegate = delegate;
	}

	/**
	 * Sets the delegate to which method calls will be forwarded.
	 */
	public final ForwardingTimeout setDelegate(Timeout delegate) {
		// Same null rule as the constructor, so forwarding calls never reach a null delegate.
		if (delegate == null) throw new IllegalArgumentException("delegate == null");
		this.delegate = delegate;
		return this;
	}

	/** Returns the delegate timeout. */
	public final Timeout delegate() {
		return delegate;
	}

	@Override public Timeout clearTimeout() {
		// Returns the delegate's result rather than this wrapper, so a chained call after it acts
		// on whatever the delegate returned.
		return delegate.clearTimeout();
	}

	@Override public Timeout clearDeadline() {
		return delegate.clearDeadline();
	}

	@Override public Timeout timeout(long timeout, TimeUnit unit) {
		return delegate.timeout(timeout, unit);
	}

	@Override public long timeoutNanos() {
		return delegate.timeoutNanos();
	}

	@Override public boolean hasDeadline() {
		return delegate.hasDeadline();
	}

	@Override public Timeout deadlineNanoTime(long deadlineNanoTime) {
		return delegate.deadlineNanoTime(deadlineNanoTime);
	}

	@Override public void throwIfReached() throws IOException {
		delegate.throwIfReached();
	}

}
