/*
 * Stores a coroutine context as a left-leaning chain: each node adds one element to the context on
 * its left, and the innermost left is a lone Element. Lookups walk from the newest node inward,
 * and fold visits elements oldest first. minusKey rebuilds only the nodes on the path to the
 * removed key and reuses the rest.
 */
package context

import context.CoroutineContext.Element
import context.CoroutineContext.Key
import java.io.Serializable

internal class CombinedContext(
    private val element: Element,
    private val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            // The first element with the key, counting from the newest, is returned.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) cur = next else return next[key]
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // An unchanged left returns this node itself, so removing an absent key allocates
            // nothing.
            newLeft === left -> this
            // When only this element remains, it is returned bare rather than wrapped.
            newLeft === EmptyCoroutineContext.EMPTY -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    // Equal when both chains have the same size and every element of this one is found in the other.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is CombinedContext) {
            val otherSize = other.size()
            val thisSize = size()

            if (otherSize != thisSize) return false

            var cur = this
            while (true) {
                if (other[cur.element.key] != cur.element) return false
                val next = cur.left
                if (next !is CombinedContext) return other[(next as Element).key] == next

                cur = next
            }
        }

        return false
    }

    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2, counting this node's element plus the lone element at the end of the chain.
        var size = 2

        while (true) {
            val next = cur.left
            if (next !is CombinedContext) return size
            cur = next
            size++
        }
    }

    override fun toString(): String = "[" + fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"
}
