/*
 * Contract the planner screen offers its presenter: dialogs, pickers, menus, list and day
 * rendering, scrolling and title updates over schedule, log, category, note and attachment
 * entries. The nested PlannerViewDefaults turns a bit mask into default arguments for three of the
 * longer calls and then forwards them to the view.
 */
package app.ui4;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.AttachedFile;
import app.schedule.BaseEntry;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.NoteEntry;
import app.schedule.NoteEntry2;
import app.schedule.TaskEntry;

import app.mvp.BaseView;

public interface PlannerView extends BaseView {
    void showColorPicker(CategoryEntry cat);

    void showTitle(String title);

    void setSelectedTab(int pos);

    void showCategoryAt(ActSchEntry category, long catId);
    void refreshTitle();

    void setEnabled(boolean enabled);

    void moveEntry(ActSchEntry category, int tabPos);

    void showEventCopy(ActLogEntry log, LocalDate date);


    void showDuration(int duration);

    void showSortDialog(int catPos, CategoryEntry category);

    void showEventMove(ActLogEntry log, LocalDate date);

    /**
     * The wildcard lets callers pass a list of any BaseItem subtype; implementations can read its
     * items only as BaseItem.
     */
    void showDays(ArrayList<? extends BaseItem> days);

    void showDayFor(ActSchEntry cat, LocalDate date);
    void showDayMenu(ActSchEntry category, LocalDate date);

    void showPinTasksDialog(ActSchEntry category, long[] positions);

    void showIconPicker(CategoryEntry cat);

    void showTaskMenu(ActSchEntry category);

    void closeView();

    void showNewTaskDialog(int flags);

    void showNotesExport(CategoryEntry task);


    /**
     * Overloads showColorPicker(CategoryEntry); the static type of the argument picks which one
     * runs.
     */
    void showColorPicker(NoteEntry item);

    void scrollToTop();

    void showOverview();
    void hideKeyboard();

    void showAlarmsInfo();

    void onActLogMoved(int tabPos, long catId);

    void showProOffer();

    void setMergeSubcats(boolean on);

    void showRename(CategoryEntry note);

    void showTaskList(int firstPos, int taskCount, ArrayList<CategoryEntry> taskPool, boolean showDetails
            , int catColorId);
    void showColorPalette(CategoryEntry task);
    void showGroupEditor(long catId, boolean show, boolean bind);

    void showSocialDialog();

    void showTasks(ArrayList<TaskEntry> list);

    void refreshList();

    void showEmptyState();

    void showProgress();


    void showHint(String hint);

    void showCount(int totalCount);

    void showEditor(CategoryEntry item);

    void showMessage(CharSequence msg, String selectedTitle);

    void showEventSlot(int length1, int left, int width, int position, String title, int closeTime, int dayPos);

    void showReminder(BaseEntry entry);

    void setColumnCount(int flags);

    void showCategoryAttachmentsExport(CategoryEntry task);

    void scrollTo(int pos, int cl_left);

    void renameAttachment(AttachedFile att);

    void showReminders(ArrayList<AttachedFile> list);

    void showCopy(CategoryEntry cat);

    void showPrevious();

    void showTaskMenu(CategoryEntry task);

    void showDiscardDialog(int tabPos, int flags);
    void onActLogResized(int catPos, int timeTo, long catId, long flags1);

    void showSchedule(ArrayList<NoteEntry2> list);

    void showRateDialog();

    void showNext();

    void showUpdateDialog();

    boolean isDialogEnabled();

    void showNoTasks();

    void showPair(String name, String description);

    void setPosition(int pos);

    void showChangelog();

    void showArchive(CategoryEntry option);


    void showDate(int tabPos, LocalDate date);

    void pickActivities(CategoryEntry cat, long[] u);

    void showEndDateModeDialog(boolean zoom);

    void showHeader(int catPos, TaskEntry task);

    void showShare(CategoryEntry item);

    void showDayAt(int tabPos, LocalDate date);

    void resizeEntry(ActSchEntry category, int tabPos, int catPos);

    void showUnitDelete(int label, String name);

    void startAttach();

    void showUnitRename(int tabPos, String title);

    void showInterval(int retMode, int alarmMode, LocalDate newDate, String hint, long interval, long threshold);

    void showAll();

    void showBackupReminder();

    void setTitleRes(int mode);

    void showDayList(ArrayList<? extends BaseItem> items);

    void showIds(int[] positions);

    void showChoices(int pos, String[] options);

    /**
     * Static helpers that fill in defaults from a bit mask before calling the view; bits not
     * tested here are ignored.
     */
    final class PlannerViewDefaults {
        /**
         * Bit 8 drops the hint, bit 16 sets interval to -1 and bit 32 sets threshold to -1; with
         * those bits clear the hint passes as given and both longs are 0. Example: mask 24 sends a
         * null hint, interval -1 and threshold 0.
         */
        public static void showInterval(PlannerView view, int retMode, int alarmMode, LocalDate newDate, String hint, int mask) {
            if ((mask & 8) != 0) hint = null;
            long interval = 0;
            if ((mask & 16) != 0) interval = -1;
            long threshold = 0;
            if ((mask & 32) != 0) threshold = -1;
            view.showInterval(retMode, alarmMode, newDate, hint, interval, threshold);
        }

        /**
         * Bit 8 forces showDetails to false and bit 16 makes catColorId -1 instead of 0, so a
         * caller cannot pass its own color id through here. Example: mask 16 keeps showDetails as
         * given and sends -1.
         */
        public static void showTaskList(PlannerView view, int firstPos, int taskCount, ArrayList<CategoryEntry> taskPool, boolean showDetails, int mask) {
            if ((mask & 8) != 0) showDetails = false;
            int catColorId = 0;
            if ((mask & 16) != 0) catColorId = -1;
            view.showTaskList(firstPos, taskCount, taskPool, showDetails, catColorId);
        }

        /**
         * Bit 16 drops the title, bit 32 replaces closeTime with -1 and bit 64 replaces dayPos
         * with -1. Example: mask 96 keeps the title and sends -1 for both the time and dayPos;
         * mask 0 forwards every argument unchanged.
         */
        public static void showEventSlot(PlannerView view, int length, int left, int width, int position, String title, int closeTime, int dayPos, int mask) {
            if ((mask & 16) != 0) title = null;
            int startTime = closeTime;
            if ((mask & 32) != 0) startTime = -1;
            if ((mask & 64) != 0) dayPos = -1;
            view.showEventSlot(length, left, width, position, title, startTime, dayPos);
        }
    }
}
