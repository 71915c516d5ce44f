package app.inject;

import dagger.Lazy;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * A {@link Provider} implementation which memoizes
 * the value returned from a specified Provider.
 *
 */
public final class DoubleCheck<T> implements Provider<T>, Lazy<T> {

    /**
     * 这个值主要是用来标志当前对象(value引用的对象)的创建状态
     * value == UNSET 表示创建尚未完成
     */
    private static final Object UNSET = new Object();

    /**
     * 多线程情况，通过类似单例模式的DCL机制操作，所以这里需要加上volatile修饰
     */
    private volatile Provider<T> provider;
    /**
     * Starts as UNSET rather than null, so a provider that returns null is still cached and not
     * called again.
     */
    private volatile Object value = UNSET;

    private DoubleCheck(Provider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
    @Override
    public T get() {
        // Read the volatile field once; after initialization the fast path costs a single volatile
        // read and takes no lock.
        Object result = value;
        if (result == UNSET) {
            synchronized (this) {
                // Re-read under the lock, since another thread may have stored the value while
                // this one waited.
                result = value;
                if (result == UNSET) {
                    // Runs while holding this monitor. A recursive get() from inside the provider
                    // reenters the monitor and may store a value first.
                    result = provider.get();
                    // Pass the current field, not UNSET, so a value stored by a recursive call is
                    // compared with this result.
                    value = checkReentrantResult(value, result);
                    // 值已缓存，不再需要provider引用
                    provider = null;
                }
            }
        }
        // May be null when the provider returned null.
        return (T) result;
    }

    /** Returns a {@link Lazy} that memoizes the value returned from a specified {@link Provider}. */
    public static <P extends Provider<T>, T> Lazy<T> asLazy(P provider) {
        // Any Lazy is returned as-is, not only a DoubleCheck, so it is not wrapped twice.
        if (provider instanceof Lazy) {
            @SuppressWarnings("unchecked")
            // safe because of the isInstance check
                    Lazy<T> lazy = (Lazy<T>) provider;
            return lazy;
        }
        return new DoubleCheck<>(Preconditions.checkNotNull(provider));
    }

    /**
     * Returns a {@link Provider} that memoizes the value returned from a specified {@link Provider}.
     */
    @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
    public static <P extends Provider<T>, T> Provider<T> asProvider(P delegate) {
        Preconditions.checkNotNull(delegate);
        // Only an existing DoubleCheck is returned unwrapped; other Lazy providers are wrapped,
        // unlike asLazy.
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck<>(delegate);
    }

    /**
     * Returns {@code newValue}. Also checks for reentrant initialization.
     */
    public static Object checkReentrantResult(final Object currentValue,
            final Object newValue) {
        // Passes when no recursive call stored a value, or it stored the same object (==, not
        // equals).
        final boolean isReentrant = currentValue != UNSET && currentValue != newValue;
        if (isReentrant) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + currentValue
                            + " & "
                            + newValue
                            + ". This is likely due to a circular dependency.");
        }
        return newValue;
    }
}
