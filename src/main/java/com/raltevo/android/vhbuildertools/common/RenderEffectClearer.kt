package com.raltevo.android.vhbuildertools.common

import android.graphics.RenderNode
import com.raltevo.android.vhbuildertools.graphics.RenderTarget

internal object RenderEffectClearer {
    /**
     * A node with no effect set is left with none.
     */
    fun clearRenderEffect(renderNode: RenderNode, target: RenderTarget) {
        // The target is not applied; the node's effect is always cleared.
        renderNode.setRenderEffect(null)
    }
}
