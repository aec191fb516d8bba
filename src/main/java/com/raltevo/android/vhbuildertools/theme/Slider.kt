/*
 * Holds the slider's single colour token, its track fill, as a raw Long.
 */
package com.raltevo.android.vhbuildertools.theme


data class Slider(
    val trackFill: Long
)
