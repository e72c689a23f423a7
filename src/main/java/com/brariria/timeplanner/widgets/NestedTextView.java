/*
 * A text view that scrolls its own text, since each constructor installs a
 * ScrollingMovementMethod.
 */
package com.brariria.timeplanner.widgets;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class NestedTextView extends AppCompatTextView
                            implements View.OnTouchListener {

  public NestedTextView(Context context) {
    super(context);
    setMovementMethod(new ScrollingMovementMethod());
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Stops the parent chain from intercepting the rest of this gesture, while returning false
    // still lets the text view handle the touch and scroll its text.
    getParent().requestDisallowInterceptTouchEvent(true);
    return false; // Note: false!
  }

  public NestedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setMovementMethod(new ScrollingMovementMethod());
  }

  public NestedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setMovementMethod(new ScrollingMovementMethod());
  }
}
