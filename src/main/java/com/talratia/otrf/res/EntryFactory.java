package com.talratia.otrf.res;

import com.talratia.otrf.complex.ComplexValue;
import com.talratia.otrf.value.AttrValue;
import com.talratia.otrf.value.ColorValue;
import com.talratia.otrf.value.FileValue;
import com.talratia.otrf.value.FlagValue;
import com.talratia.otrf.value.IntValue;
import com.talratia.otrf.value.ReferenceValue;
import com.talratia.otrf.value.ResValue;
import com.talratia.otrf.value.ScalarValue;
import com.talratia.otrf.value.StringValue;
import com.talratia.otrf.value.TextValue;

import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the values of resource entries from Res_value type and data. References are resolved
 * against the specs of the table, which the parser fills as it reads.
 */
public final class EntryFactory {
	private final Map<ResourceId, ResourceSpec> specs;

	public EntryFactory() {
		this(new HashMap<ResourceId, ResourceSpec>());
	}

	public EntryFactory(final Map<ResourceId, ResourceSpec> specs) {
		this.specs = specs;
	}

	/**
	 * @param string the pool string for a string value, else null
	 * @param styled whether the pool string carries style spans
	 */
	public final ResValue createValue(final int type, final int data, final String string, final boolean styled) {
		switch (type) {
		case TypedValue.TYPE_REFERENCE:
			return new ReferenceValue(data, specs);
		case TypedValue.TYPE_ATTRIBUTE:
			return new AttrValue(data, specs);
		case TypedValue.TYPE_STRING:
			if (styled) {
				return new TextValue(string);
			}
			return string.startsWith("res/") ? new FileValue(string) : new StringValue(string);
		case TypedValue.TYPE_INT_DEC:
		case TypedValue.TYPE_INT_HEX:
			return new IntValue(type, data);
		case TypedValue.TYPE_INT_BOOLEAN:
			return new FlagValue(type, data);
		default:
			if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
				return new ColorValue(type, data);
			}
			return new ScalarValue(type, data);
		}
	}

	public final ComplexValue createComplex(final int parentId) {
		return new ComplexValue(new ReferenceValue(parentId, specs));
	}

	public final ReferenceValue createReference(final int id) {
		return new ReferenceValue(id, specs);
	}
}
