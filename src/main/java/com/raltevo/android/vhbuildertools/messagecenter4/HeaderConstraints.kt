/*
 * Constrains an element from the parent's start to the given reference's start; fillToConstraints
 * sizes its width to that gap, so long text wraps before the referenced element.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class HeaderConstraints(private val subjectRef: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(subjectRef.start)
        constrainAs.width = Dimension.fillToConstraints
    }
}
