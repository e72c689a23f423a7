/*
 * Generic function of three arguments, called through test and returning R.
 */
package app.function;

public interface TriFunction<P1, P2, P3, R> {

    R test(P1 p1, P2 p2, P3 p3);
}
