/*
 * A lazy sequence: each new iterator calls seed for the first element, then step on the previous
 * one, and ends at the first null.
 */
package app.sequence

import app.function.StepIdentity

class GeneratorSequence<T:Any>(seed: () -> T?):Sequence<T>, Iterable<T>
{
    val initial: () -> T? = seed
    val step: (T) -> T? = StepIdentity as (T) -> T?

    override fun iterator():Iterator<T> = object:Iterator<T> {
        var state = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue
        var current: T? = null
        private fun advance()
        {
            // current!! holds here because state -1 is only set after a non-null element.
            current = if (state == -2) initial() else step(current!!)
            state = if (current == null) 0 else 1
        }
        override fun hasNext():Boolean
        {
            if (state < 0) {
                advance()
            }
            return state == 1
        }
        override fun next():T
        {
            if (state < 0) {
                advance()
            }
            if (state == 0) {
                throw NoSuchElementException()
            }
            val result = current as T
            // The next call to hasNext or next computes the following element.
            state = -1 // next item not computed yet
            return result
        }
    }
}
