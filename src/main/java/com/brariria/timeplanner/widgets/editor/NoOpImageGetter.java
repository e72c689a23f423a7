/*
 * Supplies Html with an image getter that returns null for every image source.
 */
package com.brariria.timeplanner.widgets.editor;

import android.graphics.drawable.Drawable;
import android.text.Html;

public class NoOpImageGetter implements Html.ImageGetter {

  @Override
  public Drawable getDrawable(String source) {
    return null;
  }

}
