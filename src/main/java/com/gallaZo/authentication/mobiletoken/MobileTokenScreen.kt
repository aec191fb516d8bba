package com.gallazo.authentication.mobiletoken

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import com.raltevo.android.vhbuildertools.navigation.NamedNavArgument
import com.raltevo.android.vhbuildertools.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.navArgument
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute

class MobileTokenScreen : ComposableDestination {

    /**
     * This returns the companion, so every instance shares one route and one argument list.
     */
    private val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // When the arguments bundle is absent, each value falls back to the same default that the
        // nav arguments declare.
        val isLoginFlow: Boolean = be.arguments?.getBoolean(getIsLoginFlowArgKey()) ?: false
        val showPrompt: Boolean = be.arguments?.getBoolean(getShowPromptArgKey()) ?: false
        val explicit = be.arguments?.getBoolean(getExplicitArgKey()) ?: false
        val source = be.arguments?.getString(getSourceArgKey()) ?: ""
        MobileTokenEnrollment(
            isLoginFlow,
            showPrompt,
            explicit,
            source
        )
    }

    override fun getDestination(): NavDestinationRoute {
        return destination
    }

    // The companion itself serves as this screen's route description
    companion object : NavDestinationRoute {

        private const val isLoginFlowArgKey = "isLoginFlowArg"
        private const val showPromptArgKey = "showPromptArg"
        private const val explicitArgKey = "explicitArg"
        private const val sourceArgKey = "sourceArg"

        fun getIsLoginFlowArgKey(): String = isLoginFlowArgKey
        fun getShowPromptArgKey(): String = showPromptArgKey
        fun getExplicitArgKey(): String = explicitArgKey
        fun getSourceArgKey(): String = sourceArgKey

        /**
         * The {key} placeholders must match the nav argument names, because buildRoute replaces
         * them as plain text.
         */
        private val routeName =
            "Authentication/MobileToken?isLoginFlow={$isLoginFlowArgKey}&showPrompt={$showPromptArgKey}&explicit={$explicitArgKey}&source={$sourceArgKey}"

        private val navArguments = listOf(
            navArgument(isLoginFlowArgKey) {
                this.type = NavType.BoolType
                this.defaultValue = false
            },
            navArgument(showPromptArgKey) {
                this.type = NavType.BoolType
                this.defaultValue = false
            },
            navArgument(explicitArgKey) {
                this.type = NavType.BoolType
                this.defaultValue = false
            },
            navArgument(sourceArgKey) {
                this.type = NavType.StringType
                this.defaultValue = ""
            }
        )

        override val route: String get() = routeName
        override val arguments: List<NamedNavArgument> get() = navArguments

        /**
         * For example, buildRoute(showPrompt = true, source = "menu") gives
         * "Authentication/MobileToken?isLoginFlow=false&showPrompt=true&explicit=false&source=menu".
         * The source is inserted without encoding, so an '&' or '=' in it would split or corrupt
         * the query.
         */
        fun buildRoute(isLoginFlow: Boolean = false, showPrompt: Boolean, explicit: Boolean = false, source: String): String {
            return route
                .replace("{${getIsLoginFlowArgKey()}}", isLoginFlow.toString())
                .replace("{${getShowPromptArgKey()}}", showPrompt.toString())
                .replace("{${getExplicitArgKey()}}", explicit.toString())
                .replace("{${getSourceArgKey()}}", source)
        }
    }
}
