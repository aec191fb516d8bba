package com.raltevo.android.vhbuildertools.W0

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics as clearAndSet
import androidx.compose.ui.semantics.contentDescription as description
import androidx.compose.ui.semantics.getOrNull as valueOrNull
import androidx.compose.ui.semantics.semantics as semanticsOf

// androidx.compose.ui.semantics under shortened names: the types by typealias, the functions by
// thin forwarders.

typealias Role = androidx.compose.ui.semantics.Role
typealias SemanticsActions = androidx.compose.ui.semantics.SemanticsActions
typealias SemanticsNode = androidx.compose.ui.semantics.SemanticsNode
typealias SemanticsProperties = androidx.compose.ui.semantics.SemanticsProperties

fun Modifier.semantics(mergeDescendants: Boolean = false, properties: SemanticsPropertyReceiver.() -> Unit): Modifier =
    semanticsOf(mergeDescendants, properties)

fun Modifier.clearAndSetSemantics(properties: SemanticsPropertyReceiver.() -> Unit): Modifier = clearAndSet(properties)

var SemanticsPropertyReceiver.contentDescription: String
    get() = throw UnsupportedOperationException()
    set(value) {
        description = value
    }

fun <T> SemanticsConfiguration.getOrNull(key: SemanticsPropertyKey<T>): T? = valueOrNull(key)
