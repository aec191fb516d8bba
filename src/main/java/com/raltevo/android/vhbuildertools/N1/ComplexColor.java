package com.raltevo.android.vhbuildertools.N1;

import android.content.res.Resources;

import androidx.core.content.res.ComplexColorCompat;

/**
 * A colour attribute's value: a plain colour int, or a colour resource (selector or gradient)
 * inflated by androidx's ComplexColorCompat.
 */
public final class ComplexColor {
	private final ComplexColorCompat inflated;
	private final int color;

	private ComplexColor(ComplexColorCompat inflated, int color) {
		this.inflated = inflated;
		this.color = color;
	}

	static ComplexColor fromColor(int color) {
		return new ComplexColor(null, color);
	}

	/** Null when the resource is missing or is no colour. */
	static ComplexColor inflate(Resources resources, int resId, Resources.Theme theme) {
		try {
			return new ComplexColor(ComplexColorCompat.inflate(resources, resId, theme), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
