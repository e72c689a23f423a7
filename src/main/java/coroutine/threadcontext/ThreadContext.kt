/*
 * Applies kotlinx ThreadContextElement values to the current thread and undoes them again.
 * updateThreadContext returns a state, and restoreThreadContext must later get that same state
 * together with the same context.
 */
package coroutine.threadcontext

import app.assetpack.Symbol
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * This marker is returned when the context has no thread elements, so restoreThreadContext returns
 * at once.
 */
@JvmField
val NO_THREAD_ELEMENTS: Symbol = Symbol(2, "NO_THREAD_ELEMENTS")

/**
 * Counts the thread context elements of the context, or returns the element itself when it is the first one found
 */
fun collectThreadElements(context: CoroutineContext): Any = context.fold<Any?>(0) { countOrElement, element ->
    if (element is ThreadContextElement<*>) {
        // Trace: the first element sees 0 and becomes the result. The second sees a non-Int,
        // counts 1 and gives 2, and a third gives 3. A lone element is returned as itself, and
        // several give their count.
        val inCount = countOrElement as? Int ?: 1
        if (inCount == 0) element
        else (inCount + 1)
    } else countOrElement
}!!

/**
 * Updates context of the current thread
 */
@Suppress("UNCHECKED_CAST")
fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    val countOrElement = oldState ?: collectThreadElements(context)
    if (countOrElement === 0) return NO_THREAD_ELEMENTS
    return when (countOrElement) {
        is Int -> context.fold(ThreadState(context, countOrElement)) { state, element ->
            if (element is ThreadContextElement<*>){
                val oldVal = (element as ThreadContextElement<Any?>).updateThreadContext(state.context)
                state.values[state.index] = oldVal
                state.elements[state.index++] = element
            }
            state
        }
        else -> (countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

/**
 * Restores context of the current thread
 */
@Suppress("UNCHECKED_CAST")
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        // Elements are restored in reverse order, so the last one applied is undone first.
        for (i in oldState.elements.indices.reversed()) {
            oldState.elements[i]!!.restoreThreadContext(context, oldState.values[i])
        }
        return
    }
    // In the single-element case only the old value was stored, so the element is found again as
    // the first ThreadContextElement in the context.
    val keyElement = context.fold<Any?>(null) { found: Any?, element: CoroutineContext.Element ->
        found
            ?: element as? ThreadContextElement<Any?>
    } as ThreadContextElement<Any?>
    keyElement.restoreThreadContext(context, oldState)
}
