/*
 * Builds a per-property motion description from an animator resource. Each ObjectAnimator
 * contributes its value holders and an AnimationTiming, and both are stored in two maps keyed by
 * the same property name. createFromAttribute resolves a resource id from a TypedArray,
 * createFromResource inflates it, and createFromAnimators fills the maps. createAnimator later
 * reads both maps under one name to build a fresh ObjectAnimator, so that name must be present in
 * both maps or it throws.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.collection.SimpleArrayMap;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;

public final class MotionSpec {
    /**
     * equals and hashCode use only this map, so two specs with equal timings but different value
     * holders compare equal.
     */
    public final SimpleArrayMap<String, AnimationTiming> timings = new SimpleArrayMap<>();
    public final SimpleArrayMap<String, PropertyValuesHolder[]> propertyValuesHolders = new SimpleArrayMap<>();

    public static MotionSpec createFromAttribute(int i, Context context, TypedArray typedArray) {
        int resourceId;
        // A missing attribute or a resource id of 0 gives null instead of an exception.
        if (!typedArray.hasValue(i) || (resourceId = typedArray.getResourceId(i, 0)) == 0) {
            return null;
        }
        return createFromResource(context, resourceId);
    }

    public static MotionSpec createFromResource(Context context, int i) {
        try {
            Animator animatorLoadAnimator = AnimatorInflater.loadAnimator(context, i);
            // Only the direct children of the set are read. A nested AnimatorSet makes
            // createFromAnimators throw, and the catch below then turns that into null.
            if (animatorLoadAnimator instanceof AnimatorSet) {
                return createFromAnimators(AnimatorSet.class.cast(animatorLoadAnimator).getChildAnimations());
            }
            if (animatorLoadAnimator == null) {
                return null;
            }
            // A single animator is wrapped in a one-element list so it takes the same conversion
            // path as a set.
            ArrayList arrayList = new ArrayList();
            arrayList.add(animatorLoadAnimator);
            return createFromAnimators(arrayList);
        } catch (Exception e) {
            Integer.toHexString(i);
            return null;
        }
    }

    public static MotionSpec createFromAnimators(ArrayList arrayList) {
        MotionSpec motionSpec = new MotionSpec();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) arrayList.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            // If two animators share a property name, the later one replaces the earlier entry in
            // both maps.
            motionSpec.setPropertyValues(objectAnimator.getPropertyName(), objectAnimator.getValues());
            String propertyName = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // Platform interpolators are swapped for their counterparts in Interpolators
            if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
                interpolator = Interpolators.fastOutSlowInInterpolator;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = Interpolators.fastOutLinearInInterpolator;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = Interpolators.linearOutSlowInInterpolator;
            }
            AnimationTiming timing = new AnimationTiming(startDelay, duration, interpolator);
            // Repeat settings are copied separately because the AnimationTiming constructor takes
            // only delay, duration and interpolator.
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(propertyName, timing);
        }
        return motionSpec;
    }

    public final ObjectAnimator createAnimator(String str, ExtendedFloatingActionButton extendedFloatingActionButton, Property property) {
        // The holders come back as clones, so running this animator never changes the stored spec.
        ObjectAnimator objectAnimatorOfPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(extendedFloatingActionButton, getPropertyValuesHolders(str));
        // The given Property is set on the animator, so str only selects which stored holders and
        // timing to read.
        objectAnimatorOfPropertyValuesHolder.setProperty(property);
        // getTiming throws IllegalArgumentException when no timing is stored under str.
        getTiming(str).apply(objectAnimatorOfPropertyValuesHolder);
        return objectAnimatorOfPropertyValuesHolder;
    }

    public final PropertyValuesHolder[] getPropertyValuesHolders(String str) {
        if (!hasPropertyValues(str)) {
            throw new IllegalArgumentException();
        }
        PropertyValuesHolder[] orDefault = this.propertyValuesHolders.getOrDefault(str, null);
        // Each holder is cloned into a new array so callers never receive the stored arrays or
        // holders themselves.
        PropertyValuesHolder[] propertyValuesHolderArr = new PropertyValuesHolder[orDefault.length];
        for (int i = 0; i < orDefault.length; i++) {
            propertyValuesHolderArr[i] = orDefault[i].clone();
        }
        return propertyValuesHolderArr;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MotionSpec) {
            return this.timings.equals(MotionSpec.class.cast(obj).timings);
        }
        return false;
    }

    public final AnimationTiming getTiming(String str) {
        // A key stored with a null value counts as absent and throws.
        if (this.timings.getOrDefault(str, null) != null) {
            return this.timings.getOrDefault(str, null);
        }
        throw new IllegalArgumentException();
    }

    public final boolean hasPropertyValues(String str) {
        return this.propertyValuesHolders.getOrDefault(str, null) != null;
    }

    public final void setPropertyValues(String str, PropertyValuesHolder[] propertyValuesHolderArr) {
        // This replaces any earlier holders for the name, and it does not touch timings.
        this.propertyValuesHolders.put(str, propertyValuesHolderArr);
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        return "\n" + MotionSpec.class.getName() + "{" + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}
