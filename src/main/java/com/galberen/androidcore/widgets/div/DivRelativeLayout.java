/*
 * A RelativeLayout that paints dividers along chosen edges. The constructor fills public fields
 * from the DivView styleable, with a thickness of 1 pixel and all paddings at 0 by default. onDraw
 * forwards them to DivView.Companion.drawDivider once the layout's own background is drawn.
 * setDivHorizPadding is the one setter here.
 */
package com.galberen.androidcore.widgets.div;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.core.R;
import app.assetpack.TaskUtils;
import com.app.core.widgets.div.DivView;

public final class DivRelativeLayout extends RelativeLayout implements DivView {

  public boolean divTop;
  public boolean divBottom;
  public boolean divLeft;
  public boolean divRight;
  public float divSize;
  public int divVertPadding;
  public int divHorizPadding;
  public int divStartPadding;
  public int divColor;

  public DivRelativeLayout(Context context) {
    this(context, null);
  }

  public DivRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DivRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A layout with no background gets no onDraw call unless this flag is cleared, so it must stay
    // in place for the divider to be painted.
    setWillNotDraw(false);

    final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DivView, defStyleAttr, 0);

    divTop = ta.getBoolean(R.styleable.DivView_divTop, false);
    divBottom = ta.getBoolean(R.styleable.DivView_divBottom, false);
    divLeft = ta.getBoolean(R.styleable.DivView_divLeft, false);
    divRight = ta.getBoolean(R.styleable.DivView_divRight, false);
    divSize = ta.getDimensionPixelSize(R.styleable.DivView_divSize, 1);
    divVertPadding = ta.getDimensionPixelSize(R.styleable.DivView_divVertPadding, 0);
    divHorizPadding = ta.getDimensionPixelSize(R.styleable.DivView_divHorizPadding, 0);
    divStartPadding = ta.getDimensionPixelSize(R.styleable.DivView_divStartPadding, 0);
    divColor = ta.getColor(R.styleable.DivView_divColor, TaskUtils.dividerColor);

    // The array must not be read after this call.
    ta.recycle();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    DivView.Companion.drawDivider(this, canvas, divLeft, divTop, divRight, divBottom, divVertPadding, divHorizPadding,
        divStartPadding, divSize, divColor);
  }

  /**
   * This only stores the value. It is used the next time onDraw runs, and this method does not
   * request that run.
   */
  public final void setDivHorizPadding(int divHorizPadding) {
    this.divHorizPadding = divHorizPadding;
  }
}
