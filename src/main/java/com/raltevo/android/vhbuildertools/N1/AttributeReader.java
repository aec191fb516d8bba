/*
 * Reads attributes of one parsed XML element into typed values, returning the caller's default
 * whenever the element itself lacks the attribute in the Android namespace, even if a style would
 * supply it. obtainAttributes builds the TypedArray, through the theme when one is given and
 * through plain resources otherwise. The getters take that array together with the same parser, so
 * the presence check and the lookup refer to the same element. The color getters accept an inline
 * color directly and otherwise inflate the referenced resource.
 */
package com.raltevo.android.vhbuildertools.N1;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {
	public static boolean hasAttribute(XmlPullParser parser, String name) {
		return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
	}

	public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
		return theme == null ? res.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
	}

	public static boolean getBooleanAttr(TypedArray a, XmlPullParser parser, String name, int resId, boolean defValue) {
		return !hasAttribute(parser, name) ? defValue : a.getBoolean(resId, defValue);
	}

	public static int getIntAttr(TypedArray a, XmlPullParser parser, String name, int resId, int defValue) {
		return !hasAttribute(parser, name) ? defValue : a.getInt(resId, defValue);
	}

	public static float getFloatAttr(TypedArray a, XmlPullParser parser, String name, int resId, float defValue) {
		return !hasAttribute(parser, name) ? defValue : a.getFloat(resId, defValue);
	}

	public static int getColorAttr(TypedArray a, XmlPullParser parser, String name, int resId, int defValue) {
		return !hasAttribute(parser, name) ? defValue : a.getColor(resId, defValue);
	}

	public static ComplexColor getComplexColorAttr(TypedArray a, XmlPullParser parser, Resources.Theme theme, String name, int resId, int defValue) {
		if (hasAttribute(parser, name)) {
			TypedValue value = new TypedValue();
			a.getValue(resId, value);
			// Types 28 to 31 are the TypedValue color-int range (TYPE_FIRST_COLOR_INT to
			// TYPE_LAST_COLOR_INT), so a literal such as #FF0000 is used as is, without any
			// resource inflation.
			if (value.type >= 28 && value.type <= 31) {
				return ComplexColor.fromColor(value.data);
			}

			// Anything else is treated as a resource reference; if inflation yields null, the code
			// falls through to the default color below.
			ComplexColor complexColor = ComplexColor.inflate(a.getResources(), a.getResourceId(resId, 0), theme);
			if (complexColor != null) {
				return complexColor;
			}
		}

		return ComplexColor.fromColor(defValue);
	}

	public static ColorStateList getColorStateListAttr(TypedArray a, XmlPullParser parser, Resources.Theme theme, String name, int resId) {
		if (hasAttribute(parser, name)) {
			TypedValue value = new TypedValue();
			a.getValue(resId, value);
			if (value.type == 2) {
				// Type 2 is TypedValue.TYPE_ATTRIBUTE, a theme attribute reference that stayed
				// unresolved, for example because no theme was supplied.
				throw new UnsupportedOperationException("Failed to resolve attribute at index " + resId + ": " + value);
			} else {
				return value.type >= 28 && value.type <= 31 ? colorStateListFromValue(value) : ColorStateListInflater.inflate(a.getResources(), a.getResourceId(resId, 0), theme);
			}
		} else {
			// Unlike the other getters there is no default here, so callers get null for an absent
			// attribute and must handle it.
			return null;
		}
	}

	private static ColorStateList colorStateListFromValue(TypedValue value) {
		return ColorStateList.valueOf(value.data);
	}
}
