package com.raltevo.android.tools

import androidx.compose.ui.semantics.SemanticsPropertyKey

/**
 * The semantics key under which [GlaMasker] records whether its area is masked.
 */
object GlaMaskerSemantics {
    object Keys {
        private val MaskKey = SemanticsPropertyKey<Boolean>("GlaMask")

        fun maskKey(): SemanticsPropertyKey<Boolean> = MaskKey
    }
}
