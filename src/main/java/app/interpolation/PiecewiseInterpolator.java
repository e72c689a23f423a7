/*
 * Maps input in [0,1] through evenly spaced sample values, interpolating linearly between the two
 * samples that bracket x.
 */
package app.interpolation;

import android.view.animation.Interpolator;

import com.google.android.material.math.MathUtils;

public abstract class PiecewiseInterpolator  implements Interpolator {
  public final float[] values;
  public final float step;

  public PiecewiseInterpolator(float[] values) {
    this.values = values;
    // This is the spacing between samples, e.g. 0.25 with 5 values; the math assumes at least two
    // values.
    this.step = 1f / (values.length - 1);
  }

  @Override
  public final float getInterpolation(float x) {
    // The ends are pinned to exactly 0 and 1, whatever the first and last samples hold.
    if (x >= 1) {
      return 1f;
    }
    if (x <= 0) {
      return 0f;
    }

    // With 5 values and x = 0.6: the index is min(2, 3) = 2, the fraction is (0.6 - 0.5) / 0.25 =
    // 0.4, and the result is lerp(values[2], values[3], 0.4). The min keeps the index inside the
    // last interval.
    int posInArray = Math.min((int) ((values.length - 1) * x),
        values.length - 2);
    float posInInterval = (x - posInArray * step) / step;
    float value = values[posInArray];
    return MathUtils.lerp(value, values[posInArray + 1], posInInterval);
  }
}
