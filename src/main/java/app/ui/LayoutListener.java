/*
 * Global-layout callback that runs CaptchaFindIconMode.reset once the icon view has been laid out.
 * It removes itself on its first call, and the shared flag stops reset from running more than once
 * even if another layout pass arrives first.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import app.captcha.DrawableIconView;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.util3.ViewUtils;

public final class LayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {
  public final View view;

  public final BooleanRef flag;

  public final CaptchaFindIconMode owner;

  public LayoutListener(final DrawableIconView view, final BooleanRef flag, final CaptchaFindIconMode owner) {
    this.view = view;
    this.flag = flag;
    this.owner = owner;
  }

  @Override
  public void onGlobalLayout() {
    ViewUtils.removeGlobalLayoutListener(view, this);
    if (!flag.element) {
      owner.reset();
    }
    flag.element = true;
  }
}
