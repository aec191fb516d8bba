package com.raltevo.android.vhbuildertools.sectionstate

/**
 * Per-section visibility flags and, per section, expansion flags keyed by item string.
 */
interface SectionState {
  fun init()
  val sectionVisibility: Map<Section, Boolean>
  val itemExpansion: Map<Section, Map<String, Boolean>>
}
