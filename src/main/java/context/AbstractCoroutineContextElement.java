/*
 * Base for a context holding one element: fold applies the operation once with this element. get
 * and minusKey compare the requested key with the key given at construction, and plus merges
 * through ContextOps.
 */
package context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

abstract public class AbstractCoroutineContextElement implements CoroutineContext.Element {
	private final CoroutineContext.Key<?> key;
	public AbstractCoroutineContextElement(final CoroutineContext.Key<?> key) {
		super();
		this.key = key;
	}

	@Override
	public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
		return operation.invoke(initial, this);
	}

	@Override
	public <E extends CoroutineContext.Element> E get(final CoroutineContext.Key<E> key) {
		// Only its own key matches, compared with Intrinsics.areEqual. The cast to E is
		// unchecked.
		return Intrinsics.areEqual(getKey(), key) ? (E) this : null;
	}

	@Override
	public CoroutineContext.Key<?> getKey() {
		return key;
	}

	@Override
	public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
		// Removing its own key yields the shared empty instance and any other key yields this
		// element unchanged, so ContextOps can test the result with ==.
		return Intrinsics.areEqual(getKey(), key) ? EmptyCoroutineContext.EMPTY : this;
	}

	public CoroutineContext plus(final CoroutineContext context) {
		return CoroutineContext.ContextOps.plus(this, context);
	}
}
