/*
 * Places the name text 8dp below the bottom of the given reference, with its end on the given
 * vertical anchor. It has no start or bottom link, so it keeps its own size and hangs from that
 * top edge.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

class DescriptionConstraints(
    private val startAnchor: ConstrainedLayoutReference,
    private val horizontalBarrier: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(startAnchor.bottom, margin = 8.dp)
        constrainAs.end.linkTo(anchor = horizontalBarrier)
    }
}
