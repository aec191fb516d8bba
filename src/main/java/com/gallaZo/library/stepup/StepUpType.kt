/*
 * Two step-up kinds; @Keep stops the shrinker renaming or removing them.
 */
package com.gallazo.library.stepup

import androidx.annotation.Keep

@Keep
enum class StepUpType {
    SecureValidation,
    TokenValidation,
}
