/*
 * Runs the form for one category. It builds the name, order, parent, icon, color, description,
 * merge and reminder controls, sends their clicks and switch changes to an EditorPresenter, and
 * redraws them from the presenter's ViewState. The presenter is fetched in onCreate, attached to
 * this view in onActivityCreated, detached in onDestroyView and destroyed in onRelease. The values
 * being edited live in presenter.state.target, and storeName copies the typed name there before
 * saving, leaving, or opening the note editor or image picker. On a restore, the saved position
 * and parcelled category rebuild the state, and focus comes back only if it was saved as held.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import app.presenter.ReminderHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.icons.IconLoader;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.widgets.CustomSafeSwitch;

import app.assetpack.TaskUtils;

import filters.InputFilters;

import sort.NotificationHelper;

import java.util.ArrayList;

import listeners.EditorDoneListener;

import app.schedule.ModeRegistry;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryRegistry;

import app.parcel2.ItemParcel;

import app.prefs.PrefItem;
import app.settings.SettingsKeys;

import app.presenter.ViewState;
import app.presenter.EditorPresenter;
import app.util3.KeyboardUtils;

import app.ui4.ActionTask;

import app.lang.StringUtils;


import app.util3.ViewUtils;

import app.ui3.MenuView;

/**
 * Views are looked up once in onCreateView and kept in fields. The update methods written here
 * check their views and the context for null and then do nothing, so a call before onCreateView or
 * after the view is gone leaves the screen alone.
 */
