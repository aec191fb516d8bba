package com.gallaZo.vantage

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint

/** Hosts the app's NavHost: each feature registers its destinations in [registerFeatures]. */
@AndroidEntryPoint(ComponentActivity::class)
class ComposeHostActivity : Hilt_ComposeHostActivity() {

    /** The NavHost's controller, which the navigation frame navigates with. */
    lateinit var navController: NavHostController
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                navController = rememberNavController()
                NavHost(navController, startDestination = START_ROUTE) { registerFeatures() }
            }
        }
    }

    private fun NavGraphBuilder.registerFeatures() {
        composable(START_ROUTE) { }
    }

    companion object {
        const val START_ROUTE = "Authentication"
    }
}
