package s5;

/**
 * Function of one argument of type P1 that returns R.
 */
public interface l_2<P1, R> extends h5.c_2<R> {
    R g(P1 p);
}
