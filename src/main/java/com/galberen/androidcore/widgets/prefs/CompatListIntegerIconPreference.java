/*
 * Extends the integer list preference with one drawable per entry, loaded and tinted once in the
 * constructor from an optional array resource. configureBuilder gives the array to the list dialog
 * builder so each row can show its icon. setSummaryFromEntry copies the selected entry's icon into
 * the row's icon view. Icons are matched by index, so icon i belongs to entry i.
 */
package com.galberen.androidcore.widgets.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import lib.core.ui.StyleableRes;
import app.assetpack.TaskUtils;
import app.icons.IconLoader;
import app.collections.ArrayUtils;

/**
 * List preference backed by [CompatListIntegerPreference] that also supports optional icons.
 */
public class CompatListIntegerIconPreference extends CompatListIntegerPreference
    implements AppDialog.ListCallback {

  @Override
  public final void setSummaryFromEntry() {
    // The base summary is set first, then the icon for the index that getSelectedIndex reports.
    super.setSummaryFromEntry();

    // With no icon array, or no icon at that index, the icon view is left as it was; this method
    // never hides it.
    if (entryIcons != null) {
      Drawable icon = ArrayUtils.getItem(entryIcons, getSelectedIndex());
      if (icon != null) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public DialogBuilder configureBuilder(DialogBuilder builder) {
    Drawable[] icons = entryIcons;
    // Item icons and a custom view exclude each other, so a builder that already holds a custom
    // view throws.
    if (!(builder.customView == null)) {
      throw new IllegalStateException(
              "You cannot set itemsIcons() when you're using a custom view."
      );
    }

    builder.itemIcons = icons;
    return builder;
  }

  /**
   * Null when the icon attribute is absent; otherwise one tinted drawable per slot of the array.
   */
  public final Drawable[] entryIcons;

  @Nullable
  public final Drawable[] getEntryIcons() {
    return entryIcons;
  }

  public CompatListIntegerIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(
            attrs,
            StyleableRes.CompatListIntegerIconPreference,
            defStyleAttr,
            0
    );

    int entryIconsId = a.getResourceId(
            StyleableRes.CompatListIntegerIconPreference_prefEntryIcons,
            0
    );

    TypedArray iconsArray = null;
    if (entryIconsId != 0) {
      // A zero id means the attribute is missing; then no array is opened and entryIcons stays
      // null.
      iconsArray = context.getResources().obtainTypedArray(entryIconsId);
    }

    // The tint is read from TaskUtils.iconTint once, when the preference is built.
    int iconColor = TaskUtils.iconTint;

    Drawable[] entryIconsTemp = null;
    if (iconsArray != null) {
      int len = iconsArray.length();
      Drawable[] icons = new Drawable[len];
      for (int i = 0; i < len; i++) {
        int resId = iconsArray.getResourceId(i, 0);
        // A negative id loads the icon turned by 180 degrees
        BitmapDrawable icon = resId < 0
                ? IconLoader.load(context.getResources(), Math.abs(resId), iconColor, 180)
                : IconLoader.load(context.getResources(), resId, iconColor, 0);
        // A null from the loader throws a NullPointerException, so a built array has a drawable in
        // every slot.
        if (icon == null) {
          Intrinsics.throwNpe();
          throw null;
        }
        icons[i] = icon;
      }
      // The typed array is recycled once all ids are read, since only the loaded drawables are
      // kept.
      iconsArray.recycle();
      entryIconsTemp = icons;
    }
    entryIcons = entryIconsTemp;

    a.recycle();

    // The super constructor's call ran while entryIcons was still null, so no icon was set; this
    // second call shows it.
    setSummaryFromEntry();
  }

  public CompatListIntegerIconPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public CompatListIntegerIconPreference(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int mask,
      DefaultConstructorMarker $constructor_marker) {
    // Bit 2 of mask nulls attrs and bit 4 zeroes defStyleAttr, so mask 6 leaves only the context.
    this(
            context,
            (mask & 2) != 0 ? null : attrs,
            (mask & 4) != 0 ? 0 : defStyleAttr
    );
  }

  public CompatListIntegerIconPreference(Context context) {
    this(context, null, 0, 6, null);
  }
}
