/*
 * Shows a dim layer over a container with a shape cut out around a highlighted point. Builder
 * collects the settings, and build hands them to the constructor, which makes the one OverlayView
 * used for the overlay's whole life. start attaches that view at full size, adds the targets'
 * views as its children, tells the listener and fades in before animating the first target. finish
 * stops the target's animators, fades the view out, removes it and then tells the listener.
 * OverlayView.onDraw reads the target set by showTarget and the animators' current values on every
 * frame.
 */
package app.ui.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Dims the container except a shape cut out around each target's anchor, runs the target's
 * effect around it and shows the target's view on top. It fades in on {@link #start()} and out
 * on {@link #finish()}, telling the listener both times.
 */
public final class FeatureOverlay {
    public final OverlayTarget[] targets;
    public final long duration;
    public final TimeInterpolator interpolator;
    public final ViewGroup container;
    public final OverlayListener listener;
    public final OverlayView view;

    FeatureOverlay(Builder builder) {
        targets = builder.targets;
        duration = builder.duration;
        interpolator = builder.interpolator;
        container = builder.container;
        listener = builder.listener;
        view = new OverlayView(builder.activity, builder.backgroundColor);
    }

    public void start() {
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (OverlayTarget target : targets) {
            if (target.overlayView != null) {
                view.addView(target.overlayView);
            }
        }
        if (listener != null) {
            listener.onOverlayShown();
        }
        view.setAlpha(0f);
        // view.animate() returns the view's single animator, so clearing its listener matters: an
        // end listener left there by an earlier finish would otherwise remove the view again when
        // this fade-in ends.
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).setListener(null);
        // With no targets nothing is cut out, because target stays null and onDraw draws only the
        // dim rectangle. Only the first target is animated, though the views of all targets were
        // added above.
        if (targets.length > 0) {
            view.showTarget(targets[0]);
        }
    }

    public void finish() {
        view.stopAnimators();
        if (!view.isAttachedToWindow()) {
            // Its window (a dialog) has closed: no fade runs on a detached view, so it ends at once.
            container.removeView(view);
            if (listener != null) listener.onOverlayDismissed();
            return;
        }
        view.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal waits for the fade to end so the overlay stays visible while it
                        // dims away; the listener hears of it only after removal.
                        container.removeView(view);
                        if (listener != null) {
                            listener.onOverlayDismissed();
                        }
                    }
                });
    }

    /** The dim layer; the target's view is its child, drawn over the cut-out. */
    public static final class OverlayView extends FrameLayout {
        private final Paint backgroundPaint = new Paint();
        private final Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];
        private OverlayTarget target;
        private ValueAnimator shapeAnimator;
        private ValueAnimator effectAnimator;

        public OverlayView(Context context, int backgroundColor) {
            super(context);
            // FrameLayout skips onDraw by default; without this the dim layer and the cut-out
            // would never be drawn.
            setWillNotDraw(false);
            // The hardware layer gives the view its own buffer, so the CLEAR shape paint erases
            // only the dim pixels drawn here, and the container shows through the hole rather than
            // what lies beneath being cleared.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            backgroundPaint.setColor(backgroundColor);
            shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void showTarget(OverlayTarget target) {
            this.target = target;
            // The shape runs once from 0 to 1 with the timing of the target's shape, and every
            // frame invalidates so onDraw reads the new value.
            shapeAnimator = ValueAnimator.ofFloat(0f, 1f);
            shapeAnimator.setDuration(target.shape.getDuration());
            shapeAnimator.setInterpolator(target.shape.getInterpolator());
            shapeAnimator.addUpdateListener(animation -> invalidate());
            shapeAnimator.start();
            if (target.effect != null) {
                effectAnimator = ValueAnimator.ofFloat(0f, 1f);
                effectAnimator.setDuration(target.effect.duration);
                effectAnimator.setInterpolator(target.effect.interpolator);
                effectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                effectAnimator.setRepeatMode(ValueAnimator.REVERSE);
                effectAnimator.addUpdateListener(animation -> invalidate());
                effectAnimator.start();
            }
        }

        void stopAnimators() {
            if (shapeAnimator != null) shapeAnimator.cancel();
            if (effectAnimator != null) effectAnimator.cancel();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(0f, 0f, getWidth(), getHeight(), backgroundPaint);
            if (target == null) return;
            // Anchors are in window coordinates; this view may sit lower in the window.
            getLocationInWindow(location);
            // Example: an anchor at (300, 500) in the window and this view at (0, 80) give a
            // centre of (300, 420) in view coordinates.
            final PointF center = new PointF(target.anchor.x - location[0], target.anchor.y - location[1]);
            // The effect is drawn before the shape, so where they overlap the shape's CLEAR erases
            // the effect too, and the effect shows only around the hole.
            if (effectAnimator != null) {
                target.effect.draw(canvas, center, (Float) effectAnimator.getAnimatedValue(), effectPaint);
            }
            target.shape.draw(canvas, center, (Float) shapeAnimator.getAnimatedValue(), shapePaint);
        }
    }

    public static final class Builder {
        public final Activity activity;
        /**
         * An empty array by default, so start's loop and length check work when setTargets is
         * never called.
         */
        public OverlayTarget[] targets = new OverlayTarget[0];
        public int backgroundColor;
        public long duration;
        public TimeInterpolator interpolator;
        public ViewGroup container;
        public OverlayListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void setTargets(OverlayTarget[] targets) {
            this.targets = targets;
        }

        public FeatureOverlay build() {
            return new FeatureOverlay(this);
        }
    }
}
