package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.gallazo.library.experience.ControlPlane
import com.gallazo.library.experience.ControlPlane.ContentKey
import com.gallazo.vanmo.profileandsettings.R
import com.raltevo.android.vhbuildertools.controlplane.LocalControlPlane
import com.raltevo.android.vhbuildertools.feature.Feature
import com.raltevo.android.vhbuildertools.feature.FeatureConfig
import com.raltevo.android.vhbuildertools.feature.Widget
import com.raltevo.android.vhbuildertools.feature.addDestination
import com.raltevo.android.vhbuildertools.navigation.NavContent
import com.raltevo.android.vhbuildertools.navigation.TopNavWidget
import com.raltevo.android.vhbuildertools.profilesupport.ComposableSingletons
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Profile and settings: the landing with its list (details, contact information, app settings,
 * support), the edit and support screens behind it, and the ProfileNav link that the app bar and
 * the web pages' profile rule open.
 */
class ProfileFeature : Feature {
    override val config = Companion

    override fun NavGraphBuilder.addDestinations() {
        composable(ROUTE) { entry -> WithControlPlane { ComposableSingletons.settingsFeatureLambda(entry) } }
        addDestination(ProfileDetailsDestination())
        addDestination(ContactInformationScreen())
        addDestination(EditEmailScreen())
        addDestination(EditPhoneDestination())
        addDestination(AppSettingsDestination())
        addDestination(SupportScreenDestination())
        addDestination(ServiceRequestScreen())
        addDestination(ConfirmationDestination())
    }

    override fun widgets(): List<Widget> = listOf(
        TopNavWidget(ContentKey.ProfileNav, NavContent("Profile", ROUTE, iconResourceId = R.drawable.profile_icon))
    )

    companion object : FeatureConfig {
        const val ROUTE = "ProfileAndSettings"
        override fun getRoute(): String = ROUTE
        override fun getName(): String = "ProfileFeature"
    }
}

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ProfileEntryPoint {
    fun controlPlane(): ControlPlane
}

/** Gives the content the app's ControlPlane, which the landing and app settings read their widgets from. */
@Composable
fun WithControlPlane(content: @Composable () -> Unit) {
    val context = LocalContext.current.applicationContext
    val controlPlane = remember { EntryPointAccessors.fromApplication(context, ProfileEntryPoint::class.java).controlPlane() }
    CompositionLocalProvider(LocalControlPlane provides controlPlane, content = content)
}
