/*
 * Keeps one shared DefaultTrackingToggles that getToggles always returns, and nothing here calls
 * its init.
 */
package com.raltevo.android.vhbuildertools.tracking2

private val toggles: TrackingToggles = DefaultTrackingToggles()

fun getToggles(): TrackingToggles = toggles
