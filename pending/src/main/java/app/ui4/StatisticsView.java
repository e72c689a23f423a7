package app.ui4;

import app.icons.IconLabel;

import snack.ViewCallbacks;

import app.mvp.BaseView;

/**
 * Statistics screen contract. It also receives ViewCallbacks and exposes its chart label.
 */
public interface StatisticsView extends BaseView, ViewCallbacks {
    IconLabel getChart();

    void setChartRange(int newMode);

    boolean isChartVisible();
}
