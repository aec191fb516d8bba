package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

import com.raltevo.android.vhbuildertools.moshi.g
import com.gallazo.library.stepup.SVContact

@Keep
data class ContactList(
    @g(name = "phoneNumList")
    val contacts: List<SVContact>,
    val email: String,
    val notify: Boolean,
    val bypassType: String
)
