/*
 * Every field has a default, so StepUpParams() gives a null actionId, no contacts, an empty
 * PostActionData and an empty flowId.
 */
package com.gallazo.library.stepup

import androidx.annotation.Keep

@Keep
data class StepUpParams(
    val actionId: ActionID? = null,
    val contacts: List<SVContact> = emptyList(),
    val postActionData: PostActionData = PostActionData(),
    val flowId: String = ""
)
