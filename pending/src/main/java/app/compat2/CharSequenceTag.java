/*
 * Exposes a view's text as a property, reading and writing it through ViewHelper.TextAccess and
 * reporting a change only when the contents differ.
 */
package app.compat2;

import android.text.TextUtils;
import android.view.View;

public final class CharSequenceTag
    extends ViewHelper.ViewProperty {

  public CharSequenceTag(int key, Class type) {
    super(key, 0x40, 30, type);
  }

  @Override
  public Object getValue(View view) {
    return ViewHelper.TextAccess.get(view);
  }

  @Override
  public void setValue(View view, Object value) {
    ViewHelper.TextAccess.set(view, (CharSequence) value);
  }

  @Override
  public boolean isDifferent(Object a, Object b) {
    // Compares content, so equal text held in different CharSequence types counts as unchanged.
    return !TextUtils.equals((CharSequence) a, (CharSequence) b);
  }
}
