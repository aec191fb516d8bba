/*
 * Shows the current one-time code in a card with a countdown ring, or nothing when no code is
 * available. The composable takes the code and seconds left from MobileTokenViewModel, refreshing
 * it through OnResume. It then counts down locally once per second and asks the view model for a
 * new code at zero. A new code string restarts the countdown because the code is the effect's key.
 * The ring's fill is the seconds left divided by 60.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.components.OnResume
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.raltevo.android.vhbuildertools.theme.getColors
import kotlinx.coroutines.delay

@Composable
fun CurrentMobileTokenOrEmpty(modifier: Modifier) {
    val vm: MobileTokenViewModel = hiltViewModel()
    OnResume { vm.refreshOtp() }
    val otpString by vm.otpFlow.collectAsState()
    val timeRemaining by vm.timeRemainingFlow.collectAsState()

    // With a blank code the function returns before any state, spacer or card is created, so
    // nothing is drawn.
    if (otpString.isBlank()) return

    var timeRemainingState by remember { mutableStateOf(timeRemaining) }
    // Progress is a fraction of a 60-second window: 30 seconds left gives 0.5.
    var progress by remember { mutableStateOf(timeRemaining / 60f) }

    // Counts the current code down once per second and fetches a new one when it runs out.
    LaunchedEffect(otpString) {
        // The remembered values outlive a code change, so they are reset here from the latest
        // seconds left before counting.
        timeRemainingState = timeRemaining
        progress = timeRemainingState / 60f
        while (timeRemainingState > 0) {
            delay(1000)
            timeRemainingState--
            progress = timeRemainingState / 60f
        }
        // Runs once the count reaches zero; a different code string relaunches this effect.
        vm.refreshOtp()
    }
    // Right after a reset the counter equals the fetched value and the ring jumps with no
    // animation; each later tick animates linearly over 1000 ms, matching the delay, so 30 to 29
    // sweeps from 0.5 to about 0.483 in one second.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(
            durationMillis = if (timeRemainingState == timeRemaining) 0 else 1000,
            easing = LinearEasing,
        ),
        label = "",
    )

    // Colors are read from the Default theme variant.
    val colors = LocalThemeManager.current.getThemeState(ThemeVariant.Default).value.getColors()
    val s = 16.dp
    val xs = 8.dp
    val xm = 12.dp
    val surface = colors.surface.primary
    Spacer(modifier = Modifier.height(16.dp))
    Card(
        modifier = modifier
            .sizeIn(maxWidth = 480.dp)
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = surface),
        elevation = CardDefaults.cardElevation(),
    ) {
        Row(
            modifier = Modifier
                .padding(start = s, end = s, top = xs, bottom = xm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.padding(top = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    progress = animatedProgress,
                    modifier = Modifier
                        .scale(scaleX = -1f, scaleY = 1f)
                        .size(44.dp),
                    color = colors.text.link.default,
                    strokeWidth = 7.75.dp,
                    trackColor = Color(colors.dividers.divider.toULong()),
                )
                Text(
                    text = timeRemainingState.toString(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
            Spacer(modifier = Modifier.width(s))
            Column {
                Row {
                    // The code is split at length / 2, so six digits give 3 + 3 and seven give 3 +
                    // 4.
                    OtpPart(otpString.substring(0, otpString.length / 2))
                    Spacer(modifier = Modifier.width(5.dp))
                    OtpPart(otpString.substring(otpString.length / 2, otpString.length))
                }
                Text(text = "Token code", fontSize = 12.sp, fontWeight = FontWeight.Normal)
            }
        }
    }
}

/**
 * Draws one half of the code in 28 sp bold text.
 */
@Composable
fun OtpPart(text: String) {
    Text(
        text = text,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold // This makes the text bold,
    )
}
