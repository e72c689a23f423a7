/*
 * A CustomSafeSwitch that paints dividers along chosen edges. Its constructors read edge flags,
 * thickness, vertical and start paddings and color from the DivView styleable. onDraw forwards
 * them to DivView.Companion.drawDivider after the switch itself is drawn, with the horizontal
 * padding fixed at 0.
 */
package com.galberen.androidcore.widgets.div;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.app.core.R;
import app.assetpack.TaskUtils;
import com.galberen.androidcore.widgets.CustomSafeSwitch;
import com.app.core.widgets.div.DivView;

public final class DivSwitch extends CustomSafeSwitch implements DivView {

  /**
   * Настраиваемые свойства разделителя
   */
  public boolean divLeft;
  public boolean divTop;
  public boolean divRight;
  public boolean divBottom;
  public float divSize;
  public int divVertPadding;
  public int divStartPadding;
  public int divColor;

  public DivSwitch(Context context) {
    this(context, null);
  }

  public DivSwitch(Context context, AttributeSet attrs) {
    // The default style is the AppCompat switchStyle theme attribute. The theme's switch style
    // therefore applies both to the switch and to the divider attributes looked up below. The
    // one-argument constructor reaches here with null attrs.
    this(context, attrs, androidx.appcompat.R.attr.switchStyle);
  }

  public DivSwitch(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DivView, defStyle, 0);

    divLeft = ta.getBoolean(R.styleable.DivView_divLeft, false);
    divTop = ta.getBoolean(R.styleable.DivView_divTop, false);
    divRight = ta.getBoolean(R.styleable.DivView_divRight, false);
    divBottom = ta.getBoolean(R.styleable.DivView_divBottom, false);
    // Whole pixels are stored as float, and the thickness defaults to 1 pixel.
    divSize = ta.getDimensionPixelSize(R.styleable.DivView_divSize, 1);
    divVertPadding = ta.getDimensionPixelSize(R.styleable.DivView_divVertPadding, 0);
    divStartPadding = ta.getDimensionPixelSize(R.styleable.DivView_divStartPadding, 0);
    divColor = ta.getColor(R.styleable.DivView_divColor, TaskUtils.dividerColor);

    ta.recycle();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    DivView.Companion.drawDivider(this, canvas, divLeft, divTop, divRight, divBottom, divVertPadding, 0, divStartPadding,
        divSize, divColor);
  }
}
