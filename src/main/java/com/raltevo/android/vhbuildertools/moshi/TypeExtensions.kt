/*
 * Returns the erased Class of any reflective Type, such as List for List<String>.
 */
package com.raltevo.android.vhbuildertools.moshi

import com.squareup.moshi.Types
import java.lang.reflect.Type

internal fun Type.rawType(): Class<*> = Types.getRawType(this)
