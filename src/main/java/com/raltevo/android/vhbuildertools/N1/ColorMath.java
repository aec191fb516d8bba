package com.raltevo.android.vhbuildertools.N1;

/**
 * The colour-science constants and helpers {@link ColorAppearanceModel} reads: the D65 white point,
 * the XYZ to CAM16 cone-response matrix, linear interpolation and CIE L* to relative luminance.
 */
final class ColorMath {
	static final float[] WHITE_POINT = {95.047F, 100.0F, 108.883F};

	static final float[][] TRANSFORM_MATRIX = {
			{0.401288F, 0.650173F, -0.051461F},
			{-0.250268F, 1.204414F, 0.045854F},
			{-0.002079F, 0.048952F, 0.953127F}};

	private ColorMath() {
	}

	static float lerp(float start, float stop, float amount) {
		return start + (stop - start) * amount;
	}

	/** CIE L* to Y on a 0 to 100 scale. */
	static float lightnessToLuminance(float lightness) {
		if (lightness > 8.0F) {
			return (float) Math.pow((lightness + 16.0) / 116.0, 3.0) * 100.0F;
		}
		return lightness / (24389.0F / 27.0F) * 100.0F;
	}
}
