package com.raltevo.android.vhbuildertools.testtags

/** The test tags of the mobile-token set-up prompt. */
object MobileTokenPromptTags {
    const val closeButton = "mobile_token_prompt_close"
    const val image = "mobile_token_prompt_image"
    const val continueButton = "mobile_token_prompt_continue"
    const val skipButton = "mobile_token_prompt_skip"
}
