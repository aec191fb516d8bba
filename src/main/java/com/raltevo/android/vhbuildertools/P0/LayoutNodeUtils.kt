package com.raltevo.android.vhbuildertools.P0

import androidx.compose.ui.semantics.SemanticsNode

/** Whether the semantics node's layout node is deactivated (kept for reuse, not shown). */
object LayoutNodeUtils {
    fun isDeactivated(node: SemanticsNode): Boolean = node.layoutInfo.isDeactivated
}
