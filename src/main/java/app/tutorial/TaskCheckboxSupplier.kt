package app.tutorial

import androidx.activity.m_2

/**
 * Supplies how many tasks of the current category are done, or 0 when there is no category or
 * task list.
 */
internal object TaskCheckboxSupplier : () -> Int {
    override fun invoke(): Int = m_2.L()?.children?.items?.count { it.done } ?: 0
}
