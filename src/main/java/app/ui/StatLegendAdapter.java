/*
 * Feeds the legend list of a statistics view from the stats range held by a StatsPresenter2,
 * filtered by statsType. Each row shows the owner's icon and title, a time value formatted by the
 * current value type, and its share of percentBase as a percentage. The row matching the range's
 * selected index is highlighted. A click asks the presenter to refresh the stats for that row, and
 * a long click asks it to record the row.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.format.BidiFormatter;
import app.presenter.ReminderHelper;
import app.presenter.StatsRange;
import app.presenter.StatsPresenter2;
import app.schedule.EventTimes;

import java.util.List;

public final class StatLegendAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

  public LayoutInflater inflater;

  public final StatsPresenter2 statsSource;

  /**
   * Passed to every range lookup, so one adapter shows a single category of stats.
   */
  public final int statsType;

  public final ListView listView;

  /**
   * Divisor for the percent column, starting at 1; the owner of the adapter is expected to set it,
   * because until then a row shows its raw time × 100. It is a float, so the division is done in
   * float arithmetic and a zero base gives Infinity or NaN instead of an exception.
   */
  public float percentBase;

  public StatLegendAdapter(
    final StatsPresenter2 statsSource_,
    final int statsType_,
    final ListView listView_
  ) {
    statsSource = statsSource_;
    statsType = statsType_;
    listView = listView_;
    inflater = LayoutInflater.from(listView_.getContext());
    percentBase = 1;

    // Long clicks must be switched on for the long-click listener to fire.
    listView.setOnItemClickListener(this);
    listView.setLongClickable(true);
    listView.setOnItemLongClickListener(this);
    listView.setAdapter(this);
  }

  @Override
  public int getCount() {
    final List<EventTimes> statsList = statsSource.range.getList(statsType);
    // An absent list counts as zero rows.
    return statsList != null ? statsList.size() : 0;
  }

  @Override
  public Object getItem(final int position) {
    return statsSource.range.getEntry(position, statsType);
  }

  @Override
  public long getItemId(final int position) {
    // Positions serve as ids because rows are only addressed by index in the range.
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    final View view;
    if (convertView == null) {
      view = inflater.inflate(R.layout.item_list_stat_legend, parent, false);
      // The three fields are looked up once per inflated row and kept in the tag, so recycled rows
      // skip findViewById.
      final StatLegendHolder viewHolder = new StatLegendHolder(
        (TextView)view.findViewById(R.id.item_field),
        (TextView)view.findViewById(R.id.value_field),
        (TextView)view.findViewById(R.id.percent_field)
      );
      view.setTag(viewHolder);
    } else {
      view = convertView;
    }
    final StatLegendHolder viewHolder;
    final Object tag = view.getTag();
    if (tag instanceof StatLegendHolder) {
      viewHolder = (StatLegendHolder)tag;
    } else {
      viewHolder = null;
    }
    if (viewHolder != null) {
      final EventTimes stat = statsSource.range.getEntry(position, statsType);
      // A null entry leaves the recycled row showing its previous content.
      if (stat != null) {
        viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(
          androidx.activity.m_2.Z(stat.owner, view.getContext()), null, null, null);
        viewHolder.nameView.setText(stat.owner.getTitle());

        long timeValue = stat.getTime(statsType);
        // Value type 0 gives a detailed duration, 2 a formatted long and 3 seconds; any other type
        // leaves the value empty.
        final int valueType = StatsRange.getCurrentType();
        viewHolder.valueView.setText(
          valueType == 0
          ? BidiFormatter.formatDurationDetailed(timeValue, false, false, false) :
          valueType == 2
          ? ReminderHelper.formatLong(timeValue) :
          valueType == 3
          ? BidiFormatter.formatSeconds(timeValue) : "");
        // For example, a time of 300 against a base of 1200 gives 300 / 1200 × 100 = 25, which is
        // then formatted as a percent.
        viewHolder.percentView.setText(
          BidiFormatter.formatPercent(BidiFormatter.formatDecimal(timeValue / percentBase * 100)));

        // The highlight follows the range's selected index, so a selection change needs a list
        // refresh before it shows.
        view.setBackgroundColor(
          statsSource.range.getSelectedIndex(statsType) == position
          ? TaskUtils.accentTransColor : TaskUtils.primaryLightColor);
      }
    }
    return view;
  }


  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    statsSource.refreshStats(position, statsType);
  }

  @Override
  public boolean onItemLongClick(
    final AdapterView<?> parent, final View view, final int position, final long id) {
    statsSource.recordStat(position, statsType);
    // Returning true consumes the long press, so no item click follows it.
    return true;
  }

  /**
   * Holds the three text fields of one legend row, stored as the row's tag.
   */
  public static final class StatLegendHolder {

    public final TextView nameView;

    public final TextView valueView;

    public final TextView percentView;

    public StatLegendHolder(final TextView titleView_, final TextView valView_, final TextView percentView_) {
      nameView = titleView_;
      valueView = valView_;
      percentView = percentView_;
    }
  }
}
