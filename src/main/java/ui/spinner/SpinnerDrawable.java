/*
 * Draws an indeterminate progress ring: an arc whose start and end trims grow and shrink over each
 * animator cycle while the whole ring rotates, with an optional arrowhead at the arc's end. One
 * SpinnerState holds geometry, paints, palette and the previous-cycle values. The animator built
 * in the constructor repeats over 0 to 1 and its update listener calls interpolateColor and
 * updateAnimation, then invalidates so draw renders the new state. start shrinks a still-visible
 * arc in a 666 ms restart phase before the normal 1332 ms cycles; stop cancels and resets
 * everything to zero.
 */
package ui.spinner;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.math.MathUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public final class SpinnerDrawable extends Drawable implements Animatable {
    public final SpinnerState state;

    /**
     * Finished cycles since the animator last started: the animator listener zeroes it on start
     * and adds one on each normal repeat.
     */
    public float cycleCount;

    /**
     * Whole-canvas rotation in degrees, applied in draw; separate from state.rotation, which is in
     * turns.
     */
    public float rotation;

    /**
     * Set by start when an arc is still showing and cleared by the repeat listener; while true,
     * updateAnimation runs the shrink branch.
     */
    public boolean restarting;

    public ValueAnimator animator;

    /**
     * Trims and rotation are fractions of a full turn, which draw multiplies by 360. The previous
     * fields hold the values at the end of the last cycle and are the base the next cycle builds
     * on.
     */
    public static final class SpinnerState {
        public float arrowScale = 1.0f;
        public final RectF arcBounds = new RectF();
        public final Paint paint = new Paint();
        public final Paint arrowPaint = new Paint();
        public final Paint circlePaint = new Paint();
        public float startTrim = 0.0f;
        public float endTrim = 0.0f;
        public float rotation = 0.0f;
        public float strokeWidth = 5.0f;
        public boolean showArrow = false;
        public int alpha = 255;
        public int currentColor;
        public int colorIndex;
        public int[] colors;
        public float previousStartTrim;
        public float previousEndTrim;
        public float previousRotation;
        public Path arrowPath;

        public SpinnerState() {
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            arrowPaint.setStyle(Paint.Style.FILL);
            arrowPaint.setAntiAlias(true);
            // Color 0 has zero alpha, so the backing circle drawn in draw stays invisible unless
            // this color is changed.
            circlePaint.setColor(0);
        }
    }

    public SpinnerDrawable(final Context context) {
        context.getClass();
        context.getResources();
        this.state = new SpinnerState();
        final SpinnerState state = this.state;
        state.colors = defaultColors;
        state.colorIndex = 0;
        state.currentColor = defaultColors[0];
        // Set on both the state and the paint because draw insets by state.strokeWidth while the
        // paint strokes with its own width.
        state.strokeWidth = 2.5f;
        state.paint.setStrokeWidth(2.5f);
        this.invalidateSelf();
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.addUpdateListener(new SpinnerUpdateListener(this, this.state));
        // -1 is ValueAnimator.INFINITE, so the animator repeats until cancelled and each repeat
        // reaches SpinnerAnimatorListener.onAnimationRepeat.
        ofFloat.setRepeatCount(-1);
        ofFloat.setRepeatMode(ValueAnimator.RESTART);
        // The linear interpolator keeps the animated value proportional to time; the easing comes
        // from materialInterpolator inside updateAnimation.
        ofFloat.setInterpolator(SpinnerDrawable.linearInterpolator);
        ofFloat.addListener(new SpinnerAnimatorListener(this, this.state));
        this.animator = ofFloat;
    }

    /**
     * Holds the current palette colour for the first three quarters of a cycle, then blends each
     * ARGB channel toward the next colour. At fraction 0.875 the factor is (0.875 - 0.75) / 0.25 =
     * 0.5, so a channel going from 0 to 200 becomes 100.
     */
    public static void interpolateColor(final float startFraction, final SpinnerState state) {
        if (startFraction > 0.75f) {
            final float n = (startFraction - 0.75f) / 0.25f;
            final int n2 = state.colors[state.colorIndex];
            final int n3 = state.colors[(state.colorIndex + 1) % state.colors.length];
            final int n4 = n2 >> 24 & 0xFF;
            final int n5 = n2 >> 16 & 0xFF;
            final int n6 = n2 >> 8 & 0xFF;
            final int n7 = n2 & 0xFF;
            final int n8 = (int)n4;
            final int n9 = (int)(n3 >> 24 & 0xFF);
            final int n10 = (int)n5;
            final int n11 = (int)(n3 >> 16 & 0xFF);
            final int n12 = (int)n6;
            final int n13 = (int)(n3 >> 8 & 0xFF);
            final int n14 = (int)n7;
            final int n15 = (int)(n3 & 0xFF);
            // Addition binds before << and << before |, so each channel sum is shifted into its
            // byte before the four are combined; the int casts truncate toward zero.
            int currentColor = n8 + (int)(n * (n9 - n8)) << 24 | n10 + (int)(n * (n11 - n10)) << 16 | n12 + (int)(n * (n13 - n12)) << 8 | n14 + (int)(n * (n15 - n14));
            state.currentColor = currentColor;
        }
        else {
            state.currentColor = state.colors[state.colorIndex];
        }
    }

    /**
     * b forces an update at fraction exactly 1.0; the repeat listener passes true so the cycle's
     * end state is applied, while the per-frame listener passes false.
     */
    public final void updateAnimation(final float startFraction, final SpinnerState state, final boolean b) {
        if (this.restarting) {
            interpolateColor(startFraction, state);
            // Rotation target for the shrink phase: with previousRotation 0.5, floor(0.5 / 0.8) +
            // 1 = 1, so rotation moves from 0.5 to 1.0.
            final float n = (float)(Math.floor(state.previousRotation / 0.8f) + 1.0);
            final float previousStartTrim = state.previousStartTrim;
            final float previousEndTrim = state.previousEndTrim;
            // startTrim moves toward 0.01 short of the fixed endTrim, collapsing the arc; this
            // branch leaves the canvas rotation field unchanged.
            state.startTrim = (previousEndTrim - 0.01f - previousStartTrim) * startFraction + previousStartTrim;
            state.endTrim = previousEndTrim;
            final float previousRotation = state.previousRotation;
            state.rotation = MathUtils.lerp(previousRotation, n, startFraction);
            return;
        }
        if (startFraction != 1.0f || b) {
            final float previousRotation2 = state.previousRotation;
            float startTrim;
            float endTrim;
            // First half: the start stays put while the end grows, eased, from 0.01 to 0.8 of a
            // turn ahead of it.
            if (startFraction < 0.5f) {
                startTrim = state.previousStartTrim;
                endTrim = startTrim + (0.01f + materialInterpolator.getInterpolation(startFraction / 0.5f) * 0.79f);
            }
            else {
                // Second half: the end holds at 0.79 past the base start and the start catches up
                // to 0.01 behind it at fraction 1.0.
                endTrim = state.previousStartTrim + 0.79f;
                startTrim = endTrim - (0.01f + (1.0f - materialInterpolator.getInterpolation((startFraction - 0.5f) / 0.5f)) * 0.79f);
            }
            final float n2 = 0.20999998f * startFraction + previousRotation2;
            // Halfway through the third cycle, with cycleCount 2, this gives (0.5 + 2) * 216 = 540
            // degrees.
            final float rotation = (startFraction + this.cycleCount) * 216.0f;
            state.startTrim = startTrim;
            state.endTrim = endTrim;
            state.rotation = n2;
            this.rotation = rotation;
        }
    }

    public final void draw(final Canvas canvas) {
        final Rect bounds = this.getBounds();
        canvas.save();
        canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
        final SpinnerState state = this.state;
        final RectF arcBounds = state.arcBounds;
        final float min = Math.min((float)bounds.width(), (float)bounds.height());
        final float n = 0;
        // The arrow size term is zero here, so the radius is half the shorter side less half the
        // stroke: 48 by 40 bounds with stroke 2.5 give 20 - 1.25 = 18.75.
        final float n2 = min / 2.0f - Math.max(state.arrowScale * n / 2.0f, state.strokeWidth / 2.0f);
        arcBounds.set(bounds.centerX() - n2, bounds.centerY() - n2, bounds.centerX() + n2, bounds.centerY() + n2);
        // With startTrim 0.1, endTrim 0.5 and rotation 0.2, the arc starts at 108 degrees and
        // sweeps 144.
        final float n3 = (state.startTrim + state.rotation) * 360.0f;
        final float n4 = (state.endTrim + state.rotation) * 360.0f - n3;
        state.paint.setColor(state.currentColor);
        state.paint.setAlpha(state.alpha);
        final float n5 = state.strokeWidth / 2.0f;
        // The inset is undone right after, so only the circle uses the smaller bounds and the arc
        // keeps the full ones.
        arcBounds.inset(n5, n5);
        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0f, state.circlePaint);
        arcBounds.inset(-n5, -n5);
        canvas.drawArc(arcBounds, n3, n4, false, state.paint);
        if (state.showArrow) {
            if (state.arrowPath == null) {
                (state.arrowPath = new Path()).setFillType(Path.FillType.EVEN_ODD);
            }
            else {
                state.arrowPath.reset();
            }
            final float n6 = Math.min(arcBounds.width(), arcBounds.height()) / 2.0f;
            final float n7 = state.arrowScale * n / 2.0f;
            state.arrowPath.moveTo(0.0f, 0.0f);
            state.arrowPath.lineTo(state.arrowScale * n, 0.0f);
            final Path arrowPath = state.arrowPath;
            final float n9 = n * state.arrowScale;
            arrowPath.lineTo(n9 / 2.0f, n9);
            final Path arrowPath2 = state.arrowPath;
            arrowPath2.offset(arcBounds.centerX() + n6 - n7, arcBounds.centerY() + state.strokeWidth / 2.0f);
            state.arrowPath.close();
            state.arrowPaint.setColor(state.currentColor);
            state.arrowPaint.setAlpha(state.alpha);
            canvas.save();
            // Turns the arrow to the arc's end angle, start plus sweep, inside its own save and
            // restore pair.
            canvas.rotate(n3 + n4, arcBounds.centerX(), arcBounds.centerY());
            canvas.drawPath(state.arrowPath, state.arrowPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    public final int getAlpha() {
        return this.state.alpha;
    }

    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    public final boolean isRunning() {
        return this.animator.isRunning();
    }

    public final void setAlpha(final int n) {
        this.state.alpha = n;
        this.invalidateSelf();
    }

    public final void setColorFilter(final ColorFilter colorFilter) {
        // Only the arc paint gets the filter; arrowPaint and circlePaint are unaffected.
        this.state.paint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    public final void start() {
        // Cancels any running cycle before the current trims and rotation are taken as the base
        // for the next one.
        this.animator.cancel();
        final SpinnerState state = this.state;
        final float startTrim = state.startTrim;
        final float previousStartTrim = startTrim;
        state.previousStartTrim = previousStartTrim;
        final float endTrim = state.endTrim;
        final float previousEndTrim = endTrim;
        state.previousEndTrim = previousEndTrim;
        state.previousRotation = state.rotation;
        // A visible arc, whose end differs from its start, is first shrunk; an empty one resets
        // palette and geometry and starts the normal cycle at once.
        if (previousEndTrim != previousStartTrim) {
            this.restarting = true;
            this.animator.setDuration(666L);
            this.animator.start();
        }
        else {
            state.colorIndex = 0;
            state.currentColor = state.colors[0];
            final SpinnerState state2 = this.state;
            final float n = 0.0f;
            state2.previousStartTrim = n;
            this.state.previousEndTrim = n;
            this.state.previousRotation = n;
            this.state.startTrim = n;
            this.state.endTrim = n;
            this.state.rotation = n;
            this.animator.setDuration(1332L);
            this.animator.start();
        }
    }

    public final void stop() {
        // After cancelling, trims, rotations and palette position go back to zero and the arrow is
        // hidden, then invalidateSelf redraws the empty ring.
        this.animator.cancel();
        this.rotation = 0.0f;
        final SpinnerState state = this.state;
        if (state.showArrow) {
            state.showArrow = false;
        }
        final SpinnerState state2 = this.state;
        final float n = 0.0f;
        state2.colorIndex = 0;
        state2.currentColor = state2.colors[0];
        final SpinnerState state3 = this.state;
        final float previousStartTrim = n;
        state3.previousStartTrim = previousStartTrim;
        final float n2 = 0.0f;
        state3.previousEndTrim = n2;
        state3.previousRotation = n2;
        final float n3 = 0.0f;
        state3.startTrim = n3;
        state3.endTrim = n3;
        state3.rotation = n;
        this.invalidateSelf();
    }

    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInInterpolator materialInterpolator = new FastOutSlowInInterpolator();
    /**
     * A one-entry default palette, so the blend in interpolateColor goes from this colour to
     * itself.
     */
    public static final int[] defaultColors = new int[] { -16777216 };
}
