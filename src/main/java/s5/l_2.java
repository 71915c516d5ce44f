/*
 * Typed one-argument function over Kotlin's Function marker; its single abstract method allows
 * Java lambdas.
 */
package s5;

public interface l_2<P1, R> extends kotlin.Function<R> {
    R g(P1 p);
}
