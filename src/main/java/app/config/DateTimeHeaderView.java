/*
 * Renders the header of a date-time picker as six fields (year, month, day, hours, minutes,
 * seconds), an AM/PM label and two separators, all driven by a PickerModel. The constructor
 * inflates the layout, shows or hides each field from the model's mask, then fills text and
 * colours. onMeasure sizes the text from the measured width or height and switches how months are
 * labelled, redrawing the month when that changes. The update methods render only child index 0,
 * and clicks are forwarded to the model's swap or rotate.
 */
package app.config;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;

import app.collections.ArrayUtils;
import app.config.PickerModel;
import app.text.BidiUtils;
import app.lang.StringUtils;

@SuppressLint("ViewConstructor")
public final class DateTimeHeaderView extends LinearLayout implements View.OnClickListener {

	/**
	 * Month label style read by updateMonth: 2 until the first measure, after which onMeasure sets
	 * 0 or 1.
	 */
	public int mode;

	/**
	 * Order is year, month, day, hours, minutes, seconds; each position matches the same index in
	 * the model's mask and in the swap calls made by onClick.
	 */
	public TextView[] digitViews;
	public TextView amPmView;
	public TextView minuteSeparatorView;
	public TextView secondSeparatorView;

	public final PickerModel controller;

	public DateTimeHeaderView(Context context, PickerModel controller) {
		super(context);
		this.controller = controller;
		mode = 2;
		View layout = LayoutInflater.from(context).inflate(R.layout.header, this, true);
		digitViews = new TextView[]{
			layout.findViewById(R.id.start_year),
			layout.findViewById(R.id.start_month),
			layout.findViewById(R.id.start_day),
			layout.findViewById(R.id.start_hours),
			layout.findViewById(R.id.start_minutes),
			layout.findViewById(R.id.start_seconds)
		};
		amPmView = layout.findViewById(R.id.start_am_pm_label);
		minuteSeparatorView = layout.findViewById(R.id.start_separator_minutes);
		secondSeparatorView = layout.findViewById(R.id.start_separator_seconds);
		controller.shuffle();
		for (int i = 0, length = digitViews.length; i < length; ++i) {
			// Visibility 0 is View.VISIBLE and 8 is View.GONE, so a false mask entry removes the
			// field from layout rather than leaving a gap.
			digitViews[i].setVisibility(this.controller.getMask()[i] ? 0 : 8);
		}
		updateSeparator(R.id.start_separator_dt, this.controller.getMask());
		// The colon before minutes needs hours plus minutes or seconds; a mask showing hours and
		// seconds only still gets it, while hours alone does not.
		minuteSeparatorView.setVisibility(this.controller.getMask()[3] && (this.controller.getMask()[4] || this.controller.getMask()[5]) ? 0 : 8);
		secondSeparatorView.setVisibility(this.controller.getMask()[4] && this.controller.getMask()[5] ? 0 : 8);
		// Shown only in the mode where updateHour uses a 12-hour clock and only when hours are
		// visible.
		amPmView.setVisibility(!this.controller.isVisible() && this.controller.getMask()[3] ? 0 : 8);
		this.controller.shuffle();
		updateAll();
		updateColors();
		for (TextView view : digitViews) {
			view.setOnClickListener(this);
		}
		// Separators get no listener, so clicks land only on the fields and the AM/PM label.
		amPmView.setOnClickListener(this);
	}

