package com.talratia.otrf.lookup;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.Arrays;

final class BuildProvider extends ValueProvider {

	public BuildProvider(final Context context) {
		super(context);
	}

	@Override
	public final synchronized Object fetch(final String key) {
		// Only static fields are read from the returned object, so a fresh instance per call is
		// enough. The resolver is ignored.
		return (new Build());
	}

	@Override
	protected final String resolveWith(final ValueResolver resolver, final Object resource, final String expression) {
		try {
			String[] parts = expression.split("\\.");

			// Example "VERSION.SDK_INT": finds the public nested class with simple name "VERSION"
			// and reads its int or String field. Other field types give null.
			if (parts.length == 2) {
				String className = parts[0];
				String field = parts[1];
				Class<?>[] classes = resource.getClass().getClasses();
				for (Class<?> cl : classes) {
					if (cl.getSimpleName().equals(className)) {
						Field fld = cl.getDeclaredField(field);
						Class<?> typ = fld.getType();
						if (typ.equals(int.class)) {
							return Integer.toString(fld.getInt(resource));
						}
						if (typ.equals(String.class)) {
							return (String) fld.get(resource);
						}
						return null;
					}
				}
				return null;
			}

			// A name with three or more dot-separated parts never matches a field, so the catch
			// returns null.
			Field fld = resource.getClass().getDeclaredField(expression);
			Class<?> typ = fld.getType();

			if (typ.equals(String.class)) {
				return (String) fld.get(resource);
			}

			if (typ.equals(String[].class)) {
				Object[] values = (Object[]) fld.get(resource);
				// Array entries are joined with ';'. Example: {"arm64-v8a","armeabi-v7a"} gives
				// "arm64-v8a;armeabi-v7a", and an empty array gives "".
				String[] strings = Arrays.copyOf(values, values.length, String[].class);

				StringBuilder sb2 = new StringBuilder();
				for (String str : strings) {
					sb2.append(str + ";");
				}
				if (sb2.length() > 0) {
					sb2.setLength(sb2.length() - 1);
				}
				return sb2.toString();
			}

			return null;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
