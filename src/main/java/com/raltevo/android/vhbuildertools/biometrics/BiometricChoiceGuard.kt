/*
 * Sends the user back to the auth destination, then removes an OfferBiometricsWidget from the head
 * of the shared precondition stack by assigning the list without its first entry. A stack headed
 * by anything else is left as it is.
 */
package com.raltevo.android.vhbuildertools.biometrics

import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.preconditions.PreconditionStack
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

@HiltViewModel
internal class BiometricChoiceGuard @Inject constructor(
    scope: CoroutineScope,
    private val navigationManager: NavigationManager,
    private val preconditions: PreconditionStack
) : ViewModel(), CoroutineScope by scope {

    fun navigateBackAndDropPrecondition() {
        navigationManager.navigateToAuth()
        if (preconditions.stack().value.firstOrNull() is OfferBiometricsWidget) {
            preconditions.stack().value = preconditions.stack().value.drop(1)
        }
    }
}
