/*
 * Computes, once per set of inputs, the constants of a color appearance model's viewing conditions
 * and keeps them in an immutable holder read through package-private getters. createFromRgb
 * multiplies the given point by ColorMath.TRANSFORM_MATRIX, derives an adaptation degree,
 * per-channel adaptation factors, a luminance factor and induction terms, and then passes them all
 * to the private constructor. DEFAULT is built once when the class loads and is shared by every
 * user.
 */
package com.raltevo.android.vhbuildertools.N1;

final class ColorAppearanceModel {
	/**
	 * Uses c = 2, so epsilon is 2/10 + 0.8 = 1.0 and the upper interpolation branch runs with t =
	 * (1.0 - 0.9) * 10 = 1.0; it uses background lightness 50 and no discounting.
	 */
	static final ColorAppearanceModel DEFAULT = createFromRgb(ColorMath.WHITE_POINT, (float) (ColorMath.lightnessToLuminance(50.0F) * 63.66197723675813 / 100.0), 50.0F, 2.0F, false);
	private final float adaptingLuminance;
	private final float achromaticResponse;
	private final float backgroundInduction;
	private final float chromaticInduction;
	private final float surroundImpact;
	private final float surround;
	private final float[] rgbFactors;
	private final float luminanceFactor;
	private final float luminanceFactorRoot;
	private final float zFactor;

	private ColorAppearanceModel(float adaptingLuminance, float achromaticResponse, float backgroundInduction, float chromaticInduction, float surroundImpact, float surround, float[] rgbFactors, float luminanceFactor, float luminanceFactorRoot, float zFactor) {
		this.adaptingLuminance = adaptingLuminance;
		this.achromaticResponse = achromaticResponse;
		this.backgroundInduction = backgroundInduction;
		this.chromaticInduction = chromaticInduction;
		this.surroundImpact = surroundImpact;
		this.surround = surround;
		this.rgbFactors = rgbFactors;
		this.luminanceFactor = luminanceFactor;
		this.luminanceFactorRoot = luminanceFactorRoot;
		this.zFactor = zFactor;
	}

