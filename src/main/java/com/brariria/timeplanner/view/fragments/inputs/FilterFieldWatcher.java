/*
 * Reads one numeric filter field and copies its integer value into the presenter's edited
 * SearchFilter, then asks the attached view to redraw. beforeTextChanged saves the text as it was,
 * and afterTextChanged compares it with the new text, so an edit that leaves the text equal does
 * nothing. The key picks the path: "within=" writes the tasks or scheduled amount according to
 * mode, and "last=" writes the logged amount under block 3. Any other key is ignored. After the
 * write, labels are refreshed, the presenter clamps the value to its unit, and the unit spinners
 * are rebuilt, in that order.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.presenter.ItemEditPresenter2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.schedule.FilterRule;
import app.schedule.SearchFilter;

import app.ui3.TaskOptionsView;

import kotlin.jvm.internal.Intrinsics;

public final class FilterFieldWatcher implements TextWatcher {

    /**
     * Filter parameter this field edits. Only "within=" and "last=" lead to any update; other keys
     * make afterTextChanged a no-op.
     */
    @NotNull
    public final String key;

    @NotNull
    public final FilterSearchInputFragment fragment;

    /**
     * Block index given by the fragment. For "within=", 1 writes the tasks amount and 2 the
     * scheduled amount; any other value writes nothing but still refreshes labels, clamps and
     * rebuilds spinners for that mode.
     */
    public final int mode;

    @NotNull
    public final EditText field;

    /**
     * Text before the latest edit, captured in beforeTextChanged. It starts empty, so the first
     * edit that produces any text counts as a change.
     */
    @NotNull
    public String previousText;

    public FilterFieldWatcher(@NotNull final String key,
                              @NotNull final FilterSearchInputFragment fragment,
                              final int mode,
                              @NotNull final EditText field) {
        this.key = key;
        this.fragment = fragment;
        this.mode = mode;
        this.field = field;
        this.previousText = "";
    }

    @Override
    public final void beforeTextChanged(@Nullable final CharSequence charSequence, int i,
                                        int i1, int i2) {
        this.previousText = charSequence.toString();
    }

    @Override
    public final void onTextChanged(@Nullable final CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(@Nullable final Editable editable) {
        // Null-safe comparison of old and new text. For example, replacing "5" with "5" leaves
        // them equal, so nothing is written.
        if (!Intrinsics.areEqual(this.previousText, editable.toString())) {
            if (Intrinsics.areEqual(this.key, "within=")) {
                final ItemEditPresenter2 presenter = this.fragment.presenter;
                final int mode = this.mode;
                final String text = this.field.getText().toString();
                // An empty field counts as 0. Any other text must parse as an int, or parseInt
                // throws NumberFormatException and the change is ignored.
                final int value;
                try {
                    value = text.length() == 0
                            ? 0 : Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    return;
                }
                final SearchFilter filter = presenter.state.second;
                switch (mode) {
                    case 1:
                        filter.tasks.within.set(value);
                        // A nonzero task window with an empty scheduled selector turns on options
                        // 0 and 1 and redraws the mode's scheduled toggle group. A value of 0, or
                        // a selector that already has a choice, leaves the selector as it is.
                        if (value != 0) {
                            final FilterRule.LabeledSelector options = filter.tasks.scheduledOption;
                            if (options.isEmpty()) {
                                options.toggle(0, true);
                                options.toggle(1, true);
                                final TaskOptionsView optionsView = presenter.getView();
                                if (optionsView != null) {
                                    optionsView.refreshToggleGroups(mode);
                                }
                            }
                        }
                        break;
                    case 2:
                        filter.scheduled.within.set(value);
                        break;
                }
                // Labels for this mode's "within=" key are refreshed first, so their bold or
                // normal style follows the value just written.
                final TaskOptionsView optionsView = presenter.getView();
                if (optionsView != null) {
                    optionsView.refreshLabels(mode, "within=");
                }
                // Clamping runs before the spinners are rebuilt, so refreshUnitSpinners picks its
                // plural entries from the clamped amount rather than the typed one.
                presenter.clampValueToUnit(mode, "within=");
                final TaskOptionsView optionsView2 = presenter.getView();
                if (optionsView2 != null) {
                    optionsView2.refreshUnitSpinners(mode);
                }
            } else if (Intrinsics.areEqual(this.key, "last=")) {
                final ItemEditPresenter2 presenter = this.fragment.presenter;
                final String text = this.field.getText().toString();
                final int value;
                try {
                    value = text.length() == 0
                            ? 0 : Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    return;
                }
                final SearchFilter filter = presenter.state.second;
                // Logged amounts always go to block 3, whatever mode this watcher was built with.
                // The same block index is used for the refresh and clamp calls below.
                filter.logged.last.set(value);
                final TaskOptionsView optionsView2 = presenter.getView();
                if (optionsView2 != null) {
                    optionsView2.refreshLabels(3, "last=");
                }
                presenter.clampValueToUnit(3, "last=");
                final TaskOptionsView optionsView3 = presenter.getView();
                if (optionsView3 != null) {
                    optionsView3.refreshUnitSpinners(3);
                }
            }
        }
    }
}
