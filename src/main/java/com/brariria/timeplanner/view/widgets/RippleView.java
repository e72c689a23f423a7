/*
 * Draws a touch ripple over the view's content, in onDrawForeground after the superclass has
 * drawn. startRipple animates the radius from zero to maxRippleRadius over 250 ms, and each frame
 * sets the radius and invalidates. moveRippleTo changes only the vertical centre, so a ripple can
 * follow a drag. endRipple stops the animation and sets the radius to zero, and nothing is drawn
 * while the radius is zero.
 */
package com.brariria.timeplanner.view.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that shows a touch ripple: a translucent circle that grows from the touch point up to a
 * maximum radius, can follow a dragged edge and is cleared when the touch ends.
 */
public class RippleView extends View {

    public final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float rippleX, rippleY, rippleRadius, maxRippleRadius;
    public ValueAnimator rippleAnimator;

    public RippleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setStyle(Paint.Style.FILL);
        // The alpha byte 0x33 is 51 of 255, about 20% opaque black.
        ripplePaint.setColor(0x33000000);
        // 48 dp in pixels: at a density of 2.0 the ripple grows to 96 px.
        maxRippleRadius = 48 * context.getResources().getDisplayMetrics().density;
    }

    public void setMaxRippleRadius(final float radius) {
        maxRippleRadius = radius;
    }

    public void startRipple(final float x, final float y) {
        // The previous animation is cancelled so two animators never write the radius at once; the
        // new one starts again from zero.
        if (rippleAnimator != null) rippleAnimator.cancel();
        rippleX = x;
        rippleY = y;
        rippleAnimator = ValueAnimator.ofFloat(0f, maxRippleRadius);
        rippleAnimator.setDuration(250L);
        rippleAnimator.addUpdateListener(animation -> {
            rippleRadius = (float) animation.getAnimatedValue();
            invalidate();
        });
        rippleAnimator.start();
    }

    public void moveRippleTo(final float y) {
        rippleY = y;
        // The radius and the animation are left alone; only the centre moves.
        invalidate();
    }

    public void endRipple() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            // Clearing the reference lets a later endRipple or startRipple skip the cancel.
            rippleAnimator = null;
        }
        rippleRadius = 0f;
        invalidate();
    }

    @Override
    public void onDrawForeground(final Canvas canvas) {
        super.onDrawForeground(canvas);
        // A radius of zero, after endRipple or before the first frame, draws nothing.
        if (rippleRadius > 0f) canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
    }
}
