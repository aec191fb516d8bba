package com.raltevo.android.vhbuildertools.components2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Places the title at the top start, left of the radio button and above the subtitle.
 */
internal class ImmediateTitleConstraints(
    private val radioRef: ConstrainedLayoutReference,
    private val subtitleRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(constrainAs.parent.top)
        // Ending at the radio's start keeps long titles from running under the 24dp button.
        constrainAs.end.linkTo(radioRef.start)
        constrainAs.bottom.linkTo(subtitleRef.top)
        // The width fills the space between the parent's start and the radio, so text wraps there.
        constrainAs.width = Dimension.fillToConstraints
    }
}
