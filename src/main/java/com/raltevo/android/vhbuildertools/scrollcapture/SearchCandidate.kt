package com.raltevo.android.vhbuildertools.scrollcapture

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.unit.IntRect

/** A vertically scrollable node found by searchCandidates, with its depth and window bounds. */
internal class SearchCandidate(
    val node: SemanticsNode,
    val depth: Int,
    val viewportBoundsInWindow: IntRect,
    val coordinates: LayoutCoordinates,
)

/** The coordinator of a semantics node, as far as searchCandidates reads it. */
internal class NodeCoordinator(val layoutCoordinates: LayoutCoordinates)

internal val SemanticsNode.nodeCoordinator: NodeCoordinator?
    get() = SemanticsNodeAccess.coordinator(this)?.let(::NodeCoordinator)

internal fun SemanticsNode.getChildren(
    includeReplacedSemantics: Boolean,
    includeFakeNodes: Boolean,
    includeDeactivatedNodes: Boolean,
): List<SemanticsNode> =
    SemanticsNodeAccess.children(this, includeReplacedSemantics, includeFakeNodes, includeDeactivatedNodes)

// The semantics keys ScrollCaptureSearch reads, under the names it uses.

internal val SemanticsProperties.verticalScrollAxisRange: SemanticsPropertyKey<ScrollAxisRange>
    get() = SemanticsProperties.VerticalScrollAxisRange

internal val SemanticsProperties.invisibleToUser: SemanticsPropertyKey<Unit>
    get() = SemanticsProperties.InvisibleToUser

internal val SemanticsActions.scrollByOffset: SemanticsPropertyKey<suspend (Offset) -> Offset>
    get() = SemanticsActions.ScrollByOffset
