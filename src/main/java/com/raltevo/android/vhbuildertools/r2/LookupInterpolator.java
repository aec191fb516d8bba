/*
 * Maps inputs in 0..1 onto a table of at least two values spaced step apart, and clamps inputs
 * outside that range to 0 or 1.
 */
package com.raltevo.android.vhbuildertools.r2;

import android.view.animation.Interpolator;

/**
 * Interpolates linearly between evenly spaced values of a lookup table.
 */
abstract class LookupInterpolator implements Interpolator {
  private final float[] values;
  private final float step;

  protected LookupInterpolator(float[] values) {
    this.values = values;
    step = 1.0f / (values.length - 1);
  }

  @Override
  public float getInterpolation(float input) {
    if (input >= 1.0f) {
      return 1.0f;
    }
    if (input <= 0.0f) {
      return 0.0f;
    }
    // The min keeps position+1 in bounds. For example, with values {0, 0.5, 1} and input 0.75,
    // position is 1, diff 0.25 and weight 0.5, giving 0.75.
    final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
    final float quantized = position * step;
    final float diff = input - quantized;
    final float weight = diff / step;
    return values[position] + weight * (values[position + 1] - values[position]);
  }
}
