package com.raltevo.android.vhbuildertools.components2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the radio button right of the title, vertically centered in the parent.
 */
internal class ImmediateRadioConstraints(
    private val titleRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // The title links its end back to this start, so the radio takes its natural 24dp width at
        // the end.
        constrainAs.start.linkTo(titleRef.end)
        // Linking top and bottom to the parent centers the radio across both text lines.
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