	// Scales the header text to the available space and picks the month label style.
	@Override
	public final void onMeasure(int i, int i1) {
		int size1 = MeasureSpec.getSize(i);
		int size2 = MeasureSpec.getSize(i1);
		if (size1 > 0 && size2 > 0) {
			float f, m;
			// When width is at most height the font factor scales the width, otherwise the height;
			// for example a 400x800 spec with the model not ready, visible and open gives 400 *
			// 0.2 = 80 px.
			if (size1 <= size2) {
				if (!controller.isReady() && controller.isVisible()) {
					m = size1;
					if (controller.isOpen()) {
						f = 0.2f;
					}
					else {
						f = 0.23f;
					}
				}
				else {
					f = 0.16f;
					m = size1;
				}
			}
			else {
				if (!controller.isReady() || !controller.isSolved()) {
					if (controller.isReady()) {
						f = 0.235f;
						m = size2;
					}
					else {
						controller.shuffle();
						if (!controller.isOpen()) {
							f = 0.35f;
						}
						else {
							f = 0.33f;
						}
						m = size2;
					}
				}
				else {
					f = 0.2f;
					m = size2;
				}

			}
			float f1 = m * f;
			// The computed size is capped by the dimension resource, so large screens stop growing
			// the text.
			f1 = Math.min(f1, (float)getContext().getResources().getDimensionPixelSize(R.dimen.dtp_extra_extra_extra_large_font_size_limit));

			float f2 = m_2.d1(size1, getContext().getResources());
			final int mode;
			// Thresholds differ by orientation and model state: 280 when width is at most height,
			// 340 when ready and solved in a wider spec, otherwise 300; exceeding one picks mode
			// 1.
			if (size1 <= size2 ? f2 > 280.0F : controller.isReady() && controller.isSolved() ? f2 > 340.0F : f2 > 300.0F) {
				mode = 1;
			} else {
				mode = 0;
			}
			// The second separator's current size serves as the record of the last applied size,
			// so text is only reset when it changes; the AM/PM label gets 65 percent, e.g. 80 px
			// gives 52 px.
			if (f1 != secondSeparatorView.getTextSize()) {
				float f3 = f1 * 0.65f;
				for (int k = 0; k < digitViews.length; ++k) {
					digitViews[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, f1);
				}
				amPmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (f3));
				minuteSeparatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (f1));
				secondSeparatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (f1));
			}
			if (mode != this.mode) {
				this.mode = mode;
				updateMonth(0);
				// Only index 0 maps to a view, so this second call returns without effect.
				updateMonth(1);
			}
		}
		super.onMeasure(i, i1);
	}

	/**
	 * Shrinks to 0.85 at 27.5 percent of 544 ms (about 150 ms), overshoots to 1.1 at 69 percent
	 * (about 375 ms), then settles at 1; the optional 300 ms delay postpones the start.
	 */
	public static void pulse(TextView view, boolean delayed) {
		Keyframe k0 = Keyframe.ofFloat(0, 1);
		Keyframe k1 = Keyframe.ofFloat(0.275f, 0.85f);
		Keyframe k2 = Keyframe.ofFloat(0.69f, 1.1f);
		Keyframe k3 = Keyframe.ofFloat(1, 1);
		ObjectAnimator pn = ObjectAnimator.ofPropertyValuesHolder(view,
			PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3),
			PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3)
		);
		pn.setDuration(544);
		if (delayed) {
			pn.setStartDelay(300);
		}
		pn.start();
	}

	public final void animateSelected(boolean delayed) {
		// Only rank 0 has a highlighted digit, the same one updateColors recolours.
		if (controller.getRank() == 0) {
			pulse(digitViews[controller.getIndex()], delayed);
		}
	}

	public final void updateAmPm(int i1) {
		if (!controller.isVisible()) {
			if (0 == i1) {
				// A half-of-day of 0 shows getName, any other value getTitle.
				amPmView.setText(controller.getChildren()[i1].getHalfOfDay() == 0 ? controller.getName() : controller.getTitle());
			}
		}
	}

	public final void updateDay(int i) {
		TextView view = null;
		switch (i) {
			case 0:
				view = digitViews[2];
				break;
		}
		if (view == null) {
			return;
		}
		view.setText(BidiUtils.formatNumber(controller.getChildren()[i].getDayOfMonth(), controller.getWidth()));
	}

	public final void updateColors() {
		int color = m_2.l(controller.getHeight(), 0.77f);
		for (TextView textView : digitViews) {
			textView.setTextColor(color);
		}
		amPmView.setTextColor(color);
		minuteSeparatorView.setTextColor(color);
		secondSeparatorView.setTextColor(color);
		if (controller.getRank() == 0) {
			// Must run after the loop above so the selected field's colour overrides the shared
			// one.
			digitViews[controller.getIndex()].setTextColor(controller.getCount());
		}
	}

	public final void updateHour(int i) {
		TextView view = null;
		switch (i) {
			case 0:
				view = digitViews[3];
				break;
		}
		if (view == null) {
			return;
		}
		int i1 = controller.getChildren()[i].getHourOfDay();
		final String str;
		if (controller.isVisible()) {
			str = BidiUtils.formatNumber(i1, controller.getWidth());
		} else {
			// Converts to a 12-hour face: 0 becomes 12, 13 becomes 1, and 12 stays 12.
			int j = i1 % 12;
			if (j == 0) {
				j = 12;
			}
			str = BidiUtils.formatNumber(j, controller.getWidth());
		}
		view.setText(str);
	}

	public final void updateAll() {
		updateYear(0);
		updateMonth(0);
		updateDay(0);
		updateHour(0);
		updateMinute(0);
		updateSecond(0);
		// Every field reads child 0, and the model's shuffle is called only after all of them are
		// written.
		updateAmPm(0);
		controller.shuffle();
	}

	public final void updateMinute(int i) {
		TextView view = null;
		switch (i) {
			case 0:
				view = digitViews[4];
				break;
		}
		if (view == null) {
			return;
		}
		int i1 = controller.getChildren()[i].getMinuteOfHour();
		// A value of 60 is shown as 00 rather than as an out-of-range minute.
		if (i1 == 60) {
			i1 = 0;
		}
		view.setText(BidiUtils.formatNumber(i1, controller.getWidth()));
	}

	public final void updateMonth(int i) {
		TextView view = null;
		switch (i) {
			case 0:
				view = digitViews[1];
				break;
		}
		if (view == null) {
			return;
		}
		final String str;
		int i1 = controller.getChildren()[i].getMonthOfYear();
		// Mode 0 always falls back to the number; modes 1 and 2 use tags or labels, falling back
		// to the number when the lookup yields null.
		switch (mode) {
			case 1:
				str = ArrayUtils.getOrNull(i1, controller.getTags());
				break;
			case 2:
				str = ArrayUtils.getOrNull(i1, controller.getLabels());
				break;
			default:
				str = null;
				break;
		}
		view.setText(str != null ? str : BidiUtils.formatNumber(i1, controller.getWidth()));
	}

	public final void updateSecond(int i) {
		TextView view = null;
		switch (i) {
			case 0:
				view = digitViews[5];
				break;
		}
		if (view == null) {
			return;
		}
		int i1 = controller.getChildren()[i].getSecondOfMinute();
		// A value of 60 is shown as 00, matching updateMinute.
		if (i1 == 60) {
			i1 = 0;
		}
		view.setText(BidiUtils.formatNumber(i1, controller.getWidth()));
	}

	// Visible when the date and time parts are either both shown or both hidden.
	public final void updateSeparator(int res, boolean[] value) {
		View view = findViewById(res);
		if (view == null) {
			return;
		}
		boolean timeMask = value[3] || value[4] || value[5];
		boolean dateMask = value[0] || value[1] || value[2];
		int mask = timeMask ? 0 : 1;
		int b1 = dateMask ? 0 : 1;
		// With only date fields visible, timeMask is false and dateMask true, so the flags differ
		// and the separator is GONE.
		view.setVisibility(mask != b1 ? 8 : 0);
	}

	public final void updateYear(int i) {
		TextView view = null;
		switch (i) {
			case 0:
				view = digitViews[0];
				break;
		}
		if (view == null) {
			return;
		}
		// Uses formatYear rather than formatNumber, with the same width from the model.
		view.setText(BidiUtils.formatYear(controller.getChildren()[i].getYear(), controller.getWidth()));
	}

	@Override
	public final void onClick(View view) {
		Integer id = view != null ? view.getId(): null;
		// Each nested test checks one field in array order; a match on position k ends in swap(k,
		// 0) in the matching else branch below, and a match on the AM/PM label calls rotate(0).
		if (id == null || !id.equals(digitViews[0].getId())) {
			if (id == null || !id.equals(digitViews[1].getId())) {
				if (id == null || !id.equals(digitViews[2].getId())) {
					if (id == null || !id.equals(digitViews[3].getId())) {
						if (id == null || !id.equals(digitViews[4].getId())) {
							if (id == null || !id.equals(digitViews[5].getId())) {
								if (StringUtils.areEqual(id, null)) {
									controller.swap(0, 1);
								} else {
									if (StringUtils.areEqual(id, null)) {
										controller.swap(1, 1);
									} else {
										if (StringUtils.areEqual(id, null)) {
											controller.swap(2, 1);
										} else {
											if (StringUtils.areEqual(id, null)) {
												controller.swap(3, 1);
											} else {
												if (StringUtils.areEqual(id, null)) {
													controller.swap(4, 1);
												} else {
													if (StringUtils.areEqual(id, null)) {
														controller.swap(5, 1);
													} else {
														if (id == null || !id.equals(amPmView.getId())) {
															if (StringUtils.areEqual(id, null)) {
																controller.rotate(1);
															}
														} else {
															controller.rotate(0);
														}
													}
												}
											}
										}
									}
								}
							}
							else
							{
								controller.swap(5, 0);
							}
						} else {
							controller.swap(4, 0);
						}
					} else {
						controller.swap(3, 0);
					}
				} else {
					controller.swap(2, 0);
				}
			} else {
				controller.swap(1, 0);
			}
		} else {
			controller.swap(0, 0);
		}
	}

}
