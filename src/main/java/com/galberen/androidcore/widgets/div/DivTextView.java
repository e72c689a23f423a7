/*
 * A CacheTextView that paints dividers along chosen edges. The constructor reads flags, thickness,
 * vertical and start paddings and color from the DivView styleable into public fields. setDivSides
 * changes the four edge flags together. onDraw forwards the fields to
 * DivView.Companion.drawDivider after the text is drawn.
 */
package com.galberen.androidcore.widgets.div;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.app.core.R;
import app.assetpack.TaskUtils;
import com.app.core.widgets.div.DivView;

import com.galberen.androidcore.widgets.CacheTextView;

public class DivTextView extends CacheTextView implements DivView {

  public boolean divLeft;
  public boolean divTop;
  public boolean divRight;
  public boolean divBottom;
  public float divSize;
  public int divVertPadding;
  public int divStartPadding;
  public int divColor;

  public DivTextView(Context context) {
    this(context, null);
  }

  public DivTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DivTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // With defStyle 0, which both shorter constructors pass, only the XML attributes and the
    // defaults below decide the values.
    final TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.DivView, defStyle, 0);

    divLeft = tArray.getBoolean(R.styleable.DivView_divLeft, false);
    divTop = tArray.getBoolean(R.styleable.DivView_divTop, false);
    divRight = tArray.getBoolean(R.styleable.DivView_divRight, false);
    divBottom = tArray.getBoolean(R.styleable.DivView_divBottom, false);
    divSize = tArray.getDimensionPixelSize(R.styleable.DivView_divSize, 1);
    divVertPadding = tArray.getDimensionPixelSize(R.styleable.DivView_divVertPadding, 0);
    divStartPadding = tArray.getDimensionPixelSize(R.styleable.DivView_divStartPadding, 0);
    divColor = tArray.getColor(R.styleable.DivView_divColor, TaskUtils.dividerColor);

    tArray.recycle();
  }

  /**
   * Устанавливает, как рисуются боковые разделители
   */
  public final void setDivSides(boolean divLeft,
                                boolean divTop,
                                boolean divRight,
                                boolean divBottom) {
    // Redraws only if at least one edge flag differs. For example, setDivSides(false, true, false,
    // false) on a view that already has only the top divider set does nothing.
    if (this.divLeft != divLeft ||
        this.divTop != divTop ||
        this.divRight != divRight ||
        this.divBottom != divBottom) {

      this.divLeft = divLeft;
      this.divTop = divTop;
      this.divRight = divRight;
      this.divBottom = divBottom;
      // Public fields changed directly bypass this check and do not repaint until something else
      // invalidates the view.
      invalidate();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Horizontal padding is not configurable for this view, so 0 is passed in that position.
    DivView.Companion.drawDivider(this, canvas, divLeft, divTop, divRight, divBottom, divVertPadding, 0, divStartPadding,
        divSize, divColor);
  }
}
