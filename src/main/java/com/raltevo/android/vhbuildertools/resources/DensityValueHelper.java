/*
 * Forwards a density-specific resource lookup to Resources.getValueForDensity, which fills
 * outValue in place.
 */
package com.raltevo.android.vhbuildertools.resources;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityValueHelper {

   public static void getValueForDensity(Resources resources, int id, int density, TypedValue outValue, boolean resolveRefs) {

      resources.getValueForDensity(id, density, outValue, resolveRefs);
   }
}
