package com.raltevo.android.vhbuildertools.widget

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.gallazo.library.experience.ControlPlane

/**
 * A piece of a screen that a feature hands to the ControlPlane under its content key and that
 * screens place by that key.
 */
interface Widget {
    /** The key the widget is placed by; a widget gives it under this name or as [key]. */
    val contentKey: ControlPlane.ContentKey get() = key
    val key: ControlPlane.ContentKey get() = contentKey

    /** The test tag of the widget's main control. */
    val tag: String get() = contentKey.name

    @Composable
    fun Content(modifier: Modifier)

    /** The state a widget keeps between compositions; none by default. */
    fun createStateHolder(): State<Any?> = mutableStateOf(null)

    /** Items the widget adds to a lazy list around it; none by default. */
    @Composable
    fun createActionDispatcher(modifier: Modifier): (LazyListScope.() -> Unit)? = null

    /** The widget's items in a lazy list: those it adds itself, else its content as one item. */
    @Composable
    fun lazyContent(modifier: Modifier): LazyListScope.() -> Unit =
        createActionDispatcher(modifier) ?: { item { Content(modifier) } }

    /** The widget's state, which a screen watches to redraw the widget. */
    val contentState: State<Any?> get() = createStateHolder()
}

/** The host's ViewModelStoreOwner under the name app-wide view models are read by. */
val LocalAppViewModelStoreOwner get() = com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
val viewModelStoreOwner get() = com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
