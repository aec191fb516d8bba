/*
 * Holds one navigation entry; subNavigations nests entries of the same type into a tree.
 */
package com.gallazo.authentication.experience

import androidx.annotation.Keep

/**
 * Every field defaults, so entries build from partial input.
 */
@Keep
data class Navigator(
    val id: String = "",
    val name: String = "",
    val label: String = "",
    val link: String = "",
    val target: String = "",
    val type: String = "",
    val isHome: Boolean = false,
    val isExternal: Boolean = false,
    val displayGoToLink: String = "",
    val authRequired: String = "",
    val subNavigations: List<Navigator> = emptyList(),
    val coarseGrainedEntitlements: List<String> = emptyList()
)
