package app.ui3;

/**
 * Adds the simple reminder form's time values, day buttons, repeat, dates and time block to BaseTaskView.
 */
public interface DetailView extends BaseTaskView {
    void updateTimeValues();

    void refreshDayButtons();

    void onRepeatChanged();

    void updateDateViews();

    void inflateTimeBlock();
}
