package com.raltevo.android.vhbuildertools.controlplane

import androidx.compose.runtime.staticCompositionLocalOf
import com.gallazo.library.experience.ControlPlane

/** The ControlPlane a screen reads its shared widgets (sign-off, footer) from; its feature provides it. */
val LocalControlPlane = staticCompositionLocalOf<ControlPlane> { error("No ControlPlane provided") }
