/*
 * Fills in the silver, gold and platinum donation buttons once the group is laid out, first
 * unregistering itself so this happens once per registration. The silver button's width sets one
 * text level and font size for all three. Each button gets pricePattern as the first span part, a
 * description fitted to the level, the presenter's title for index 3, 4 or 5 as the third part, a
 * three-line limit and the shared click listener.
 */
package listeners;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.PurchaseFragment;

import app.core.AppContext;
import app.format.SpanHelper;

public final class PurchaseButtonsLayoutListener implements View.OnLayoutChangeListener {

    public final PurchaseFragment fragment;

    public final ViewGroup group;

    public final PurchaseFragment.PlanClickListener listener;

    /**
     * Used unchanged as the first part of every button's span.
     */
    public final String pricePattern;

    public PurchaseButtonsLayoutListener(
            final PurchaseFragment fragment,
            final ViewGroup group,
            final PurchaseFragment.PlanClickListener listener,
            final String pricePattern) {
        this.fragment = fragment;
        this.group = group;
        this.listener = listener;
        this.pricePattern = pricePattern;
    }

    @Override
    public void onLayoutChange(
            final View v,
            final int left,
            final int top,
            final int right,
            final int bottom,
            final int oldLeft,
            final int oldTop,
            final int oldRight,
            final int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        final Resources resources = fragment.getResources();
        // All three buttons must exist in group: none of the lookups is null-checked, and the
        // silver button's width is read before any text is set.
        final float buttonWidth = m_2.d1(
                group.findViewById(R.id.donate_silver_button).getWidth(), resources);
        final int level = PurchaseFragment.PlanClickListener.levelFor(listener, buttonWidth);
        final float fontSize = PurchaseFragment.PlanClickListener.fontSizeFor(listener, buttonWidth);
        Button button = group.findViewById(R.id.donate_silver_button);
        // Indices 3 to 5 follow the 0 to 2 used for the plan buttons.
        String title = fragment.purchasePresenter.findTitle(3);
        String description = AppContext.fitText(fragment.getString(R.string.donate_to_what_silver), level);
        button.setText(SpanHelper.buildTitleSpan(pricePattern, description, title, fontSize));
        button.setMaxLines(3);
        button.setOnClickListener(listener);

        button = group.findViewById(R.id.donate_gold_button);
        title = fragment.purchasePresenter.findTitle(4);
        description = AppContext.fitText(fragment.getString(R.string.donate_to_what_gold), level);
        button.setText(SpanHelper.buildTitleSpan(pricePattern, description, title, fontSize));
        button.setMaxLines(3);
        button.setOnClickListener(listener);

        button = group.findViewById(R.id.donate_platinum_button);
        title = fragment.purchasePresenter.findTitle(5);
        description = AppContext.fitText(fragment.getString(R.string.donate_to_what_platinum), level);
        button.setText(SpanHelper.buildTitleSpan(pricePattern, description, title, fontSize));
        button.setMaxLines(3);
        button.setOnClickListener(listener);
    }
}
