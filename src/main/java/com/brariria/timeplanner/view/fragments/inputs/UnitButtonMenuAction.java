/*
 * Shows a popup menu for a unit button in a custom toggle group; it is the action bindToggleGroup
 * places in the group's ActionHolder. On invoke it gives haptic feedback, inflates popup_unit into
 * a MenuBuilder, sets icons on the rename and delete items, and shows the menu with
 * MenuPopupHelper anchored on the button. Item selection goes to a PopupMenus.UnitMenuListener
 * built from the filter key and the button's current text.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import android.content.Context;
import android.content.res.Resources;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.brariria.timeplanner.R;
import com.google.android.material.button.MaterialButton;

import app.core.AppContext;

import app.assetpack.TaskUtils;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

import app.ui4.PopupMenus;

import kotlin.jvm.functions.Function1;

import app.icons.IconLoader;

import kotlin.jvm.internal.Lambda;

public final class UnitButtonMenuAction extends Lambda implements Function1 {

    /**
     * Param given by bindToggleGroup, such as "quantity_unit=" or "value_unit=".
     */
    @NotNull
    public final String filterKey;

    public UnitButtonMenuAction(@NotNull final String filterKey) {
        // Arity 1 for Kotlin's Lambda, matching Function1.
        super(1);
        this.filterKey = filterKey;
    }

    @Override
    public final Object invoke(Object v) {
        // The argument must be a MaterialButton; anything else fails the cast.
        final MaterialButton unitButton = (MaterialButton) v;
        AppContext.performHaptic();
        final String filterKey = this.filterKey;
        // The button text is read when the menu opens, so the listener gets the current label.
        final String title = unitButton.getText().toString();
        final Context context = unitButton.getContext();
        final MenuBuilder popupMenu = new MenuBuilder(context);
        popupMenu.setCallback(new PopupMenus.UnitMenuListener(filterKey, title));
        new androidx.appcompat.view.SupportMenuInflater(context).inflate(R.menu.popup_unit, popupMenu);
        final MenuItem renameItem = popupMenu.findItem(R.id.rename_button);
        int menuIconColor = TaskUtils.attachmentIconColor;
        final Resources resources = context.getResources();
        renameItem.setIcon(IconLoader.loadFor(resources, R.drawable.icb_edit, menuIconColor, 0));
        final MenuItem deleteItem = popupMenu.findItem(R.id.delete_button);
        menuIconColor = TaskUtils.attachmentIconColor;
        deleteItem.setIcon(IconLoader.loadFor(context.getResources(), R.drawable.icb_delete,
                menuIconColor, 0));
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(context, popupMenu, unitButton);
        // Forces the menu to show the rename and delete icons.
        menuPopupHelper.setForceShowIcon(true);
        menuPopupHelper.show();
        return Unit.INSTANCE;
    }
}