	static ColorAppearanceModel createFromRgb(float[] rgbPoint, float rgbPointTolerance, float adaptingLuminance, float c, boolean discounting) {
		float[][] matrix = ColorMath.TRANSFORM_MATRIX;
		float rS = rgbPoint[0];
		float gS = rgbPoint[1];
		float bS = rgbPoint[2];
		// Row-by-column product of the 3x3 matrix with the input point; these three results feed
		// both the adaptation factors and the compressed responses.
		float resultR = matrix[0][0] * rS + matrix[0][1] * gS + matrix[0][2] * bS;
		float resultG = matrix[1][0] * rS + matrix[1][1] * gS + matrix[1][2] * bS;
		float resultB = matrix[2][0] * rS + matrix[2][1] * gS + matrix[2][2] * bS;
		// Maps c linearly onto epsilon: c = 0 gives 0.8, c = 1 gives 0.9 and c = 2 gives 1.0. The
		// threshold of 0.9 picks the branch, and each branch scales its part of c to a t from 0 to
		// 1.
		float epsilon = c / 10.0F + 0.8F;
		float lerpInterval = epsilon >= 0.9 ? ColorMath.lerp(0.59F, 0.69F, (epsilon - 0.9F) * 10.0F) : ColorMath.lerp(0.525F, 0.59F, (epsilon - 0.8F) * 10.0F);
		float d;
		if (discounting) {
			d = 1.0F;
		} else {
			// Degree of adaptation: epsilon * (1 - exp((-tolerance - 42) / 92) / 3.6). A larger
			// second argument drives it towards epsilon.
			d = epsilon * (1.0F - (float) Math.exp((-rgbPointTolerance - 42.0F) / 92.0F) * 0.2777778F);
		}

		// Clamps d to the range [0, 1]; with discounting it is always exactly 1.
		if ((double) d > 1.0) {
			d = 1.0F;
		} else if ((double) d < 0.0) {
			d = 0.0F;
		}

		// Blends between full adaptation (100 / result when d = 1) and none (1 when d = 0). A zero
		// matrix result here gives an infinite factor.
		float adaptedR = (100.0F / resultR * d + 1.0F - d);
		float adaptedG = (100.0F / resultG * d + 1.0F - d);
		float adaptedB = (100.0F / resultB * d + 1.0F - d);
		float[] rgbFactors = new float[]{adaptedR, adaptedG, adaptedB};
		// k = 1 / (5 * tolerance + 1); at tolerance 0, k is 1, k^4 is 1, the complement is 0 and
		// the luminance factor works out to 0.
		float kFactorReciprocal = 1.0F / (1.0F + 5.0F * rgbPointTolerance);
		float kFactorReciprocalToFourth = kFactorReciprocal * kFactorReciprocal * kFactorReciprocal * kFactorReciprocal;
		float kFactorReciprocalToFourthComplement = 1.0F - kFactorReciprocalToFourth;
		float adaptingLuminanceFactor = kFactorReciprocalToFourth * rgbPointTolerance + 0.1F * kFactorReciprocalToFourthComplement * kFactorReciprocalToFourthComplement * (float) Math.cbrt(rgbPointTolerance * 5.0);
		// Ratio of the luminance at the given lightness to the point's second component. It is
		// stored as the adaptingLuminance field, so getAdaptingLuminance returns this ratio and
		// not the argument of that name.
		float backgroundKelvinDiff = ColorMath.lightnessToLuminance(adaptingLuminance) / rgbPoint[1];
		float zFactor = (float) Math.sqrt(backgroundKelvinDiff) + 1.48F;
		// One value, 0.725 / ratio^0.2, is passed below as both backgroundInduction and
		// chromaticInduction.
		float adaptingLuminanceDegree = 0.725F / (float) Math.pow(backgroundKelvinDiff, 0.2);
		// Each adapted channel is raised to the power 0.42 and then squashed by 400x / (x +
		// 27.13), which keeps positive inputs below 400.
		float adaptingLuminanceFactorReducedR = (float) Math.pow(adaptedR * adaptingLuminanceFactor * resultR / 100.0, 0.42);
		float adaptingLuminanceFactorReducedG = (float) Math.pow(adaptedG * adaptingLuminanceFactor * resultG / 100.0, 0.42);
		float adaptingLuminanceFactorReducedB = (float) Math.pow(adaptedB * adaptingLuminanceFactor * resultB / 100.0, 0.42);
		float[] redGreenBlueAdaption = new float[]{400.0F * adaptingLuminanceFactorReducedR / (adaptingLuminanceFactorReducedR + 27.13F), 400.0F * adaptingLuminanceFactorReducedG / (adaptingLuminanceFactorReducedG + 27.13F), 400.0F * adaptingLuminanceFactorReducedB / (adaptingLuminanceFactorReducedB + 27.13F)};
		// Weights the three compressed responses 2 : 1 : 0.05 and scales the sum by the induction
		// factor.
		float achromaticResponseForWhite = (2.0F * redGreenBlueAdaption[0] + redGreenBlueAdaption[1] + 0.05F * redGreenBlueAdaption[2]) * adaptingLuminanceDegree;
		// The arguments are positional floats in the constructor's order; lerpInterval lands in
		// surroundImpact, epsilon in surround and the fourth root of the luminance factor in
		// luminanceFactorRoot. A swap would still compile.
		return new ColorAppearanceModel(backgroundKelvinDiff, achromaticResponseForWhite, adaptingLuminanceDegree, adaptingLuminanceDegree, lerpInterval, epsilon, rgbFactors, adaptingLuminanceFactor, (float) Math.pow(adaptingLuminanceFactor, 0.25), zFactor);
	}

	float getAchromaticResponse() {
		return this.achromaticResponse;
	}

	float getSurroundImpact() {
		return this.surroundImpact;
	}

	float getLuminanceFactor() {
		return this.luminanceFactor;
	}

	float getLuminanceFactorRoot() {
		return this.luminanceFactorRoot;
	}

	float getAdaptingLuminance() {
		return this.adaptingLuminance;
	}

	float getBackgroundInduction() {
		return this.backgroundInduction;
	}

	float getSurround() {
		return this.surround;
	}

	float getChromaticInduction() {
		return this.chromaticInduction;
	}

	/**
	 * Returns the stored array itself, so a caller's writes are seen by every holder of this
	 * model, DEFAULT included.
	 */
	float[] getRgbFactors() {
		return this.rgbFactors;
	}

	float getZFactor() {
		return this.zFactor;
	}
}
