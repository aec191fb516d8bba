package com.raltevo.android.vhbuildertools.modifiers

import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.unit.dp

/** A screen's root: its test tags are exposed to UI automation as resource ids. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.screenRoot(): Modifier = semantics { testTagsAsResourceId = true }

/** Screen readers go through the element's children as one group before moving on. */
fun Modifier.accessibilityContainer(): Modifier = semantics { isTraversalGroup = true }

/** Screen readers reach this element first within its group. */
fun Modifier.accessibilityFocus(): Modifier = semantics { traversalIndex = -1f }

/** A screen's main action button: at most as wide as the kit's buttons (343dp). */
fun Modifier.actionButton(): Modifier = widthIn(max = 343.dp)
