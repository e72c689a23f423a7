/*
 * Stands for a context with no elements: fold hands back the initial value without calling the
 * operation, get finds nothing, and minusKey returns the same object.
 */
package context;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
	/**
	 * Single shared instance; ContextOps and AbstractCoroutineContextElement test for emptiness by
	 * comparing references against it.
	 */
	public static final EmptyCoroutineContext EMPTY;
	@Override
	public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
		return initial;
	}

	@Override
	public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
		return null;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
		return this;
	}

	@Override
	public String toString() {
		return "EmptyCoroutineContext";
	}

	static {
		EMPTY = new EmptyCoroutineContext();
	}
}
