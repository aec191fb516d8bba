/*
 * Finds vertically scrollable semantics nodes for scroll capture. searchCandidates walks the tree
 * depth-first with an explicit stack. It skips deactivated, invisible-to-user or zero-area nodes
 * together with their subtrees. Each node that passes canScrollVertically is handed to the
 * callback, and the search then recurses into that node's children with a depth one higher. Nodes
 * that cannot scroll do not raise the depth; their children are searched in their place.
 */
package com.raltevo.android.vhbuildertools.scrollcapture

import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.roundToIntRect

/**
 * A node counts only if it has both a scrollByOffset action and a vertical axis range whose
 * maximum is above zero. A maximum of 0 fails the test even when the action exists.
 */
private fun canScrollVertically(node: SemanticsNode): Boolean {
    val scrollByAction = scrollCaptureScrollByAction(node)
    val range = node.config.getOrNull(SemanticsProperties.verticalScrollAxisRange)
    return scrollByAction != null && range != null && range.maxValue.invoke().toFloat() > 0f
}

private fun getChildren(node: SemanticsNode): List<SemanticsNode> {
    return node.getChildren(false, false, false)
}

public fun scrollCaptureScrollByAction(node: SemanticsNode): (suspend (Offset) -> Offset)? {
    return node.config.getOrNull(SemanticsActions.scrollByOffset)
}

/**
 * Walks the semantics tree below [fromNode] and reports every visible node with non-empty
 * window bounds that can scroll vertically; the children of such a node are searched one
 * level deeper.
 */
internal fun searchCandidates(fromNode: SemanticsNode, depth: Int = 0, onCandidate: (SearchCandidate) -> Unit) {
    val nodes = mutableVectorOf<SemanticsNode>()
    nodes.addAll(nodes.size, getChildren(fromNode))
    while (nodes.size != 0) {
        // Taking from the end makes the vector a stack, so siblings are visited in reverse of
        // their child order.
        val node = nodes.removeAt(nodes.size - 1)
        if (!node.layoutInfo.isDeactivated && !node.config.contains(SemanticsProperties.invisibleToUser)) {
            val nodeCoordinator = node.nodeCoordinator
                ?: error("Expected semantics node to have a coordinator.")
            val layoutCoordinates = nodeCoordinator.layoutCoordinates
            val rect = layoutCoordinates.boundsInWindow().roundToIntRect()
            // Skipping here also drops the whole subtree, because its children are never pushed.
            if (rect.isEmpty) {
                continue
            }
            if (!canScrollVertically(node)) {
                nodes.addAll(nodes.size, getChildren(node))
                continue
            }
            // Depth counts only scrollable ancestors. A scrollable node nested inside another is
            // reported at depth 2 whatever the plain nodes between them.
            val childDepth = depth + 1
            onCandidate.invoke(SearchCandidate(node, childDepth, rect, layoutCoordinates))
            searchCandidates(node, childDepth, onCandidate)
        }
    }
}
