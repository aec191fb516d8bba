package com.gallazo.authentication.nativetokenvalidation.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.token.PinSetupRepository
import com.raltevo.android.vhbuildertools.token.SavedStateReader
import com.gallazo.authentication.nativetokenvalidation.network.TokenStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The PIN setup that TokenValidationViewModel opens on RSA_PIN_SETUP_REQUIRED: the new PIN goes to
 * PinSetupRepository.setupPin; once set, the passcode screen comes back with its confirmation banner.
 */
class TokenPinSetupScreen : ComposableDestination {

    override val destination: TokenPinSetupRoute = TokenPinSetupRoute

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel = hiltViewModel<TokenPinSetupViewModel>()
        val pin by viewModel.pinInput.collectAsState()
        val loading by viewModel.loading.collectAsState()
        Column(modifier = Modifier.padding(16.dp)) {
            if (loading) {
                ProgressSpinner()
            }
            Text(text = "Create your PIN")
            OutlinedTextField(
                value = pin,
                onValueChange = { viewModel.pinInput.value = it },
                label = { Text("PIN") },
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth().testTag("token_pin_setup_pin")
            )
            Button(onClick = { viewModel.submitPin() }, modifier = Modifier.testTag("token_pin_setup_submit")) {
                Text("Continue")
            }
        }
    }

    companion object TokenPinSetupRoute : NavDestinationRoute {
        override val route: String = "TokenPinSetupScreen?flowId={flowId}"
        override val arguments: List<NamedNavArgument> = listOf(
            navArgument("flowId") { type = NavType.StringType; nullable = false }
        )

        fun buildRoute(flowId: String): String = route.replace("{flowId}", flowId)
    }
}

@HiltViewModel
class TokenPinSetupViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
    private val nativeTokenValidationRepository: PinSetupRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val flowId: String = SavedStateReader().getFlowId(savedStateHandle)
    val pinInput = MutableStateFlow("")
    val loading = MutableStateFlow(false)

    fun submitPin() {
        loading.value = true
        viewModelScope.launch {
            try {
                nativeTokenValidationRepository.setupPin(flowId, pinInput.value)
                navigationManager.navigate(TokenValidationScreen.buildRoute(flowId, setupPinComplete = true)) {
                    popUpTo(TokenPinSetupScreen.route) { inclusive = true }
                }
            } catch (e: PinSetupRepository.PinSetupException) {
                val error = if (e.status == TokenStatus.RSA_PIN_SETUP_FAILED) ErrorType.PinSetupFailed else ErrorType.SystemError
                navigationManager.navigate("TokenValidationErrorScreen?errorCode=" + error.code)
            } finally {
                loading.value = false
                pinInput.value = ""
            }
        }
    }
}
