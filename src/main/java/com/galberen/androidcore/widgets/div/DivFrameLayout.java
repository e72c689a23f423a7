/*
 * A FrameLayout that paints dividers along chosen edges. The constructor reads the four edge
 * flags, thickness, three paddings and a color from the DivView styleable into public fields. Each
 * onDraw hands those fields to DivView.Companion.drawDivider after the normal background drawing.
 * The fields can be changed after inflation, but nothing here calls invalidate, so such changes
 * appear only at the next redraw.
 */
package com.galberen.androidcore.widgets.div;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.core.R;
import app.assetpack.TaskUtils;
import com.app.core.widgets.div.DivView;

public final class DivFrameLayout extends FrameLayout implements DivView {

  public boolean divLeft;
  public boolean divTop;
  public boolean divRight;
  public boolean divBottom;
  public float divSize;
  public int divVertPadding;
  public int divHorizPadding;
  public int divStartPadding;
  public int divColor;

  public DivFrameLayout(Context context) {
    this(context, null);
  }

  public DivFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DivFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // ViewGroups skip onDraw by default, so the divider is drawn only with this.
    setWillNotDraw(false);
    // Values come from the XML attributes first, then from the style the theme supplies through
    // defStyleAttr. With the one-argument constructor, attrs is null, so only theme values and the
    // defaults below apply.
    final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DivView, defStyleAttr, 0);

    divLeft = ta.getBoolean(R.styleable.DivView_divLeft, false);
    divTop = ta.getBoolean(R.styleable.DivView_divTop, false);
    divRight = ta.getBoolean(R.styleable.DivView_divRight, false);
    divBottom = ta.getBoolean(R.styleable.DivView_divBottom, false);
    // getDimensionPixelSize yields whole pixels, so divSize holds an integral value. Without the
    // attribute the divider is 1 pixel thick.
    divSize = ta.getDimensionPixelSize(R.styleable.DivView_divSize, 1);
    divVertPadding = ta.getDimensionPixelSize(R.styleable.DivView_divVertPadding, 0);
    divHorizPadding = ta.getDimensionPixelSize(R.styleable.DivView_divHorizPadding, 0);
    divStartPadding = ta.getDimensionPixelSize(R.styleable.DivView_divStartPadding, 0);
    divColor = ta.getColor(R.styleable.DivView_divColor, TaskUtils.dividerColor);

    ta.recycle();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    DivView.Companion.drawDivider(this, canvas, divLeft, divTop, divRight, divBottom, divVertPadding, divHorizPadding,
        divStartPadding, divSize, divColor);
  }
}
