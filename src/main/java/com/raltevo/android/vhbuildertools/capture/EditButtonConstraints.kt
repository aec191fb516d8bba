/*
 * Pins the edit label to the parent's bottom, with its end on the given vertical anchor and its
 * width wrapping the text. It has no top link, so it stays at the bottom however tall the row
 * grows.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

class EditButtonConstraints(
    private val horizontalBarrier: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.end.linkTo(anchor = horizontalBarrier)
        constrainAs.width = Dimension.wrapContent
    }
}
