/*
 * Hosts a connect-the-points captcha for a SleepTimerPresenter by adding a CaptchaPatternView that
 * fills the container, with the level taken from the entry's limit. open clears the view's touch
 * listener, close makes the view its own touch listener, reset clears both drawn paths and
 * redraws, and update always reports false to the host.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.brariria.timeplanner.R;

import app.captcha.CaptchaPatternView;
import listeners.FragmentActions;
import app.presenter.SleepTimerPresenter;

public final class CaptchaConnectPoints
    implements FragmentActions {
  public final int mode;

  public final CaptchaPatternView pointsView;

  public final Context context;

  public final SleepTimerPresenter host;

  public CaptchaConnectPoints(
      final SleepTimerPresenter host,
      final Context context,
      final ViewGroup container
  ) {
    this.host = host;
    this.context = context;
    this.mode = host.state.entry.limit;
    pointsView = new CaptchaPatternView(context, this);
    container.addView(pointsView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ));
  }

  @Override
  public void open() {
    pointsView.setOnTouchListener(null);
  }

  @Override
  public void close() {
    pointsView.setOnTouchListener(pointsView);
  }

  @Override
  public void reset() {
    // Both the committed and the active path are cleared along with the view's own state, and
    // invalidate then redraws the view without them.
    pointsView.committedPath.reset();
    pointsView.activePath.reset();
    pointsView.reset();
    pointsView.invalidate();
  }

  @Override
  public int getIndex() {
    return R.menu.menu_frag_reset;
  }

  @Override
  public void update() {
    host.onSwitchChanged(false);
  }

  @Override
  public String getTitle() {
    return context.getString(R.string.captcha_title, context.getString(R.string.c_connect_points));
  }
}
