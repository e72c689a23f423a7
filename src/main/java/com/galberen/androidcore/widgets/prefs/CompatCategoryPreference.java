/*
 * Styles a text view as a bold, accent-coloured section header for preference screens. Every
 * constructor ends in the three-argument one, which runs init once after the super constructor.
 * Text size and padding come from dimension resources. The colour is read once from
 * TaskUtils.accentColor at construction.
 */
package com.galberen.androidcore.widgets.prefs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.galberen.androidcore.widgets.div.DivTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.res.CompatDimen;
import app.assetpack.TaskUtils;

/**
 * Preference category header.
 */
public final class CompatCategoryPreference extends DivTextView {

  private final void init(Context context) {
    Resources resources = context.getResources();
    // The same dimension also sets the horizontal padding below, so the gap beside a compound
    // drawable matches the text's side insets.
    setCompoundDrawablePadding(resources.getDimensionPixelSize(CompatDimen.frag_drw_padding));
    // Pixel units are needed because getDimensionPixelSize has already converted the dimension;
    // the default unit would scale it a second time.
    setTextSize(TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(CompatDimen.pref_category_text_size));
    setTextColor(TaskUtils.accentColor);
    setTypeface(Typeface.DEFAULT_BOLD);
    setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    int verticalPadding = resources.getDimensionPixelSize(CompatDimen.pref_category_vert_padding);
    int horizontalPadding = resources.getDimensionPixelSize(CompatDimen.frag_drw_padding);
    // Relative padding puts the horizontal inset on start and end, so it follows right-to-left
    // layouts.
    ViewCompat.setPaddingRelative(
        this,
        horizontalPadding,
        verticalPadding,
        horizontalPadding,
        verticalPadding
    );
  }

  public CompatCategoryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public CompatCategoryPreference(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int mask,
      DefaultConstructorMarker $constructor_marker) {
    // Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0. With mask 6,
    // as the one-argument constructor passes, both fall back.
    this(
            context,
            (mask & 2) != 0 ? null : attrs,
            (mask & 4) != 0 ? 0 : defStyleAttr
    );
  }

  public CompatCategoryPreference(Context context) {
    this(context, null, 0, 6, null);
  }

  public CompatCategoryPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
    // Mask 4 keeps the given attrs and only resets defStyleAttr to 0.
    this(context, attrs, 0, 4, null);
  }
}
