package com.raltevo.android.vhbuildertools.N1;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import androidx.core.content.res.ColorStateListInflaterCompat;

/**
 * androidx.core's ColorStateListInflaterCompat under this package's name (the member
 * AttributeReader calls).
 */
final class ColorStateListInflater {
	private ColorStateListInflater() {
	}

	static ColorStateList inflate(Resources resources, int resId, Resources.Theme theme) {
		return ColorStateListInflaterCompat.inflate(resources, resId, theme);
	}
}
