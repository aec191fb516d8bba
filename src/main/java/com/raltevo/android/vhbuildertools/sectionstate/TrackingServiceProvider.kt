package com.raltevo.android.vhbuildertools.sectionstate

/**
 * Top-level val: one shared instance, created once and reused for the life of the process.
 */
val trackingService: SectionState = DefaultSectionState()