public final class CatInputFragment extends BaseInputFragment
                                    implements MenuView, View.OnClickListener,
                                               CompoundButton.OnCheckedChangeListener,
                                               EditorDoneListener {

    public CustomSafeSwitch mergeSwitch;
    public TextView reminderField;
    public CustomSafeSwitch reminderSwitch;
    public View reminderContainer;

    /**
     * Scheduled in onActivityCreated to put focus on the input. It is cancelled when the home
     * action leaves the form, so a pending run cannot refocus a form that is closing.
     */
    public final ActionTask focusTask = new ActionTask(4, this);

    /**
     * Set in onCreate, before any other method here reads it. Every later method reads
     * presenter.state, so the state must be built in onActivityCreated before an update or click
     * uses it.
     */
    public EditorPresenter presenter;

    public TextView iconField, colorField, noteField;
    /**
     * True when the screen is at least 600 dp wide or the device is a Chromebook. It is recomputed
     * on each onActivityCreated.
     */
    public boolean isDualPane;

    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is attached before the state is built, so presenter.getView() just below can
        // return a view to redraw.
        presenter.attachView(this);

        final Bundle args = requireArguments();
        if (savedInstanceState == null) {
            // First creation: the saved position is 0 and there is no current category, so the
            // state starts from the "INITIAL" value in the arguments.
            presenter.state = new ViewState(
                    args.getInt("PID"),
                    0,
                    ReminderHelper.readValue("INITIAL", args),
                    null,
                    26
            );
            //Update all views
            final MenuView view = presenter.getView();
            if (view != null) {
                view.updateAll();
            }

        } else {
            // Restore: the argument "PID" and the saved "PID" are both passed. The saved "CURRENT"
            // state carries whatever onSaveInstanceState stored, including the name typed so far.
            presenter.state = new ViewState(
                    args.getInt("PID"),
                    savedInstanceState.getInt("PID"),
                    ReminderHelper.readValue("INITIAL", args),
                    ReminderHelper.readValue("CURRENT", savedInstanceState),
                    16
            );
            final MenuView view = presenter.getView();
            if (view != null) {
                view.updateAll();
            }
        }

        /* Check the screen width */
        final DisplayMetrics metrics = requireActivity().getResources().getDisplayMetrics();
        // Pixel width divided by density gives the width in dp. For example, 1200 px at density
        // 2.0 gives 600 dp, which makes the form dual pane. 1080 px at density 3.0 gives 360 dp,
        // which does not, unless the device is a Chromebook.
        isDualPane = ViewUtils.getScreenWidth(requireActivity()) / metrics.density >= 600.0F
                || KeyboardUtils.isChromebook();

        /* Set focus on input */
        if (savedInstanceState == null || savedInstanceState.getBoolean("FOCUS")) {
            // Focus is requested on first creation, and after a restore only if the name field had
            // focus when onSaveInstanceState saved "FOCUS". A missing key reads as false, so no focus is requested
            // then.
            TaskUtils.getScheduler().schedule(focusTask);
        }

        /* Set titles */
        onActivate();
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter comes from a lookup by the key "CAT_INPUT_PRES" and is cast to
        // EditorPresenter. If the stored object has another type, the cast throws here.
        presenter = (EditorPresenter) androidx.activity.m_2.o0().get("CAT_INPUT_PRES", null);
        // Without this call, onCreateOptionsMenu is not called and neither the apply button nor
        // onOptionsItemSelected ever comes into play.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull final Menu menu,
                         @NonNull final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frag_apply, menu);
    }

    @Override
    public final View onCreateView(final @NonNull LayoutInflater inflater,
                         @Nullable final ViewGroup container,
                         @Nullable final Bundle savedInstanceState) {
        // The third argument is false, so the layout is not attached here and the fragment system
        // adds the returned root itself.
        final View root = inflater.inflate(R.layout.frag_input_cat,
                                           container, false);

        /* Emblem image */
        final View emblemImg = root.findViewById(R.id.emblem_img);
        if (emblemImg instanceof ImageView) {
            ((ImageView) emblemImg).setImageResource(R.drawable.icb_cat);
        }
        /* Input name field */
        final AppCompatMultiAutoCompleteTextView input = root.findViewById(R.id.input_field);
        if (input != null) {
            final String hint = getString(R.string.name_required);
            // Names given in the "TAGS" argument take priority. When that argument is absent,
            // every name from EntryRegistry is offered to the name field instead.
            final ArrayList<String> tags = requireArguments().getStringArrayList("TAGS");
            androidx.activity.m_2.K0(
                    input,
                    hint,
                    true, 3, InputFilters.NAME,
                    tags == null ? EntryRegistry.getNames() : tags
            );
            // The fragment is registered as a text watcher, and Enter or done on the keyboard
            // reaches onEditorDone, which stores the name and drops focus.
            input.addTextChangedListener(this);
            ViewUtils.setOnEditorDoneListener(input, this);
        }
        // This is assigned even when the layout has no input field, so later null checks on
        // inputField cover that case.
        inputField = input;
        /* Order button */
        orderButton = root.findViewById(R.id.order_button);
        if (orderButton != null) {
            orderButton.setOnClickListener(this);
            // Long clicks on the order button reach onLongClick, which passes any view other than
            // the parent field to the base class.
            orderButton.setOnLongClickListener(this);
        }
        /* Parent */
        categoryField = root.findViewById(R.id.parent_field);
        if (categoryField != null) {
            categoryField.setOnClickListener(this);
            // A long click on the parent field calls selectParent(true), while a plain click calls
            // selectParent(false).
            categoryField.setOnLongClickListener(this);
        }
        /* Icon grid */
        iconField = root.findViewById(R.id.frag_icon_grid_field);
        if (iconField != null) {
            iconField.setOnClickListener(this);
        }
        /* Icon file */
        final View iconFileButton = root.findViewById(R.id.frag_icon_file_button);
        if (iconFileButton != null) {
            iconFileButton.setOnClickListener(this);
        }
        /* Color name */
        colorField = root.findViewById(R.id.frag_color_field);
        if (colorField != null) {
            colorField.setOnClickListener(this);
        }
        /* Color palette */
        final View paletteButton = root.findViewById(R.id.frag_color_palette_button);
        if (paletteButton != null) {
            paletteButton.setOnClickListener(this);
        }
        /* Description */
        noteField = root.findViewById(R.id.frag_description_field);
        final View descContainer = root.findViewById(R.id.frag_description_container);
        if (descContainer != null) {
            descContainer.setOnClickListener(this);
        }

        /* Merge switch */
        mergeSwitch = root.findViewById(R.id.frag_merge_switch);
        if (mergeSwitch != null) {
            // Checked changes arrive in onCheckedChanged. That method flips state.expanded no
            // matter which way the switch moved.
            mergeSwitch.setOnCheckedChangeListener(this);
        }

        reminderContainer = root.findViewById(R.id.frag_rem_of_cat_container);
        /* DailyTimeEntry of category */
        reminderField = root.findViewById(R.id.frag_rem_of_cat_field);
        if (reminderField != null) {
            reminderField.setOnClickListener(this);
        }
        reminderSwitch = root.findViewById(R.id.frag_rem_of_cat_switch);
        if (reminderSwitch != null) {
            reminderSwitch.setOnCheckedChangeListener(this);
        }

        return root;
    }

    @Override
    public final void onDestroyView() {
        // The view is detached before the base class tears down the view, so the presenter does
        // not keep this view once its widgets are gone.
        presenter.detachView(this);
        super.onDestroyView();
    }

    @Override public final int getIndex() {
        return 0;
    }

    @Override
    public final CategoryEntry getCategory() {
        // The category is resolved from the saved position alone, not from the category being
        // edited.
        return ModeRegistry.modeOf(presenter.state.position);
    }

    @Override
    public final void onOrderChanged(final boolean enable) {
        updateOrderButton(enable);
    }

    @Override
    public final void storeName() {
        // When the field, its text or the string is missing, the title keeps its previous value.
        // Spaces are normalized before the text is stored, so the state holds the cleaned name
        // rather than the raw input.
        final EditText input = this.inputField;
        if (input != null) {
            final Editable e = input.getText();
            if (e != null) {
                final String s = e.toString();
                if (s != null) {
                    final String title_imp = ViewUtils.normalizeSpaces(s);
                    presenter.state.target.title = title_imp;
                }
            }
        }
    }

    /* Base frag */

    @Override
    public final void onActivate() {
        super.onActivate();
        // The apply menu shows only while this form is active, and onDeactivate hides it again.
        setMenuVisibility(true);

        final FragmentActivity activity = getActivity();
        final MainActivity mainPanel = activity instanceof MainActivity
                ? ((MainActivity) activity)
                : null;
        // Toolbar and form updates happen only inside a MainActivity. In any other host, only the
        // menu and the reminder field are updated.
        if (mainPanel != null) {
            mainPanel.setCurrentForm(-2);

            /* Title */
            mainPanel.setToolbarTitle(androidx.activity.m_2.E0().getShortText());
            mainPanel.refreshActionBar(-2);
        }
        // Back on top after the reminder's form: the field shows the reminder just applied.
        updateReminder();
    }

    @Override
    public final void updateMerge() {
        final CustomSafeSwitch inputSwitch = mergeSwitch;
        if (inputSwitch != null) {
            // While the logging setting is off, the merge switch is hidden rather than synced, and
            // it stays hidden until the view is rebuilt.
            if (SettingsKeys.loggingModule.get()) {
                final CategoryEntry state = presenter.state.target;

                inputSwitch.setCheckedSafe(state.expanded);
            } else {
                inputSwitch.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void updateAll() {
        /* Name */
        final TextView name = inputField;
        if (name != null) {
            name.setText(presenter.state.target.title);
        }
        updateBoldText();
        /* Is ordered */
        updateOrderButton(SettingsKeys.addCatBottom.get());
        updateCategoryField();
        /* Color */
        updateColor();
        /* Description */
        updateNote();
        /* Merge modifier */
        updateMerge();
        /* DailyTimeEntry */
        updateReminder();
    }

    @Override
    public final void onParentChanged() {
        updateCategoryField();
    }

    @Override
    public final void onDeactivate() {
        // The stage is set before the menu is hidden and focus is cleared.
        lifecycleStage = 2;
        setMenuVisibility(false);

        clearInputFocus();
    }

    @Override
    public final void onRelease() {
        lifecycleStage = 3;

        // Destroy the presenter
        presenter.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(@NonNull final Bundle outState) {
        /* Set name */
        storeName();
        /* Save focus of the name field */
        if (inputField != null) {
            // This key is only written when the name field exists. Without it, onActivityCreated treats the
            // restored fragment as unfocused.
            outState.putBoolean("FOCUS", inputField.hasFocus());
        }

        // On restore, onActivityCreated reads this "PID" and the "CURRENT" parcel.
        outState.putInt("PID", presenter.state.position);
        final CategoryEntry state = presenter.state.target;
        outState.putParcelable("CURRENT", new ItemParcel(state));
    }

    @Override
    public final void clearInputFocus() {
        final View fieldName = inputField;
        final TextView parentField = this.categoryField;
        final Context context = getContext();
        // Focus moves only when the name field actually holds it. It goes to the parent field, so
        // some view keeps focus.
        if (fieldName != null && parentField != null && context != null) {
            /* Remove focus from field */
            if (fieldName.hasFocus()) {
                KeyboardUtils.moveFocus(context, fieldName, parentField);
            }
        }
    }

    /* Menu */

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        boolean eventMarker;
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
            // Both the platform and app home ids take this path.
            case R.id.home: {
                eventMarker = true;
                TaskUtils.getScheduler().cancel(focusTask);
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.clearInputFocus();
                    // Focus is cleared and the name stored before onExit, so the presenter sees
                    // the latest typed name when deciding to leave. If onExit(0) returns false,
                    // the navigator goes back.
                    view.storeName();
                }
                if (!presenter.onExit(0)) {
                    TaskUtils.getNavigator().goBack();
                }
                break;
            }
            case R.id.apply_button:
                eventMarker = true;
                // Apply hands everything to the presenter with 1, without storing the name first,
                // so the title is whatever the state already holds.
                presenter.apply(1);
                break;
            default:
                eventMarker = false;
                break;
        }
        return eventMarker;
    }

    /* Others */

    @Override
    public final boolean onBackPressed() {
        // The hardware back press uses onExit(1), while the toolbar home action uses onExit(0) and
        // can also navigate back itself.
        return presenter.onExit(1);
    }

    @Override
    public final void onEditorDone(final TextView view) {
        storeName();
        clearInputFocus();
    }

    @Override
    public final void updateReminder() {
        final View containerView = reminderContainer;
        final TextView rootView = reminderField;
        final CustomSafeSwitch childView = reminderSwitch;
        final Context context = getContext();
        // All three reminder views and the context must exist; if any is missing, nothing changes,
        // not even the container's visibility.
        if (containerView != null && rootView != null && childView != null
                && context != null) {
            final CategoryEntry state = presenter.state.target;

            if (SettingsKeys.actLoggingModule.get()) {
                rootView.setCompoundDrawablesWithIntrinsicBounds(
                        NotificationHelper.getStatusIconRes(state.getReminderType()), 0, 0, 0);
                rootView.setText(androidx.activity.m_2.p0(state, context));
                // A reminder that is off is drawn at 60 percent opacity, and the switch below
                // mirrors the same on or off flag.
                rootView.setAlpha(state.isReminderOn() ? 1f : 0.6f);

                childView.setCheckedSafe(state.isReminderOn());
            } else {
                // With the setting off, the whole reminder block is hidden, field and switch
                // together.
                containerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean onLongClick(final View view) {
        if (view.getId() == R.id.parent_field) {
            presenter.selectParent(true);
            return true;
        } else {
            return super.onLongClick(view);
        }
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.order_button: {
                // The value returned for addCatBottom is passed to onOrderChanged, which redraws
                // the order button with it.
                final boolean isOrdered = androidx.activity.m_2.B1(SettingsKeys.addCatBottom);
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.onOrderChanged(isOrdered);
                }
                break;
            }
            case R.id.parent_field:
                presenter.selectParent(false);
                break;
            case R.id.frag_icon_grid_field: {
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.clearInputFocus();
                }

                // Focus is cleared before the picker opens, and the picker receives the category
                // object itself.
                androidx.activity.m_2.Q().showIconPicker(presenter.state.target);
                break;
            }
            case R.id.frag_icon_file_button: {
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.clearInputFocus();
                    // The loaded image redraws the form from the category: the typed name goes in
                    // first, as for the note editor.
                    view.storeName();
                }

                // Only the category id goes to the image picker.
                androidx.activity.m_2.A0().pickImageFor(presenter.state.target
                        .id);
                break;
            }
            case R.id.frag_color_field: {
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.clearInputFocus();
                }

                androidx.activity.m_2.Q().showColorPicker(presenter.state.target);
                break;
            }
            case R.id.frag_color_palette_button: {
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.clearInputFocus();
                }

                androidx.activity.m_2.Q().showColorPalette(presenter.state.target);
                break;
            }
            case R.id.frag_description_container: {
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.clearInputFocus();
                }

                // The view is fetched again, so storeName runs on whatever view the presenter
                // returns now.
                final MenuView nameView = presenter.getView();
                if (nameView != null) {
                    nameView.storeName();
                }
                final String txt = presenter.state.target.title;
                ReminderHelper.openNoteEditor(
                        0,
                        -1L,
                        -1,
                        txt == null || StringUtils.isBlank(txt)
                                ? androidx.activity.m_2.E0().getShortText()
                                : txt,
                        presenter.state.target.note,
                        null,
                        null
                );
                break;
            }
            case R.id.frag_rem_of_cat_field: {
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.clearInputFocus();
                }

                // When the parent entry exists and is active, the existing reminder is opened for
                // editing. Otherwise the click toggles the reminder, just as the switch does.
                final DailyTimeEntry reminder = presenter.state.target.parent;
                if (reminder != null && reminder.isActive()) {
                    ReminderHelper.editReminder(reminder);
                } else {
                    presenter.toggleReminder();
                }
                break;
            }
        }
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.frag_rem_of_cat_switch:
                // The switch's new value is ignored; the presenter toggles its own flag instead.
                presenter.toggleReminder();
                break;
            case R.id.frag_merge_switch: {
                final CategoryEntry state = presenter.state.target;
                // The flag is inverted instead of copied from isChecked, and updateMerge then sets
                // the switch from the new flag, so the switch ends up matching state.expanded.
                state.expanded = !state.expanded;
                final MenuView view = presenter.getView();
                if (view != null) {
                    view.updateMerge();
                }
                break;
            }
        }
    }

    /* Cat fields */

    @Override
    public final void updateIcon() {
        final TextView iconGrid = iconField;
        final Context context = getContext();
        if (iconGrid != null && context != null) {
            final BitmapDrawable iconDr =
                    androidx.activity.m_2.Z(presenter.state.target, context);
            // The left drawable shows the category's own icon, and the right one is a grid icon
            // tinted with the attachment color.
            iconGrid.setCompoundDrawablesWithIntrinsicBounds(iconDr, null,
                    IconLoader.getIcon(
                            context,
                            IconLoader.instance,
                            R.drawable.icb_grid,
                            TaskUtils.attachmentIconColor,
                            0
                    ), null
            );
        }
    }

    @Override
    public final void updateColor() {
        final Context context = getContext();
        final TextView color = colorField;
        // The color is read before the null checks, so presenter.state.target must exist even when
        // the view is gone.
        final int catColor = presenter.state.target.getColor();

        if (context != null && color != null) {
            // The selection indicator is tinted with the category color through a single-color
            // ColorStateList. The label below is then looked up from that same color value.
            final Drawable selectorColor = androidx.activity.m_2.q1(
                    ContextCompat.getDrawable(
                            context,
                            R.drawable.indicator_color_selected
                    ), ColorStateList.valueOf(catColor));
            color.setCompoundDrawablesWithIntrinsicBounds(selectorColor, null,
                    IconLoader.getIcon(
                            context,
                            IconLoader.instance,
                            R.drawable.icb_color_list,
                            TaskUtils.attachmentIconColor,
                            0
                    ), null
            );
            color.setText(androidx.activity.m_2.E0().getSymbolLabelAt(catColor));
            // The icon is redrawn whenever the color is, so a color change also updates the icon
            // field.
            updateIcon();
        }
    }

    @Override
    public final void updateNote() {
        final TextView description = noteField;
        if (description != null) {
            final String descrTxt = presenter.state.target.note;
            /* Set text to views */
            if (descrTxt == null || StringUtils.isBlank(descrTxt)) {
                description.setTextColor(TaskUtils.textColor);
                description.setText(R.string.add_description);
            } else {
                description.setTextColor(TaskUtils.textColor);
                description.setText(ReminderHelper.parseFormattedSpans(descrTxt));
            }
        }
    }

    public final void hideKeyboard() {
        final Context context = getContext();
        // The keyboard is hidden only while both the context and the name field exist.
        if (context != null && inputField != null) {
            KeyboardUtils.hideKeyboard(context, inputField);
        }
    }
}
