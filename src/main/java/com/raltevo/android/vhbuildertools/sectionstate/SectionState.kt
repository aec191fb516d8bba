package com.raltevo.android.vhbuildertools.sectionstate

/**
 * Per-section visibility flags and, per section, expansion flags keyed by item string.
 */
interface SectionState {
  fun init()
  val sectionVisibility: Map<Section, Boolean>
  val itemExpansion: Map<Section, Map<String, Boolean>>

  // The names the screens read and set the two maps under: the visibility flags are the sections'
  // try-again flags; the expansion flags record, per section, the items already retried or viewed.
  @Suppress("UNCHECKED_CAST")
  val trackingService: MutableMap<Section, Boolean> get() = sectionVisibility as MutableMap<Section, Boolean>
  fun tryAgainFlags(): MutableMap<Section, Boolean> = trackingService
  fun sectionStates(): Map<Section, Map<String, Boolean>> = itemExpansion
  fun getSectionMap(): Map<Section, Map<String, Boolean>> = itemExpansion
  val retryStatus: Map<Section, Map<String, Boolean>> get() = itemExpansion
}
