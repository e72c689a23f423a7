/*
 * Callback that receives the bitmap drawable of a tapped icon.
 */
package app.captcha;

import android.graphics.drawable.BitmapDrawable;

public interface DrawableClickListener {
  void onIconClick(BitmapDrawable pDrawable);
}
