/*
 * Draws two fixed-width option cards, one for a desktop or external browser and one for in-app
 * use, as children of a Compose FlowRow. Each card is a ConstraintLayout that places an icon at
 * its top-start corner and a title over a subtitle to the right of it. The FlowRow receiver is
 * handed in through contentLambda, and the icon constraints come from two small objects passed as
 * method references. Text, icons and test tags all come from Android resources.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.gallazo.vanmo.authentication.R

@OptIn(ExperimentalLayoutApi::class)
object ComposableSingletons {
    /**
     * Passes its FlowRowScope receiver on to content(), so both cards become separate FlowRow
     * items, and the row can wrap the second card onto a new line when 600dp does not fit.
     */
    val contentLambda: @Composable FlowRowScope.() -> Unit = { FlowRowContent.content(this) }

    object FlowRowContent {
        @Composable
        fun content(scope: FlowRowScope) {
            // The test tag formats a string resource with the prefix from LocalTestTagPrefix, so
            // each card's tag carries whatever prefix the surrounding screen provides.
            ConstraintLayout(
                modifier = Modifier
                    .width(300.dp)
                    .testTag(stringResource(R.string.test_tag_external, LocalTestTagPrefix.current)),
                optimizationLevel = 257
            ) {
                // Each ConstraintLayout creates its own references, which is why the second card
                // can reuse these names without clashing.
                val (externalIcon, externalTitle, externalSubtitle) = createRefs()
                // A null contentDescription makes accessibility services treat the icon as
                // decorative.
                Image(
                    painter = painterResource(id = R.drawable.external),
                    contentDescription = null,
                    modifier = Modifier.constrainAs(
                        ref = externalIcon,
                        constrainBlock = ExternalIconConstraints::applyConstraints
                    )
                )
                Text(
                    text = stringResource(id = R.string.desktop_or_external_browser),
                    modifier = Modifier.constrainAs(externalTitle) {
                        // The title starts 16dp after the icon's end. For example, with a 24dp
                        // icon, the text region runs from 40dp to the 300dp edge.
                        start.linkTo(externalIcon.end, 16.dp)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        // Title and subtitle are linked to each other in both directions, which
                        // ConstraintLayout treats as a vertical chain. The pair is therefore
                        // placed as one block between the parent's top and bottom.
                        bottom.linkTo(externalSubtitle.top)
                        // The text is measured at its own width and then positioned between its
                        // start and end anchors.
                        width = Dimension.wrapContent
                    },
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 22.sp
                )
                Text(
                    text = stringResource(id = R.string.use_the_mobile_token),
                    modifier = Modifier.constrainAs(externalSubtitle) {
                        // The subtitle shares the title's horizontal anchors, so both lines line
                        // up over the same span.
                        start.linkTo(externalTitle.start)
                        end.linkTo(externalTitle.end)
                        // The 4dp margin is the only vertical gap in the chain, so the wrapped
                        // card height is title height + 4dp + subtitle height.
                        top.linkTo(externalTitle.bottom, 4.dp)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.wrapContent
                    },
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
            }

            // This card is built the same way as the first, with the in-app icon, texts and test
            // tag swapped in.
            ConstraintLayout(
                modifier = Modifier
                    .width(300.dp)
                    .testTag(stringResource(R.string.test_tag_app, LocalTestTagPrefix.current)),
                optimizationLevel = 257
            ) {
                val (externalIcon, externalTitle, externalSubtitle) = createRefs()
                Image(
                    painter = painterResource(id = R.drawable.in_app),
                    contentDescription = null,
                    modifier = Modifier.constrainAs(
                        ref = externalIcon,
                        constrainBlock = AppIconConstraints::applyConstraints
                    )
                )
                Text(
                    text = stringResource(id = R.string.in_app),
                    modifier = Modifier.constrainAs(externalTitle) {
                        start.linkTo(externalIcon.end, 16.dp)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(externalSubtitle.top)
                        width = Dimension.wrapContent
                    },
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 22.sp
                )
                Text(
                    text = stringResource(id = R.string.all_you_need),
                    modifier = Modifier.constrainAs(externalSubtitle) {
                        start.linkTo(externalTitle.start)
                        end.linkTo(externalTitle.end)
                        top.linkTo(externalTitle.bottom, 4.dp)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.wrapContent
                    },
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
            }
        }

        object ExternalIconConstraints {
            /**
             * A plain function taking ConstrainScope fits the ConstrainScope.() -> Unit type of
             * constrainBlock, so it can be passed as a method reference.
             */
            fun applyConstraints(scope: ConstrainScope) {
                with(scope) {
                    // The icon is pinned only to the parent's start and top, so it stays in the
                    // top-left corner whatever the text height.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
            }
        }

        object AppIconConstraints {
            /**
             * This applies the same top-start pinning to the in-app icon.
             */
            fun applyConstraints(scope: ConstrainScope) {
                with(scope) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
            }
        }
    }
}
