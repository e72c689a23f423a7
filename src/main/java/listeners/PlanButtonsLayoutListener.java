/*
 * Fills in the three subscription plan buttons once the group has been laid out, because the
 * wording depends on the measured button width. On its first layout change it unregisters itself
 * and derives a text level and a font size from the three-month button's width. It then gives the
 * three-month, one-year and forever buttons a two- or three-part title span, an enabled and
 * checked state and the shared click listener. Each button tests the four flags in its own order,
 * and at the end the fragment is attached as the checked listener of the pro toggle group.
 */
package listeners;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.PurchaseFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.core.AppContext;
import app.format.SpanHelper;
import app.presenter.ReminderHelper;

public final class PlanButtonsLayoutListener implements View.OnLayoutChangeListener {

    public final PurchaseFragment fragment;

    public final ViewGroup group;

    /**
     * Click listener shared by all three buttons; it also supplies levelFor and fontSizeFor.
     */
    public final PurchaseFragment.PlanClickListener listener;

    /**
     * When false, the three-month and one-year buttons show as unavailable and disabled; the
     * forever button never reads this flag.
     */
    public final boolean available;

    public final boolean purchased;

    public final boolean pro;

    public final boolean trialAvailable;

    public PlanButtonsLayoutListener(
            final PurchaseFragment fragment, final ViewGroup group, final PurchaseFragment.PlanClickListener listener,
            final boolean available, final boolean purchased, final boolean pro, final boolean trialAvailable) {
        this.fragment = fragment;
        this.group = group;
        this.listener = listener;
        this.available = available;
        this.purchased = purchased;
        this.pro = pro;
        this.trialAvailable = trialAvailable;
    }

