/*
 * Supplies the subtitle's ConstraintLayout rule: start at the parent, top under the title, end at
 * the radio's start, bottom at the parent bottom.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Places the subtitle below the title, left of the radio button.
 */
internal class ImmediateSubtitleConstraints(
    private val titleRef: ConstrainedLayoutReference,
    private val radioRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(titleRef.bottom)
        constrainAs.end.linkTo(radioRef.start)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // fillToConstraints sizes the width to the gap between parent start and radio start, so
        // long text wraps before the radio.
        constrainAs.width = Dimension.fillToConstraints
    }
}
