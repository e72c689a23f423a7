/*
 * Lets the user edit one home-screen widget's grid of nine cells, each holding an action and a
 * color, plus a background color. onCreate reads the widget id from the launching intent, splits
 * the stored config on ';' into parts and fills the grid. A tap on a cell sets selected. The
 * action, color and palette buttons open choosers whose answers come back through setAction,
 * setPrimaryColor and setAccentColor, each rewriting parts in place. Apply joins parts again,
 * saves it under the widget's key, redraws the widget and returns RESULT_OK.
 */
package com.brariria.timeplanner.view.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.platform.receivers.ActionGridWidget;
import com.galberen.androidcore.activities.StatefulActivity;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.ChooserPresenter;
import app.settings.AppSettings;
import app.ui.ScreenNavigator;
import app.ui3.ColorView;
import app.ui4.DialogManager;

/**
 * Sets up an action grid widget: a tapped cell is chosen, then its action (MENU_DLG mode 1) and
 * its color, from the list (COLOR_LIST_DLG mode 1) or the wheel (COLOR_PALETTE_DLG mode 1), are
 * picked. The chooser dialogs reach this screen through WIDGET_ACTION_GRID_PRES. Apply stores the
 * layout and draws the widget.
 */
public final class WidgetActionGridConfigActivity extends StatefulActivity
        implements ColorView, AdapterView.OnItemClickListener, View.OnClickListener {

    /** The actions that can be chosen, in the order of R.array.widget_action_entries. */
    public static final int[] ACTION_IDS = {5, 4, 9, 3, 11, 7, 20, 21};
    /**
     * Icons are matched to ACTION_IDS by index, so both arrays must keep the same length and
     * order.
     */
    public static final int[] ACTION_ICONS = {
            R.drawable.icb_task, R.drawable.icb_act_sch, R.drawable.icb_act_log, R.drawable.icb_note,
            R.drawable.icb_timer, R.drawable.icb_rem_notif, R.drawable.icb_day, R.drawable.icb_month
    };

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no extras or no id, and onCreate then
     * finishes at once.
     */
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /** The nine cells' "action_#color_option" parts, then the background and icon colors. */
    public String[] parts;
    /**
     * Index 0..8 of the cell being edited. It starts at 0, so the first cell is selected until
     * another is tapped.
     */
    public int selected;
    public ChooserPresenter presenter;
    public ScreenNavigator navigator;
    public CellAdapter adapter;
    public GridView grid;

    /**
     * Linear search of ACTION_IDS. An action not in the table, such as 12, gets the generic grid
     * icon instead of failing.
     */
    public static int iconOf(final int action) {
        for (int i = 0; i < ACTION_IDS.length; i++) {
            if (ACTION_IDS[i] == action) {
                return ACTION_ICONS[i];
            }
        }
        return R.drawable.icb_grid;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving without Apply cancels the widget.
        setResult(RESULT_CANCELED);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // Each cell part is split again on '_' wherever it is read, so every one of parts[0..8]
        // must hold an action id and a color; parts[9] is the background color.
        parts = AppSettings.getActionGridWidgetConfig(widgetId).split(";");
        setContentView(R.layout.activity_widget_action_grid_config);
        grid = findViewById(R.id.widget_cells_grid);
        grid.setBackgroundColor(Color.parseColor(parts[9]));
        adapter = new CellAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        findViewById(R.id.action_button).setOnClickListener(this);
        findViewById(R.id.color_button).setOnClickListener(this);
        findViewById(R.id.palette_button).setOnClickListener(this);
        findViewById(R.id.apply_button).setOnClickListener(this);

        navigator = new ScreenNavigator(this);
        // The global chooser slot points at this screen's navigator while it is open, and
        // onDestroy hands it back.
        AppContext.chooserPresenter = navigator;
        presenter = (ChooserPresenter) m_2.o0().get("WIDGET_ACTION_GRID_PRES", null);
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView(this);
        }
        // Restores the main activity's navigator only if the slot still holds this one, so a newer
        // screen that took the slot over is not overwritten.
        if (navigator != null && AppContext.chooserPresenter == navigator) {
            AppContext.chooserPresenter = AppContext.activity != null ? AppContext.activity.navigator : null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Only the highlight moves; parts stays untouched until a chooser answers.
        selected = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        final DialogManager dialogs = m_2.Q();
        switch (v.getId()) {
            case R.id.action_button: {
                // The part before '_' is the action id. checked stays -1 when that id is not in
                // ACTION_IDS, and a repeated id would match its last position because the loop
                // does not stop early.
                final int action = Integer.parseInt(parts[selected].split("_")[0]);
                int checked = -1;
                for (int i = 0; i < ACTION_IDS.length; i++) {
                    if (ACTION_IDS[i] == action) checked = i;
                }
                dialogs.showChoices(checked, getResources().getStringArray(R.array.widget_action_entries));
                break;
            }
            case R.id.color_button:
                // The part after '_' is the cell's color, parsed back to an int before it is
                // handed to the dialog.
                dialogs.showDuration(Color.parseColor(parts[selected].split("_")[1]));
                break;
            case R.id.palette_button:
                dialogs.showCount(Color.parseColor(parts[selected].split("_")[1]));
                break;
            case R.id.apply_button: {
                // Joining with ';' rebuilds the same layout that onCreate split, stored under the
                // widget pref key followed by the widget id.
                TaskUtils.getPrefRepo().putString(AppSettings.actionGridWidgetPref.key + widgetId, String.join(";", parts));
                ActionGridWidget.update(this, AppWidgetManager.getInstance(this), widgetId);
                setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
                finish();
                break;
            }
        }
    }

    /** The action chosen for the selected cell, as its position in ACTION_IDS. */
    public void setAction(final int position) {
        final String[] cell = parts[selected].split("_");
        // position indexes ACTION_IDS, so it must be 0..7. For example, cell "5_#FF336699" with
        // position 1 becomes "4_#FF336699" and keeps its color.
        cell[0] = String.valueOf(ACTION_IDS[position]);
        parts[selected] = String.join("_", cell);
        adapter.notifyDataSetChanged();
    }

    /** The color chosen for the selected cell. */
    @Override
    public void setPrimaryColor(final int color) {
        final String[] cell = parts[selected].split("_");
        // %08X keeps all four bytes with alpha first, so 0xFF336699 becomes "#FF336699". A fully
        // transparent color still gets eight digits, which Color.parseColor reads back.
        cell[1] = String.format("#%08X", color);
        parts[selected] = String.join("_", cell);
        adapter.notifyDataSetChanged();
    }

    /** The color chosen for the grid background. */
    @Override
    public void setAccentColor(final int color) {
        parts[9] = String.format("#%08X", color);
        // The cells are not redrawn because only the background changed.
        grid.setBackgroundColor(color);
    }

    /** The nine cells, each in its color with its action's icon; the selected one is marked. */
    public final class CellAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Always nine cells, whatever the length of parts, so indices 9 and up never appear as
            // cells.
            return 9;
        }

        @Override
        public Object getItem(final int position) {
            return parts[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A recycled cell is reused only if it is a TextView; otherwise a fresh one is made.
            final TextView view = convertView instanceof TextView ? (TextView) convertView
                    : new TextView(parent.getContext());
            final String[] cell = parts[position].split("_");
            view.setCompoundDrawablesWithIntrinsicBounds(0, iconOf(Integer.parseInt(cell[0])), 0, 0);
            view.setBackgroundColor(Color.parseColor(cell[1]));
            // Unselected cells are dimmed to 60% so the selected one stands out.
            view.setAlpha(position == selected ? 1.0f : 0.6f);
            view.setPadding(16, 16, 16, 16);
            return view;
        }
    }
}
