/*
 * Places the amount text of a row: its top sits 8dp below the given horizontal anchor, its bottom
 * is linked to the parent's bottom, its start is on the given vertical anchor, and its width wraps
 * its content.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

class AmountConstraints(
    private val startAnchor: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val horizontalBarrier: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(startAnchor, margin = 8.dp)
        // With both top and bottom linked, the text is centred in the space between the anchor
        // plus 8dp and the parent's bottom.
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(anchor = horizontalBarrier)
        constrainAs.width = Dimension.wrapContent
    }
}
