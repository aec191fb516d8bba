package com.talratia.otrf.lookup;

import java.lang.reflect.Array;

import org.azeckoski.reflectutils.ClassFields;
import org.azeckoski.reflectutils.ReflectUtils;

/**
 * A value resolver based on the reflectutils framework.
 */
public final class ReflectionResolver extends ValueResolver {
	/**
	 * Returns ReflectUtils set to find fields directly, fetched on every call.
	 */
	private static ReflectUtils resolveArrayLength() throws Throwable {
		try {
			ReflectUtils self = ReflectUtils.getInstance();
			self.setFieldFindMode(ClassFields.FieldFindMode.FIELD);
			return self;
		} catch (Throwable e) {
			throw new Exception(e);
		}
	}

	@Override
	protected final String resolveSegment(int seg, Object res, String exp) {
		String value = null;
		try {
			ReflectUtils reflectUtils = resolveArrayLength();

			switch (seg) {
			case 0:
				value = reflectUtils.getFieldValueAsString(res, exp, null);
				break;
			case 1:
				Object array = reflectUtils.getFieldValue(res, exp);
				// A null array is reported as length "0".
				int length = (null != array) ? Array.getLength(array) : 0;
				value = String.format("%d", length);
				break;
			}
		} catch (Throwable e) {
		}

		return value;
	}
}
