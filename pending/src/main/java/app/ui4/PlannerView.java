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

import mvp.BaseView;

/**
 * Contract the planner screen exposes to its presenter. PlannerViewDefaults below fills the
 * optional arguments of three methods from a bit mask.
 */
public interface PlannerView extends BaseView {
    void showPriority(CategoryEntry cat);

    void showTitle(String title);

    void setSelectedTab(int pos);

    void showCategoryAt(ActSchEntry category, long catId);
    void refreshTitle();

    void setEnabled(boolean enabled);

    void showCategory(ActSchEntry category, int tabPos);

    void showEntryAt(ActLogEntry log, LocalDate date);


    void showDuration(int duration);

    void showCategoryIndex(int catPos, CategoryEntry category);

    void showEntry(ActLogEntry log, LocalDate date);

    void showDays(ArrayList<? extends BaseItem> days);

    void showDay(ActSchEntry cat, LocalDate date);
    void showDayMenu(ActSchEntry category, LocalDate date);

    void showSelection(ActSchEntry category, long[] positions);

    void showActions(CategoryEntry cat);

    void showCategoryMenu(ActSchEntry category);

    void closeView();

    void showWeek(int flags);

    void showTaskInfo(CategoryEntry task);


    void showColorPicker(NoteEntry item);

    void scrollToTop();

    void showLoading();
    void hideKeyboard();

    void hideProgress();

    void showAt(int tabPos, long catId);

    void clearAll();

    void setChecked(boolean on);

    void showNote(CategoryEntry note);

    void showTaskList(int firstPos, int taskCount, ArrayList<CategoryEntry> taskPool, boolean showDetails
            , int catColorId);
    void showTask(CategoryEntry task);
    void showTaskDetails(long catId, boolean show, boolean bind);

    void resetFilters();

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

    void showRepeat(CategoryEntry task);

    void scrollTo(int pos, int cl_left);

    void showReminderDialog(AttachedFile att);

    void showReminders(ArrayList<AttachedFile> list);

    void showCopy(CategoryEntry cat);

    void showPrevious();

    void showTaskMenu(CategoryEntry task);

    void showRangeFor(int tabPos, int flags);
    void showRange(int catPos, int timeTo, long catId, long flags1);

    void showSchedule(ArrayList<NoteEntry2> list);

    void showBack();

    void showNext();

    void clearSelection();

    boolean isEmpty();

    void showNoTasks();

    void showPair(String name, String description);

    void setPosition(int pos);

    void onBackPressed();

    void showDeleteConfirm(CategoryEntry option);


    void showDate(int tabPos, LocalDate date);

    void showMoveTargets(CategoryEntry cat, long[] u);

    void setCompact(boolean zoom);

    void showHeader(int catPos, NoteEntry2 task);

    void showShare(CategoryEntry item);

    void showDayAt(int tabPos, LocalDate date);

    void showSlot(ActSchEntry category, int tabPos, int catPos);

    void showLabel(int label, String name);

    void goBack();

    void showTitleFor(int tabPos, String title);

    void showInterval(int retMode, int alarmMode, LocalDate newDate, String hint, long interval, long threshold);

    void updateToolbar();

    void invalidateMenu();

    void setMode(int mode);

    void showItems(ArrayList<? extends BaseItem> items);

    void showPositions(int[] positions);

    void showOptions(int pos, String[] options);

    /**
     * Each mask tests only bits 8, 16, 32 and 64. Bits 1, 2 and 4 never change an argument.
     */
    final class PlannerViewDefaults {
        /**
         * Bit 8 sets the hint to null, bit 16 sets interval to -1 and bit 32 sets threshold to -1.
         * When a bit is clear, interval or threshold stays 0. Example: mask 40 passes a null hint,
         * interval 0 and threshold -1.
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
         * Bit 8 forces showDetails to false whatever was passed. Bit 16 sets catColorId to -1,
         * otherwise it is 0. Example: mask 24 sends false and -1.
         */
        public static void showTaskList(PlannerView view, int firstPos, int taskCount, ArrayList<CategoryEntry> taskPool, boolean showDetails, int mask) {
            if ((mask & 8) != 0) showDetails = false;
            int catColorId = 0;
            if ((mask & 16) != 0) catColorId = -1;
            view.showTaskList(firstPos, taskCount, taskPool, showDetails, catColorId);
        }

        /**
         * closeTime is passed through as is unless bit 32 replaces it with -1. Bit 16 sets the
         * title to null and bit 64 sets dayPos to -1. Example: mask 80 keeps closeTime but sends a
         * null title and dayPos -1.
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
