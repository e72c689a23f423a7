package app.tutorial

import androidx.activity.m_2
import app.presenter.StatePresenter
import app.schedule.TodoFile
import com.galberen.androidcore.activities.MainActivityAcore
import java.util.Stack

/**
 * True when the given text differs from the current filter bubble file text.
 */
internal object FilterTextMismatchRule :
    (ActionTutorialStep<*>, String, MainActivityAcore, Stack<Step>) -> Boolean {
    override fun invoke(
        c: ActionTutorialStep<*>,
        text: String,
        a: MainActivityAcore,
        stack: Stack<Step>,
    ): Boolean {
        @Suppress("UNCHECKED_CAST")
        val presenter = m_2.o0()
            .get("FILTER_BUB_PRES", null) as StatePresenter?
        val file = presenter?.model?.filter as? TodoFile
        // A missing presenter or file counts as empty text, so an empty input then matches.
        val actual = if (presenter != null && file != null) file.toFileText() else ""
        return text != actual
    }
}
