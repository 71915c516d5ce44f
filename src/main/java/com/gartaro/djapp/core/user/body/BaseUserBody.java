/*
 * Wraps one user value of type T in a final field set at construction.
 */
package com.gartaro.djapp.core.user.body;

public final class BaseUserBody<T> {
    private final T user;

    public BaseUserBody(T user) {
        this.user = user;
    }
}
