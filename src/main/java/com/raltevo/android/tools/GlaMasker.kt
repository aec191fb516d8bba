/*
 * Reports the window bounds of the wrapped content to the plugin's monitor while `enable` is true,
 * keyed by the content lambda's hash. The entry is removed when `enable` turns false, when the
 * lifecycle owner is destroyed, or when the composable leaves composition. The same flag is also
 * set in semantics.
 */
package com.raltevo.android.tools

import android.graphics.Rect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.raltevo.android.tools.plugin.GlassboxExternalPlugin
import java.lang.ref.WeakReference

@Composable
fun GlaMasker(
    modifier: Modifier = Modifier,
    enable: Boolean = true,
    content: @Composable () -> Unit = {},
) {
    // Two wrappers whose content lambdas hash equally would share one monitor entry.
    val viewKey = content.hashCode()
    // Held weakly so the monitor entry does not keep the host view alive.
    val view = WeakReference(LocalView.current)
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the owner, so a new owner disposes the old observer and registers a fresh one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                GlassboxExternalPlugin.glaMonitor?.remove(viewKey = viewKey)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            GlassboxExternalPlugin.glaMonitor?.remove(viewKey = viewKey)
            view.clear()
        }
    }

    // Runs after every successful recomposition, so disabling drops the entry without waiting for
    // a new layout pass.
    SideEffect {
        if (!enable) {
            GlassboxExternalPlugin.glaMonitor?.remove(viewKey = viewKey)
        }
    }

    Layout(
        content = content,
        modifier = modifier
            .onGloballyPositioned {
                // `toInt` truncates each bound toward zero, so 10.7 becomes 10.
                val rect = Rect(
                    it.boundsInWindow().left.toInt(),
                    it.boundsInWindow().top.toInt(),
                    it.boundsInWindow().right.toInt(),
                    it.boundsInWindow().bottom.toInt(),
                )
                if (enable) {
                    GlassboxExternalPlugin.glaMonitor?.put(viewKey, view.get(), rect)
                }
            }
            .semantics {
                set(
                    /* key = */GlaMaskerSemantics.Keys.maskKey(),
                    /* value = */enable
                )
            },
        measurePolicy = MaxSizeMeasurePolicy
    )
}
