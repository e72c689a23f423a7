/*
 * Drives the main screen's reminder logic and passes display calls to a ReminderView held through
 * a WeakReference, so the presenter does not keep the view alive. Each forwarding method does
 * nothing when the reference is unset or the view has been collected. onReload counts launches,
 * may open one prompt (purchase, rate, social or backup reminder), then handles the changelog.
 * detachView clears the reference so no later call reaches a detached view.
 */
package app.presenter;

import java.lang.ref.WeakReference;

import app.ui4.BillingView;
import app.mvp.BasePresenter;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import app.prefs.PrefItem;
import app.settings.DateCache;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import java.lang.Object;
import view.ReminderView;

public final class ReminderPresenter extends BasePresenter
{
	public WeakReference<ReminderView> viewRef;

	public final void refreshView()
	{
		ReminderView v = null;

		WeakReference ref = this.viewRef;

		if ((ref != null))
			v = (ReminderView) ref.get();

		if((v != null))
			v.setLoggingText(ReminderHelper.getLoggingModel().text);
	}

	@Override
	public final void onReload()
	{
		PrefItem.IntPref intPref = AppSettings.countLaunchesPref;
		// The count includes this launch. It is saved after the prompt checks, including when the
		// D0 check skips them.
		int count = intPref.get().intValue() + 1;

		if (!androidx.activity.m_2.D0().isChecked())
		{
			boolean flag = true;

			// Prompts are tried in priority order. Every 7th launch, or a downloaded update,
			// starts the purchase flow. Otherwise every 30th launch shows the rate dialog unless
			// rateShownPref is set, and every 25th launch shows the social dialog unless
			// socialShownPref is set. Anything else falls through to the backup check. For
			// example, launch 30 (30 % 7 = 2) with no downloaded update reaches the rate dialog,
			// while launch 35 starts the purchase flow.
			if (((count % 7 != 0) && !AppSettings.isUpdateDownloadedPref.get()))
			{
				if ((count % 30 != 0) || AppSettings.rateShownPref.get())
				{
					if ((count % 25 != 0) || AppSettings.socialShownPref.get())
					{
						java.lang.Long lastBackupMillis = SettingsKeys.lastBackupLdtMillis.get();

						// With no backup recorded, the stored millis are -1, which in UTC falls on
						// the day before the epoch. Today is therefore after it, and since falls
						// back to the first-launch date.
						LocalDate time = (new LocalDateTime(lastBackupMillis.longValue(), DateTimeZone.UTC)).toLocalDate();
						LocalDate ld = new LocalDate(SettingsKeys.lastBackupRemindedLdMillis.get().longValue(), DateTimeZone.UTC);
						LocalDate since = time;

						if ((lastBackupMillis.longValue() == -1L))
							since = new LocalDate(SettingsKeys.firstLaunchLdMillis.get().longValue(), DateTimeZone.UTC);

						if (DateCache.getToday().isAfter(time) && DateCache.getToday().isAfter(ld))
						{
							int days = Days.daysBetween(ld, DateCache.getToday()).getDays();

							PrefItem.IntPref pref = SettingsKeys.remindBackupEvery;

							// Two spans must both pass: the days since the last reminder must
							// reach half the interval (integer division), and the days since the
							// last backup must reach the whole interval. With an interval of 14, a
							// reminder 7 days ago and a backup 20 days ago show the reminder; 6
							// days since the reminder does not.
							if ((days >= pref.get().intValue() / 2)
								&& Days.daysBetween(since, DateCache.getToday()).getDays() >= pref.get().intValue())
							{
								androidx.activity.m_2.Q().showBackupReminder();
							}
						}
					}
					else
					{
						androidx.activity.m_2.Q().showSocialDialog();
					}
				}
				else
				{
					androidx.activity.m_2.Q().showRateDialog();
				}
			}
			else
			{
				((BillingView) androidx.activity.m_2.m0().get("UPDATE_MNG", null)).startPurchase();
			}
		}

		AppSettings.countLaunchesPref.set(count);

		// version of the changelog that was last shown
		intPref = AppSettings.changelogVPref;
		int value = intPref.get();

		// A stored -1 hides the menu instead of showing a changelog, and any stored value below
		// 322006 shows the changelog. The value is then overwritten, so the next launch does
		// neither.
		if (value == -1)
		{
			androidx.activity.m_2.D0().hideMenu();
		}
		else if (value < 322006)
		{
			androidx.activity.m_2.Q().showChangelog();
		}

		intPref.set(322006);
	}

	public final void showMessage(String message)
	{
		ReminderView v = null;

		WeakReference ref = this.viewRef;

		if ((ref != null))
			v = (ReminderView) ref.get();

		if (v != null)
			v.showMessage(message);
	}

	@Override
	public final void detachView(Object owner)
	{
		super.detachView(owner);

		this.viewRef = null;
	}

	/** The attached main view, or null when it has gone. */
	public final ReminderView getMainViewModel()
	{
		WeakReference<ReminderView> ref = this.viewRef;

		return ref != null ? ref.get() : null;
	}

	public final void attachMainView(ReminderView view)
	{
		this.viewRef = new WeakReference<>(view);
	}

	public final void showProgress()
	{
		ReminderView v = getMainViewModel();

		if (v != null)
			v.showProgress();
	}

	public final void hideProgress()
	{
		ReminderView v = getMainViewModel();

		if (v != null)
			v.hideProgress();
	}

	public final void showError()
	{
		ReminderView v = getMainViewModel();

		if (v != null)
			v.showError();
	}

	public final void closeDialogs()
	{
		ReminderView v = getMainViewModel();

		if (v != null)
			v.closeDialogs();
	}

	public final void onFilterChosen()
	{
		ReminderView v = getMainViewModel();

		if (v != null)
			v.onFilterChosen();
	}

	@Override
	public final void refresh()
	{
		ReminderView v = getMainViewModel();

		if (v != null)
			v.refresh();
	}

	/** A form changed what the main screen shows. */
	public final void requestRedraw()
	{
		refresh();
	}
}
