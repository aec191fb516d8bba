package com.raltevo.android.vhbuildertools.f8

import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.FeatureDescriptor
import com.raltevo.android.vhbuildertools.feature.addDestination
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination

/** A feature's description in its short form: a() its name, b() its start route, c() its deep links. */
interface f : FeatureDescriptor {
    fun a(): String
    fun b(): String
    fun c(): List<NavDeepLink>
    override fun name() = a()
    override fun startRoute() = b()
}

/** A feature in its short form: a() its description, b() adds its destinations, c() its widgets. */
interface e : Feature {
    fun a(): f
    fun NavGraphBuilder.b()
    fun c(): List<h>
    override fun descriptor(): FeatureDescriptor = a()
    override fun NavGraphBuilder.registerDestinations() = b()
    override fun widgets(): List<h> = c()
}

/** The frame's registration of a screen under its short name. */
object n {
    fun i(builder: NavGraphBuilder, screen: ComposableDestination) = builder.addDestination(screen)
}

/** A feature's deep link under its short name: a(featureName) is the link's URI pattern. */
object d {
    fun a(featureName: String): String = "vantage://feature/$featureName"
}
