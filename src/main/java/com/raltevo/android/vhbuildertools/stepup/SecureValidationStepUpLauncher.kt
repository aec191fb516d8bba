package com.raltevo.android.vhbuildertools.stepup

import com.gallazo.library.stepup.StepUpParams
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.library.stepup.StepUpType
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.securevalidation.StepUpManager
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.first
import javax.inject.Inject
import javax.inject.Singleton

/** Hands the step-up to StepUpManager, opens the secure-validation screens and waits for their result. */
@Singleton
class SecureValidationStepUpLauncher @Inject constructor(
    private val stepUpManager: StepUpManager,
    private val navigationManager: NavigationManager,
) : StepUpLauncher {
    override suspend fun startStepUp(type: StepUpType, params: StepUpParams): StepUpResult {
        stepUpManager.actionID = params.actionId ?: return StepUpResult.Cancelled
        stepUpManager.contacts = params.contacts
        stepUpManager.postActionData = params.postActionData
        stepUpManager.runStepUp()
        navigationManager.navigate("SecureValidation/SendCode")
        return stepUpManager.stepUpResult.first { it !is StepUpResult.None }
    }
}

@Module
@InstallIn(SingletonComponent::class)
abstract class StepUpModule {
    @Binds
    abstract fun bindStepUpLauncher(impl: SecureValidationStepUpLauncher): StepUpLauncher
}
