/*
 * Draws and wires a home-screen grid of nine cells, one widget at a time, from a layout string
 * kept per widget id. onUpdate hands each widget id to update, which splits the string into nine
 * cell descriptions plus two colors. It sets each cell's icon, background and icon tint, and gives
 * it a click that opens MainActivity with the cell's action number as the TYPE extra. onDeleted
 * hands the deleted ids to GridItemRemover so their layouts leave the stored preferences.
 */
package com.brariria.timeplanner.platform.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.activities.WidgetActionGridConfigActivity;

import app.assetpack.TaskUtils;
import app.list.MutableItemList;
import app.settings.AppSettings;

import renvaria.GridItemRemover;

/**
 * Home-screen action grid: nine cells, each opening one action of the app. The layout of each
 * widget is kept under AppSettings.actionGridWidgetPref plus the widget id.
 */
public final class ActionGridWidget extends AppWidgetProvider {

    /**
     * Cell view ids in layout order; index i here takes cell i of the layout string, and the array
     * length (9) sets the request-code stride used in update.
     */
    public static final int[] CELL_IDS = {
            R.id.widget_cell_0, R.id.widget_cell_1, R.id.widget_cell_2,
            R.id.widget_cell_3, R.id.widget_cell_4, R.id.widget_cell_5,
            R.id.widget_cell_6, R.id.widget_cell_7, R.id.widget_cell_8
    };

    @Override
    public void onUpdate(final Context context, final AppWidgetManager manager, final int[] widgetIds) {
        for (final int widgetId : widgetIds) {
            // Each widget is drawn on its own, so one widget's bad layout string does not change
            // how the others are built.
            update(context, manager, widgetId);
        }
    }

    /** A deleted widget's layout is dropped from the preferences. */
    @Override
    public void onDeleted(final Context context, final int[] widgetIds) {
        new GridItemRemover(widgetIds).invoke(new MutableItemList(TaskUtils.getPrefRepo()));
    }

    /**
     * Draws the widget from its layout string: nine "action_#color_option" cells, then the
     * background color and the icon color, separated by ';'.
     */
    public static void update(final Context context, final AppWidgetManager manager, final int widgetId) {
        // The string must split into at least eleven parts: indexes 0 to 8 are the cells, 9 the
        // background color and 10 the icon color.
        final String[] parts = AppSettings.getActionGridWidgetConfig(widgetId).split(";");
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_action_grid);
        views.setInt(R.id.widget_root, "setBackgroundColor", Color.parseColor(parts[9]));
        final int iconColor = Color.parseColor(parts[10]);
        for (int i = 0; i < CELL_IDS.length; i++) {
            // Only the first two '_' parts are read: cell[0] is the action number and cell[1] a
            // color that Color.parseColor accepts, such as "#RRGGBB".
            final String[] cell = parts[i].split("_");
            final int action = Integer.parseInt(cell[0]);
            views.setImageViewResource(CELL_IDS[i], WidgetActionGridConfigActivity.iconOf(action));
            views.setInt(CELL_IDS[i], "setBackgroundColor", Color.parseColor(cell[1]));
            views.setInt(CELL_IDS[i], "setColorFilter", iconColor);
            final Intent intent = new Intent(context, MainActivity.class)
                    .setAction("com.example.timeplanner.ACTION_CLICK_ACTION")
                    .putExtra("TYPE", action)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // PendingIntents that differ only in extras are matched as one, so each cell gets its
            // own request code, for example widget 4, cell 2 gives 4 * 9 + 2 = 38;
            // FLAG_UPDATE_CURRENT then only refreshes that cell's TYPE extra.
            views.setOnClickPendingIntent(CELL_IDS[i], PendingIntent.getActivity(context,
                    widgetId * CELL_IDS.length + i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.updateAppWidget(widgetId, views);
    }
}
