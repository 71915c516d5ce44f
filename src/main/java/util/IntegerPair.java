package util;

/**
 * Two values, e.g. the start and end of a DMX range.
 */
public class IntegerPair<A, B> {
    private final A first;
    private final B second;

    public IntegerPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
