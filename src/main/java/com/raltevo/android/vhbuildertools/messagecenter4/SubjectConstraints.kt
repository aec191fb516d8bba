/*
 * Pins an element to its parent's top-end corner and leaves its size at the default wrap-content.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.constraintlayout.compose.ConstrainScope

object SubjectConstraints :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
