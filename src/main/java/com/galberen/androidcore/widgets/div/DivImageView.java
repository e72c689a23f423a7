/*
 * A CacheImageView that paints dividers along chosen edges, using the same DivView attributes as
 * the layout variants. The values are read once at construction into public fields and handed to
 * DivView.Companion.drawDivider on every onDraw, after the image itself is drawn.
 */
package com.galberen.androidcore.widgets.div;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.app.core.R;
import app.assetpack.TaskUtils;
import com.app.core.widgets.div.DivView;

import com.galberen.androidcore.widgets.CacheImageView;

public class DivImageView extends CacheImageView {

  public boolean divLeft;
  public boolean divTop;
  public boolean divRight;
  public boolean divBottom;
  public float divSize;
  public int divVertPadding;
  public int divStartPadding;
  public int divColor;

  public DivImageView(Context context) {
    this(context, null);
  }

  public DivImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DivImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    final TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.DivView, defStyle, 0);

    divLeft = tArray.getBoolean(R.styleable.DivView_divLeft, false);
    divTop = tArray.getBoolean(R.styleable.DivView_divTop, false);
    divRight = tArray.getBoolean(R.styleable.DivView_divRight, false);
    divBottom = tArray.getBoolean(R.styleable.DivView_divBottom, false);
    divSize = tArray.getDimensionPixelSize(R.styleable.DivView_divSize, 1);
    // Unlike the sibling views, the vertical divider padding falls back to 10 pixels rather than 0
    // when the attribute is absent.
    divVertPadding = tArray.getDimensionPixelSize(R.styleable.DivView_divVertPadding, 10);
    divStartPadding = tArray.getDimensionPixelSize(R.styleable.DivView_divStartPadding, 0);
    divColor = tArray.getColor(R.styleable.DivView_divColor, TaskUtils.dividerColor);

    // Recycling returns the array to a shared pool, so every read must come before this call.
    tArray.recycle();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // No horizontal padding is read for this view, so 0 is always passed in that position.
    DivView.Companion.drawDivider(this, canvas, divLeft, divTop, divRight, divBottom, divVertPadding, 0, divStartPadding, divSize, divColor);
  }
}
