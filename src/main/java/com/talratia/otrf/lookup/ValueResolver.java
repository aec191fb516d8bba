package com.talratia.otrf.lookup;

public abstract class ValueResolver {
	private String expression;

	private static int idCounter = 1;

	private static int lastId = 0;

	private Object target;

	/**
	 * Stores its inputs in instance fields, so one resolver must not serve overlapping calls.
	 */
	public final String resolve(final Object object, final String expression) {
		this.expression = expression;
		target = object;

		StringBuilder result = new StringBuilder();
		result.append(resolveArrayLength());
		if (this.expression.length() > 0) {
			String first = resolveSegment(0, target, this.expression);
			if (null != first) {
				result.append(first);
			} else {
				return null;
			}
		}
		return result.toString();
	}

	protected abstract String resolveSegment(int seg, Object res, String exp);

	/**
	 * Resolves an "[].length" expression to the array size and clears the
	 * expression; returns "" otherwise.
	 */
	private String resolveArrayLength() {
		// A match must start after index 0. For "a[].length" the field "a" is measured, but a bare
		// "[].length" is not.
		int i = expression.indexOf("[].length");
		String part = "";

		if (i > 0) {
			part = expression.substring(0, i);
			String count = resolveSegment(1, target, part);

			if (null == count) {
				// A failed length lookup yields "" rather than making resolve return null.
				count = "";
			}

			part = count;
			// Clearing the expression makes resolve skip the plain field lookup.
			expression = "";
		}

		return part;
	}

}
