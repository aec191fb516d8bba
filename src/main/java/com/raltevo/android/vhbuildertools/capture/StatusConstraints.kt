/*
 * Places the status text 8dp below the bottom of the given icon reference, with its start on the
 * given vertical anchor. It has no end or bottom link, so it keeps its own size and extends away
 * from that anchor.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

class StatusConstraints(
    private val statusIcon: ConstrainedLayoutReference,
    private val horizontalBarrier: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(statusIcon.bottom, margin = 8.dp)
        constrainAs.start.linkTo(anchor = horizontalBarrier)
    }
}
