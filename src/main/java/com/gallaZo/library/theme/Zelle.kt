package com.gallazo.library.theme

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.x0.I

@Keep
public object Zelle {
    /**
     * A single fixed value rather than a 010 to 950 ramp.
     */
    public val zelle: Long = I.d(0xFF6D1ED4)
}
