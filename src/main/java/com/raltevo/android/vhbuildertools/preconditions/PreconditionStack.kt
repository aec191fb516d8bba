package com.raltevo.android.vhbuildertools.preconditions

import com.raltevo.android.vhbuildertools.widget.Widget
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The steps (widgets, such as the biometrics offer) still to be shown after sign-on, the current
 * one first. One stack for the app: whoever finishes a step drops it.
 */
@Singleton
class PreconditionStack @Inject constructor() {
    private val steps = MutableStateFlow<List<Widget>>(emptyList())

    fun stack(): MutableStateFlow<List<Widget>> = steps
}

// Home's name for the same stack.
typealias Preconditions = PreconditionStack
