/*
 * Static forwards, one framework call each, covering LayerDrawable layer width and end inset,
 * TextView break strategy and text appearance, PopupWindow enter transitions, typed action mode
 * start, system service name lookup and permission rationale. They add no logic, so behaviour and
 * exceptions are those of the framework method called.
 */
package app.compat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.transition.Transition;
import android.view.ActionMode;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class UiApi {

  public static int getLayerWidth(LayerDrawable layerDrawable, int index) {
    return layerDrawable.getLayerWidth(index);
  }

  public static int getBreakStrategy(TextView textView) {
    return textView.getBreakStrategy();
  }

  public static ActionMode startActionMode(Window.Callback callback,
                                           ActionMode.Callback actionModeCallback,
                                           int type) {
    // type is an ActionMode type such as TYPE_PRIMARY or TYPE_FLOATING; a null result means no
    // mode was started.
    return callback.onWindowStartingActionMode(actionModeCallback, type);
  }

  public static String getSystemServiceName(Context context, Class serviceClass) {
    // Maps a service class to its registered name, giving null when the class is not a supported
    // system service.
    return context.getSystemServiceName(serviceClass);
  }

  public static void setLayerInsetRight(LayerDrawable layerDrawable,
                                        int index,
                                        int insetRight) {
    layerDrawable.setLayerInsetRight(index, insetRight);
  }

  public static void setEnterTransition(PopupWindow popupWindow,
                                        Transition enterTransition) {
    popupWindow.setEnterTransition(enterTransition);
  }

  public static void setTextAppearance(TextView textView,
                                       int resId) {
    // Applies the style attributes from the resource without changing the text itself.
    textView.setTextAppearance(resId);
  }

  public static boolean shouldShowRequestPermissionRationale(Activity activity,
                                                             String permission) {
    // Gives false before the first request and after the user has chosen not to be asked again.
    return activity.shouldShowRequestPermissionRationale(permission);
  }

  public static int getLayerInsetEnd(LayerDrawable layerDrawable, int index) {
    // The end inset resolves against layout direction, like setLayerInsetEnd.
    return layerDrawable.getLayerInsetEnd(index);
  }
}
