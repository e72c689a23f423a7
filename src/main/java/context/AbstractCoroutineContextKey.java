/*
 * Generic key base that ties an element type E to a base type B; tryCast never returns an element.
 */
package context;

abstract public class AbstractCoroutineContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
	public final E tryCast(CoroutineContext.Element element) {
		// Always throws a NullPointerException.
		throw null;
	}
}
