/*
 * Defines a key-indexed set of elements: get looks up by key, minusKey removes by key, fold walks
 * the elements, and each Element is a one-item context of its own. ContextOps.plus merges two
 * contexts by folding the right one into the left with PlusFold. PlusFold replaces any element
 * with the same key and places a continuation interceptor ahead of the newly added element.
 */
package context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public interface CoroutineContext {
	<R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation);

	<E extends Element> E get(Key<E> key);

	CoroutineContext minusKey(Key<?> key);

	interface Key<E extends Element> {}

	interface Element extends CoroutineContext {
		@Override
		<E extends Element> E get(Key<E> key);

		Key<?> getKey();
	}

	final class ContextOps {
		// Folds one element into the accumulated context.
		public static final class PlusFold extends Lambda implements Function2 {
			public static final PlusFold INSTANCE;
			@Override
			public final Object invoke(Object acc, Object i) {
				final CoroutineContext acc2 = (CoroutineContext) acc;
				final CoroutineContext.Element element = (CoroutineContext.Element) i;
				// Dropping any element with the same key lets the incoming one replace it: for
				// a.plus(b) where a and b share a key, minusKey yields EMPTY and b alone is
				// returned.
				CoroutineContext combined = acc2.minusKey(element.getKey());
				if (combined == EmptyCoroutineContext.EMPTY) {
					return (CoroutineContext) element;
				}
				int key;
				final ContinuationInterceptor.Key key2 = ContinuationInterceptor.Key.INSTANCE;
				key = ContinuationInterceptor.key;
				// With different keys and no interceptor, a.plus(b) gives CombinedContext(b, a).
				final ContinuationInterceptor continuationInterceptor = combined.get(key2);
				if (continuationInterceptor == null) {
					return new CombinedContext(element, combined);
				}
				// An interceptor is taken out and passed as the first argument, ahead of the new
				// element and the rest, each time an element is added.
				combined = combined.minusKey(key2);
				if (combined == EmptyCoroutineContext.EMPTY) {
					return new CombinedContext(continuationInterceptor, (CoroutineContext) element);
				}
				return new CombinedContext(continuationInterceptor, new CombinedContext(element, combined));
			}

			static {
				INSTANCE = new PlusFold();
			}

			public PlusFold() {
				super(2);
			}
		}

		/**
		 * Adding the empty context returns the left operand itself; otherwise the right context's
		 * elements are folded in one at a time, starting from the left context.
		 */
		public static final CoroutineContext plus(final CoroutineContext context, final CoroutineContext context2) {
			return context2 != EmptyCoroutineContext.EMPTY ? (CoroutineContext) context2.fold(context, PlusFold.INSTANCE) : context;
		}
	}
}
