/*
 * Typed two-argument function extending Kotlin's Function; taking P1 and P2, returning R.
 */
package s5;

public interface p_2<P1, P2, R> extends kotlin.Function<R> {
    R f(P1 p1, P2 p2);
}
