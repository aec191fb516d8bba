package com.raltevo.android.vhbuildertools.feature

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.gallazo.library.experience.ControlPlane
import com.raltevo.android.vhbuildertools.navigation.NavigationBarItemWidget

/**
 * A feature of the app: its name and start route, the destinations it adds to the host's
 * NavHost, the widgets it hands to the ControlPlane and the bottom-bar tabs it offers.
 * Features describe themselves in one of several ways (config, descriptor(), destination,
 * metadata) and add their screens in one of three ways; each overrides the members it uses.
 */
interface Feature {
    val config: FeatureConfig? get() = null
    fun descriptor(): FeatureDescriptor? = null
    val destination: ScreenDestination? get() = null
    val metadata: FeatureMetadata? get() = null

    fun NavGraphBuilder.addDestinations() {}
    fun NavGraphBuilder.registerDestinations() {}
    fun NavGraphBuilder.registerScreens() {}

    fun widgets(): List<Widget> = emptyList()
    fun getWidgets(): List<Widget> = widgets()
    fun getDevConsoleWidgets(): List<Any> = emptyList()
    val tabs: List<NavigationBarItemWidget> get() = emptyList()
}

/** The feature type under the name some features implement. */
typealias FeatureContract = Feature

interface FeatureConfig {
    fun getRoute(): String
    fun getName(): String
}

interface FeatureDescriptor {
    fun name(): String
    fun startRoute(): String
    fun contentKey(): ControlPlane.ContentKey = ControlPlane.ContentKey.Undefined

    @Composable
    fun Content(modifier: Modifier) {}
}

interface ScreenDestination {
    val name: String
    val startRoute: String
}

interface FeatureMetadata {
    fun getFeatureName(): String
    fun getRouteName(): String
}

/** The feature's name, from whichever description it gives. */
val Feature.featureName: String
    get() = config?.getName() ?: descriptor()?.name() ?: destination?.name ?: metadata?.getFeatureName()
        ?: error("${this::class.simpleName} describes itself in no known way")

/** The route the feature starts on. */
val Feature.startRoute: String
    get() = config?.getRoute() ?: descriptor()?.startRoute() ?: destination?.startRoute ?: metadata?.getRouteName()
        ?: error("${this::class.simpleName} describes itself in no known way")

/** Adds the feature's destinations, whichever way it adds them. */
fun NavGraphBuilder.registerFeature(feature: Feature) = with(feature) {
    addDestinations()
    registerDestinations()
    registerScreens()
}

/** Adds one screen at its destination's route with its arguments. */
fun NavGraphBuilder.addDestination(screen: ComposableDestination) {
    composable(screen.destination.route, screen.destination.arguments) { screen.Content(it) }
}

fun NavGraphBuilder.addScreen(screen: ComposableDestination) = addDestination(screen)
fun NavGraphBuilder.registerDestination(screen: ComposableDestination) = addDestination(screen)
fun NavGraphBuilder.destination(screen: ComposableDestination) = addDestination(screen)
