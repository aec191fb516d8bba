package com.gallazo.library.logging

import androidx.annotation.Keep

/** One entry sent to the events service; type tells its kind. */
@Keep
abstract class LogEntry(val type: LogType)

/** A name/value pair added to an entry. */
@Keep
data class CustomField(val key: String, val value: String)

/** One HTTP call: method, URL, response code (-1: none) and how long it took in ms. */
@Keep
data class Network(
    val method: String,
    val url: String,
    val responseCode: Int,
    val duration: Long,
) : LogEntry(LogType.network)

/** What changed in a state-change entry. */
@Keep
enum class StateChangeAction { Request, PageLoad, Link, PrimaryButton, SecondaryButton, TertiaryButton }

/** The kind of a state change. */
@Keep
enum class StateChangeSubType { Navigation, Interaction }
