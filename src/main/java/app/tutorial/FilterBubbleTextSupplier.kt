package app.tutorial

import androidx.activity.m_2
import app.presenter.StatePresenter
import app.schedule.TodoFile

/**
 * Supplies the filter bubble file text, or an empty string when the presenter, state or file is
 * null.
 */
internal object FilterBubbleTextSupplier : () -> String {
    override fun invoke(): String {
        @Suppress("UNCHECKED_CAST")
        val presenter = m_2.o0()
            .get("FILTER_BUB_PRES", null) as StatePresenter?
        (presenter?.model?.filter as? TodoFile)?.let { file ->
            return file.toFileText()
        }
        return ""
    }
}
