package app.inject;

import javax.inject.Provider;

/**
 * Sub-interface of {@link Provider} that adds no members.
 */
public interface TypedProvider<T> extends Provider<T> {
}
