package com.raltevo.android.vhbuildertools.interaction

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.PressInteraction

// androidx.compose.foundation.interaction under shortened names.

typealias Interaction = androidx.compose.foundation.interaction.Interaction
typealias HoverEnter = HoverInteraction.Enter
typealias HoverExit = HoverInteraction.Exit
typealias FocusEnter = FocusInteraction.Focus
typealias FocusExit = FocusInteraction.Unfocus
typealias PressEnter = PressInteraction.Press
typealias PressExit = PressInteraction.Release
typealias PressCancel = PressInteraction.Cancel
