/*
 * Declares a two-value enumeration, Settled or OneQuarter, carrying no data.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

enum class SettlementState { Settled, OneQuarter }
