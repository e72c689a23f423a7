/*
 * Draws a list of icons, each as a filled circle in the item's tint with a bitmap rotated about
 * its centre, and turns short taps on them into callbacks. Callers fill the live list from
 * getIconList and set each item's position; onDraw paints the items in list order. onTouch records
 * the press point on down and, on up, hit-tests circles first at their own radius and then at 1.5
 * times it. Taps are seen only if this view is installed as a touch listener, since the
 * constructor does not register it.
 */
package app.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.m_2;

import app.presenter.ReminderHelper;

import java.util.ArrayList;

/**
 * Draws drawable icons with colored circle background and detects clicks on drawn icons
 */
public final class DrawableIconView extends View implements View.OnTouchListener {

  public final ArrayList<IconItem> icons;
  public final Paint paint;
  public DrawableClickListener clickListener;
  public float downX, downY;

  public static final class IconItem {
    public final BitmapDrawable drawable;
    public final int tint;
    public float
        x, y, scaleX,
        rotation, offsetX, offsetY;
    public final int width, height;
    public final float radius;

    public IconItem(final BitmapDrawable pDrawable, final int pColor) {
      drawable = pDrawable;
      tint = m_2.x1(pColor);
      width = drawable.getBitmap().getWidth();
      height = drawable.getBitmap().getHeight();
      // Half the diagonal of a square whose side is max(width, height), so the circle covers the
      // bitmap's corners at any rotation; a 40×30 bitmap gets about 28.28.
      radius = (float) (Math.sqrt(2) * Math.max(width, height) / 2);
    }
  }

  public DrawableIconView(final Context pCtx) {
    super(pCtx, null, 0);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    icons = new ArrayList<>();
  }

  @Override
  public void onDraw(final Canvas pCanvas) {
    super.onDraw(pCanvas);

    for (final IconItem item : icons) {
      //Color circle
      paint.setColor(item.tint);
      pCanvas.drawCircle(item.x, item.y, item.radius, paint);
      //DrawableIcon
      pCanvas.save();
      pCanvas.rotate(item.rotation, item.x, item.y);
      // After the rotation about (x, y), the origin moves so the bitmap box is centred there; a
      // 40×30 icon at (100, 100) starts at (80, 85).
      pCanvas.translate(
          item.x - item.width / 2f,
          item.y - item.height / 2f
      );
      item.drawable.draw(pCanvas);
      pCanvas.restore();
    }
  }

  //View.OnTouchListener
  @Override
  public boolean onTouch(final View v, final MotionEvent pEvent) {
    switch (pEvent.getActionMasked()) {
      case MotionEvent.ACTION_UP:
        // A release counts as a tap only if it lies within 30 of the press point by
        // ReminderHelper.distance, so longer drags fall through.
        if (ReminderHelper.distance(downX, downY, pEvent.getX(), pEvent.getY()) <= 30) {
          final float clickX = pEvent.getX();
          final float clickY = pEvent.getY();
          //Check clicked icon
          for (final IconItem item : icons) { //Normal
            if (ReminderHelper.isInsideCircle(clickX, clickY, item.x, item.y, item.radius)) {
              if (clickListener != null) clickListener.onIconClick(item.drawable);
              return true;
            }
          }
          // The 1.5× pass runs only when no icon was hit directly, so an exact hit on a later icon
          // beats a near miss on an earlier one.
          for (final IconItem item : icons) { //Extended
            if (ReminderHelper.isInsideCircle(clickX, clickY, item.x, item.y, item.radius * 1.5f)) {
              if (clickListener != null) clickListener.onIconClick(item.drawable);
              return true;
            }
          }
        }
        break;
      case MotionEvent.ACTION_DOWN:
        downX = pEvent.getX();
        downY = pEvent.getY();
    }
    // Returning true for every event, including down, keeps the following up event coming to this
    // listener.
    return true;
  }

  //Accessors
  public ArrayList<IconItem> getIconList() { return icons; }

  public DrawableClickListener getDrawableClickListener() { return clickListener; }

  public void setDrawableClickListener(final DrawableClickListener pClickListener) {
    clickListener = pClickListener;
  }
}
