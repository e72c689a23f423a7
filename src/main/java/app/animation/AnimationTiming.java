/*
 * Holds the timing of one animated property and copies it onto an Animator. Delay, duration and
 * interpolator are fixed at construction, while repeat count and mode are mutable and set
 * afterwards. Equality compares interpolators by class only, and hashCode follows the same rule.
 */
package app.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Delay, duration, interpolator and repeat settings of one animated property.
 */
public final class AnimationTiming {
    public final long delay;
    public final long duration;
    public final TimeInterpolator interpolator;
    public int repeatCount = 0;
    public int repeatMode = ValueAnimator.RESTART;

    public AnimationTiming(long delay, long duration, TimeInterpolator interpolator) {
        this.delay = delay;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public void apply(Animator animator) {
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        // A null interpolator falls back to Interpolators.linearInterpolator here, but equals and
        // hashCode still treat it as null.
        animator.setInterpolator(interpolator != null ? interpolator : Interpolators.linearInterpolator);
        // Repeat settings reach only ValueAnimator; other Animator subclasses skip them.
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).setRepeatCount(repeatCount);
            ((ValueAnimator) animator).setRepeatMode(repeatMode);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnimationTiming)) {
            return false;
        }
        AnimationTiming that = (AnimationTiming) o;
        return delay == that.delay && duration == that.duration && repeatCount == that.repeatCount
                && repeatMode == that.repeatMode && (interpolator == null ? that.interpolator == null
                        : that.interpolator != null && interpolator.getClass().equals(that.interpolator.getClass()));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit long into an int as Long.hashCode does, so a delay of 300 gives 300.
        int result = (int) (delay ^ (delay >>> 32));
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        // Hashes the interpolator's class, not the instance, to stay consistent with equals.
        result = 31 * result + (interpolator != null ? interpolator.getClass().hashCode() : 0);
        result = 31 * result + repeatCount;
        return 31 * result + repeatMode;
    }
}