    @Override
    public void onLayoutChange(
            final View v, final int left, final int top, final int right, final int bottom,
            final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // Removed first so the texts are built once per registration, not again on every later
        // layout change.
        v.removeOnLayoutChangeListener(this);
        final Resources resources = fragment.getResources();
        // group must contain three_month_button, since its width is read without a null check; the
        // m_2.d1 result for that width sizes the text on all three buttons.
        final float buttonWidth = m_2.d1(
                group.findViewById(R.id.three_month_button).getWidth(), resources);
        final int level = PurchaseFragment.PlanClickListener.levelFor(listener, buttonWidth);
        final float fontSize = PurchaseFragment.PlanClickListener.fontSizeFor(listener, buttonWidth);
        // Three month button
        MaterialButton button = group.findViewById(R.id.three_month_button);
        if (button != null) {
            String title;
            String description;
            button.setMaxLines(2);
            // Branch order decides the outcome: available, then purchased, then pro, then
            // trialAvailable. For example, available true, purchased false and pro true shows
            // purchased, checked and disabled here.
            if (!available) {
                title = ReminderHelper.encodeString(fragment.getString(R.string.three_months));
                description = fragment.getString(R.string.unavailable_plan);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                button.setEnabled(false);
            } else if (purchased) {
                // With purchased set, pro picks between the purchased and unavailable labels; in
                // both cases the button is disabled just below.
                if (pro) {
                    title = ReminderHelper.encodeString(fragment.getString(R.string.three_months));
                    description = fragment.getString(R.string.purchased);
                    button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                    button.setChecked(true);
                } else {
                    title = ReminderHelper.encodeString(fragment.getString(R.string.three_months));
                    description = fragment.getString(R.string.unavailable_plan);
                    button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                }
                button.setEnabled(false);
            } else if (pro) {
                title = ReminderHelper.encodeString(fragment.getString(R.string.three_months));
                description = fragment.getString(R.string.purchased);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                button.setChecked(true);
                button.setEnabled(false);
            } else if (trialAvailable) {
                title = ReminderHelper.encodeString(fragment.getString(R.string.three_months));
                description = fragment.getString(R.string.switch_to_plan);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
            } else {
                // Only this fallback shows a price from findTitle(0) as the third span part and
                // raises the limit to three lines; the free-trial text is shortened by fitText to
                // the width level.
                final String text = fragment.purchasePresenter.findTitle(0);
                title = ReminderHelper.encodeString(fragment.getString(R.string.three_months));
                description = ReminderHelper.encodeString(AppContext.fitText(fragment.
                        getString(R.string.seven_days_free), level));
                button.setText(SpanHelper.buildTitleSpan(title, description, text, fontSize));
                button.setMaxLines(3);
            }
            // The click listener is set in every branch, disabled buttons included.
            button.setOnClickListener(listener);
        }
        // One year button
        button = group.findViewById(R.id.one_year_button);
        if (button != null) {
            String title;
            String description;
            button.setMaxLines(2);
            if (!available) {
                title = ReminderHelper.encodeString(fragment.getString(R.string.one_year));
                description = fragment.getString(R.string.unavailable_plan);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                button.setEnabled(false);
            } else if (purchased) {
                // Here purchased is paired with trialAvailable, not pro.
                if (trialAvailable) {
                    title = ReminderHelper.encodeString(fragment.getString(R.string.one_year));
                    description = fragment.getString(R.string.purchased);
                    button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                    button.setChecked(true);
                } else {
                    title = ReminderHelper.encodeString(fragment.getString(R.string.one_year));
                    description = fragment.getString(R.string.unavailable_plan);
                    button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                }
                button.setEnabled(false);
            } else if (trialAvailable) {
                title = ReminderHelper.encodeString(fragment.getString(R.string.one_year));
                description = fragment.getString(R.string.purchased);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                button.setChecked(true);
                button.setEnabled(false);
            } else if (pro) {
                title = ReminderHelper.encodeString(fragment.getString(R.string.one_year));
                description = fragment.getString(R.string.switch_to_plan);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
            } else {
                // Same price-and-three-lines fallback as the three-month button, using index 1.
                final String text = fragment.purchasePresenter.findTitle(1);
                title = ReminderHelper.encodeString(fragment.getString(R.string.one_year));
                description = ReminderHelper.encodeString(AppContext.fitText(fragment.
                        getString(R.string.seven_days_free), level));
                button.setText(SpanHelper.buildTitleSpan(title, description, text, fontSize));
                button.setMaxLines(3);
            }
            button.setOnClickListener(listener);
        }
        // Forever button
        button = group.findViewById(R.id.forever_button);
        if (button != null) {
            String title;
            String description;
            button.setMaxLines(2);
            // There is no available check here: purchased alone gives purchased, checked and
            // disabled, and pro or trialAvailable both lead to switch_to_plan with the button left
            // enabled.
            if (purchased) {
                title = fragment.getString(R.string.forever);
                description = fragment.getString(R.string.purchased);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
                button.setChecked(true);
                button.setEnabled(false);
            } else if (pro) {
                title = fragment.getString(R.string.forever);
                description = fragment.getString(R.string.switch_to_plan);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
            } else if (trialAvailable) {
                title = fragment.getString(R.string.forever);
                description = fragment.getString(R.string.switch_to_plan);
                button.setText(SpanHelper.buildTitleSpan(title, description, null, fontSize));
            } else {
                // Unlike the other two buttons, these texts do not go through
                // ReminderHelper.encodeString; the price comes from index 2 and the description is
                // one_time_payment fitted to the level.
                final String text = fragment.purchasePresenter.findTitle(2);
                title = fragment.getString(R.string.forever);
                description = AppContext.fitText(fragment.getString(R.string.one_time_payment), level);
                button.setText(SpanHelper.buildTitleSpan(title, description, text, fontSize));
                button.setMaxLines(3);
            }
            button.setOnClickListener(listener);
        }
        // Pro radio group setup
        final MaterialButtonToggleGroup group = this.group.findViewById(R.id.pro_radio_group);
        if (group != null) {
            group.addOnButtonCheckedListener(fragment);
        }
    }
}
