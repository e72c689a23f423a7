/*
 * Context element that can wrap and later release continuations; Key.INSTANCE is the key PlusFold
 * uses to find it and move it.
 */
package context;

public interface ContinuationInterceptor extends CoroutineContext.Element {
	public static final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
		public static final Key INSTANCE = new Key();
	}

	/**
	 * Always 0, set from beginKey when the interface is initialized.
	 */
	public static final int key = beginKey();
	static int beginKey() {
		return 0;
	}

	<T> Continuation<T> interceptContinuation(Continuation<T> continuation);
	void releaseInterceptedContinuation(Continuation<?> continuation);
}
