/*
 * Contract for a timeline view that is cleared, or filled from an array of ids.
 */
package app.ui4;

import app.mvp.BaseView;

public interface TimelineView extends BaseView {

    void clearTimeline();

    void showTimeline(long[] ids);
}
