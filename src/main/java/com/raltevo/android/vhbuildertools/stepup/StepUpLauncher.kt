package com.raltevo.android.vhbuildertools.stepup

import com.gallazo.library.stepup.StepUpParams
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.library.stepup.StepUpType

/** Starts a step-up (secure validation) and suspends until it has a result. */
interface StepUpLauncher {
    suspend fun startStepUp(type: StepUpType, params: StepUpParams): StepUpResult
}
