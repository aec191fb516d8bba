package com.raltevo.android.vhbuildertools.source

import kotlinx.coroutines.flow.Flow

/**
 * A stream of values a consumer collects, such as the session ids LogManager passes on; value is
 * the latest one (TalratiaHelper reads it).
 */
interface ValueSource<T> : Flow<T> {
    val value: T
}
