package com.raltevo.android.vhbuildertools.scrollcapture;

import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.semantics.SemanticsNode;

import java.util.List;

/**
 * The two SemanticsNode members ScrollCaptureSearch uses that Compose UI keeps module-internal
 * (public in its bytecode under the _release suffix): the filtered child list and the coordinator
 * that gives the node's bounds.
 */
final class SemanticsNodeAccess {
    private SemanticsNodeAccess() {
    }

    static List<SemanticsNode> children(SemanticsNode node, boolean includeReplacedSemantics,
            boolean includeFakeNodes, boolean includeDeactivatedNodes) {
        return node.getChildren$ui_release(includeReplacedSemantics, includeFakeNodes, includeDeactivatedNodes);
    }

    static LayoutCoordinates coordinator(SemanticsNode node) {
        return node.findCoordinatorToGetBounds$ui_release();
    }
}
