/*
 * A LinearLayout that paints dividers along chosen edges. Edge flags, thickness, paddings and
 * color are read from the DivView styleable into public fields in the constructor. onDraw forwards
 * them to DivView.Companion.drawDivider. setDivTopAndBottom lets code switch the top and bottom
 * dividers at runtime and repaint.
 */
package com.galberen.androidcore.widgets.div;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.app.core.R;
import app.assetpack.TaskUtils;
import com.app.core.widgets.div.DivView;

public class DivLinearLayout extends LinearLayout implements DivView {

  /**
   * Настраиваемые свойства разделителя для LinearLayout
   */
  public boolean divTop;
  public boolean divBottom;
  public boolean divLeft;
  public boolean divRight;
  public float divSize;
  public int divVertPadding;
  public int divHorizPadding;
  public int divStartPadding;
  public int divColor;

  public DivLinearLayout(Context context) {
    this(context, null);
  }

  public DivLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DivLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setWillNotDraw(false);

    final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DivView, defStyle, 0);

    divTop = ta.getBoolean(R.styleable.DivView_divTop, false);
    divBottom = ta.getBoolean(R.styleable.DivView_divBottom, false);
    divLeft = ta.getBoolean(R.styleable.DivView_divLeft, false);
    divRight = ta.getBoolean(R.styleable.DivView_divRight, false);
    // Whole pixels are stored as float, and the thickness defaults to 1 pixel.
    divSize = ta.getDimensionPixelSize(R.styleable.DivView_divSize, 1);
    divVertPadding = ta.getDimensionPixelSize(R.styleable.DivView_divVertPadding, 0);
    divHorizPadding = ta.getDimensionPixelSize(R.styleable.DivView_divHorizPadding, 0);
    divStartPadding = ta.getDimensionPixelSize(R.styleable.DivView_divStartPadding, 0);
    // The fallback is whatever TaskUtils.dividerColor holds when the view is built. Later changes
    // to it do not reach views that already exist.
    divColor = ta.getColor(R.styleable.DivView_divColor, TaskUtils.dividerColor);

    ta.recycle();
  }

  /**
   * Устанавливает, рисуется ли разделитель сверху/снизу
   */
  public final void setDivTopAndBottom(boolean divTop, boolean divBottom) {
    this.divTop = divTop;
    this.divBottom = divBottom;
    // Always requests a redraw, even when both flags are unchanged. The left and right flags are
    // left as they are.
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A ViewGroup draws its children after onDraw, so any child that covers an edge is painted
    // over the divider.
    DivView.Companion.drawDivider(this, canvas, divLeft, divTop, divRight, divBottom, divVertPadding, divHorizPadding,
        divStartPadding, divSize, divColor);
  }
}
