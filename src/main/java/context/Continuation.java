/*
 * Callback contract: resumeWith receives an untyped result, and getContext reports the context it
 * runs in.
 */
package context;

public interface Continuation<T> {
	CoroutineContext getContext();
	void resumeWith(Object v);
}
