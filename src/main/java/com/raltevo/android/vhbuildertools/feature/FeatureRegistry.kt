package com.raltevo.android.vhbuildertools.feature

import androidx.navigation.NavGraphBuilder
import com.raltevo.android.vhbuildertools.navigation.NavigationBarItemWidget

/**
 * The features the host runs: it registers them at start, adds their destinations to its NavHost
 * and hands their widgets to the ControlPlane; the bottom bar shows their tabs.
 */
object FeatureRegistry {
    var features: List<Feature> = emptyList()
        private set

    fun register(vararg features: Feature) {
        this.features = features.toList()
    }

    val tabs: List<NavigationBarItemWidget> get() = features.flatMap { it.tabs }

    val widgets: List<Widget> get() = features.flatMap { it.getWidgets() }

    /** Adds every feature's destinations to the host's graph. */
    fun NavGraphBuilder.registerAll() = features.forEach { registerFeature(it) }
}
