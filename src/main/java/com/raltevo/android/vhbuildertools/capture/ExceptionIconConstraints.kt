/*
 * Centres the exception icon horizontally in the parent and pins it to the parent's top, the same
 * rules the ready icon uses.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.constraintlayout.compose.ConstrainScope

object ExceptionIconConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
