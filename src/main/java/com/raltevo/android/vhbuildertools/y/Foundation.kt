package com.raltevo.android.vhbuildertools.y

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.border as borderOf
import androidx.compose.foundation.verticalScroll as verticalScrollOf

// androidx.compose.foundation under shortened names: the types by typealias, the functions and the
// renamed members by thin forwarders.

typealias BorderStroke = androidx.compose.foundation.BorderStroke
typealias U = ScrollState

fun BorderStroke(width: Dp, color: Color): BorderStroke = androidx.compose.foundation.BorderStroke(width, color)

@Composable
fun Image(painter: Painter, contentDescription: String?) = androidx.compose.foundation.Image(painter, contentDescription)

@Composable
fun Image(bitmap: ImageBitmap, contentDescription: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) =
    androidx.compose.foundation.Image(bitmap, contentDescription, modifier, contentScale = contentScale)

fun Modifier.border(width: Dp, color: Color, shape: Shape = RectangleShape): Modifier = borderOf(width, color, shape)

@Composable
fun rememberScrollState(initial: Int = 0): ScrollState = androidx.compose.foundation.rememberScrollState(initial)

fun Modifier.verticalScroll(state: ScrollState): Modifier = verticalScrollOf(state)

/** ScrollState.animateScrollTo(value) */
suspend fun U.l(value: Int) = animateScrollTo(value)

/** Border */
object f {
    /** modifier.border(width, color, shape) */
    @JvmStatic fun g(modifier: Modifier, width: Dp, color: Color, shape: Shape?, mask: Int, marker: Any?): Modifier =
        modifier.borderOf(width, color, shape ?: RectangleShape)
}
