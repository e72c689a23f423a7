/*
 * Loads activity items off the main thread and shows them in the current TaskListView. Category 24
 * loads scheduled activities. Any other category loads logged ones, but only when effectiveDate as
 * LocalMillis is not after graphVisible; otherwise the list stays empty. onPostExecute clears the
 * loader's loadTask if it still points at this task, casts each item to its category's type and
 * passes the list to the view.
 */
package app.export

import android.os.AsyncTask
import app.core.AppContext
import app.presenter.ReminderHelper
import app.schedule.ActLogEntry
import app.schedule.ActSchEntry
import app.schedule.BaseItem
import app.schedule.ModeRegistry
import app.ui4.TaskListView
import org.joda.time.LocalDate
import org.joda.time.LocalMillis

internal class LoadEntriesTask(
    val category: Int,
    val enabled: StatisticsLoader,
    val effectiveDate: LocalDate,
    val search: Int,
    val flags: Int,
    val sortKey: String?,
    @JvmField val sortOrder: String?,
    val queryColor: Int,
    val resPerPage: Boolean,
    val graphVisible: Long
) : AsyncTask<Void?, Void?, List<BaseItem?>>() {

    protected override fun doInBackground(vararg params: Void?): List<BaseItem> {
        var result: MutableList<BaseItem> = mutableListOf()
        if (this.category == 24) {
            this.enabled.javaClass
            result = StatisticsLoader.getStatReport().loadScheduledActivities(
                this.effectiveDate, this.search, this.flags, this.sortKey, this.sortOrder, this.queryColor, this.resPerPage
            ) as MutableList<BaseItem>
        } else if (LocalMillis.of(this.effectiveDate) <= this.graphVisible) {
            this.enabled.javaClass
            result = StatisticsLoader.getStatReport().loadLoggedActivities(
                this.effectiveDate, this.search, this.flags, this.sortKey, this.sortOrder, this.queryColor, this.resPerPage
            ) as MutableList<BaseItem>
            // Reminders are rescheduled and titles filled in only after a logged load, not after a
            // scheduled one.
            ReminderHelper.reschedule()
            ActivityLogService.fillTitles(result)
        }
        return result
    }

    override fun onPostExecute(result: List<BaseItem?>) {
        if (!this.isCancelled) {
            val statisticsLoader = this.enabled
            // A newer task may have replaced this one as loadTask; only a match is cleared, so the
            // newer reference stays in place.
            if (this === statisticsLoader.loadTask) {
                statisticsLoader.loadTask = null
            }
            val mode = ModeRegistry.modeOrDefault(this.queryColor)
            if (this.category == 24) {
                val holder = AppContext.getListHolder()
                val typedList = ArrayList<ActSchEntry>(result.size)
                val iterator = result.iterator()
                while (iterator.hasNext()) {
                    // An item of any other type throws ClassCastException here, so category 24
                    // must yield only ActSchEntry items.
                    typedList.add(iterator.next() as ActSchEntry)
                }
                // With no view attached, the loaded list is dropped.
                val currentView = holder.view as TaskListView?
                if (currentView != null) {
                    currentView.showTaskSteps(mode, typedList)
                }
            } else {
                val holder = AppContext.getListHolder()
                val typedList = ArrayList<ActLogEntry>(result.size)
                val iterator = result.iterator()
                while (iterator.hasNext()) {
                    // Every other category must yield only ActLogEntry items; an empty result
                    // gives an empty list to the view.
                    typedList.add(iterator.next() as ActLogEntry)
                }
                val currentView = holder.view as TaskListView?
                if (currentView != null) {
                    currentView.showTaskEntries(mode, typedList)
                }
            }
        }
    }
}
