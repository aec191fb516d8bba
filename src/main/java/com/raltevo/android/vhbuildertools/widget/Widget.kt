package com.raltevo.android.vhbuildertools.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.gallazo.library.experience.ControlPlane

/**
 * A piece of a screen that a feature hands to the ControlPlane under its content key and that
 * screens place by that key.
 */
interface Widget {
    val contentKey: ControlPlane.ContentKey

    /** The test tag of the widget's main control. */
    val tag: String get() = contentKey.name

    @Composable
    fun Content(modifier: Modifier)
}
