package com.raltevo.android.vhbuildertools.stepup

import com.gallazo.library.stepup.StepUpParams
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.library.stepup.StepUpType
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.securevalidation.SelectContactScreen
import com.raltevo.android.vhbuildertools.securevalidation.StepUpManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Starts a step-up: hands the action to StepUpManager, shows the secure-validation screens and
 * waits for the result they publish (Success, Failure or Cancelled).
 */
@Singleton
class StepUpLauncher @Inject constructor(
    private val navigationManager: NavigationManager,
    private val stepUpManager: StepUpManager,
) {
    suspend fun startStepUp(type: StepUpType, params: StepUpParams): StepUpResult {
        stepUpManager.reset()
        params.actionId?.let { stepUpManager.actionID = it }
        stepUpManager.contacts = params.contacts
        stepUpManager.postActionData = params.postActionData
        navigationManager.navigate(SelectContactScreen.route)
        return stepUpManager.stepUpResult.first { it !is StepUpResult.None }
    }
}
