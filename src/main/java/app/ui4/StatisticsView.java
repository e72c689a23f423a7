package app.ui4;

import app.icons.IconLabel;

import app.config.ResourceConfig;

import app.mvp.BaseView;

/**
 * Statistics screen contract. It is also the ResourceConfig and exposes its chart label.
 */
public interface StatisticsView extends BaseView, ResourceConfig {
    IconLabel getChart();

    void setWeekStart(int weekStart);

    boolean is24HourFormat();
}
