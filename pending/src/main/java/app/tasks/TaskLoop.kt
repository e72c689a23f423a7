/*
 * Queues tasks in a growable ring buffer and runs them one at a time on the calling thread:
 * enqueue writes at the tail, runNextTask takes from the head, and decrementUse calls shutdown
 * once the count is spent and a shutdown was requested.
 */
package app.tasks

import coroutine.threadcontext.a_2

abstract class TaskLoop : Dispatcher() {

    var useCount: Long = 0

    var shutdownRequested: Boolean = false

    var queue: a_2<Task<*>>? = null



    fun decrementUse() {
        // each use is counted in units of 1 shl 32
        useCount -= 0x100000000L
        // Shutdown waits until the count reaches zero or below, and happens only if
        // shutdownRequested is set.
        if (useCount > 0L) return
        if (shutdownRequested) shutdown()
    }

    open fun shutdown() {

    }

    fun enqueue(task: Task<*>) {
        val q = queue ?: a_2<Task<*>>().also { queue = it }
        val elements = q.a
        val tail = q.c
        elements[tail] = task
        // Wraps by masking, so the array size must stay a power of two: with 8 slots, tail 7
        // becomes 0.
        val newTail = (elements.size - 1) and (tail + 1)
        q.c = newTail
        val head = q.b
        // the ring buffer is full: double it and unwrap the elements from index 0
        if (newTail == head) {
            val size = elements.size
            val grown = arrayOfNulls<Any>(size shl 1)
            // Example: 8 slots, head 3: slots 3..7 move to 0..4 and 0..2 to 5..7, then head is 0
            // and tail is 8.
            elements.copyInto(grown, 0, head)
            val current = q.a
            val currentHead = q.b
            current.copyInto(grown, current.size - currentHead, 0, currentHead)
            q.a = grown
            q.b = 0
            q.c = size
        }
    }

    fun runNextTask(): Boolean {
        val q = queue ?: return false
        val head = q.b
        val tail = q.c
        var element: Any? = null
        if (head != tail) {
            val elements = q.a
            element = elements[head]
            elements[head] = null
            q.b = (head + 1) and (elements.size - 1)
        }
        val task = element as Task<*>? ?: return false
        task.run()
        return true
    }
}
