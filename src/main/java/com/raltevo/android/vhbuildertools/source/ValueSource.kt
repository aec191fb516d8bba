package com.raltevo.android.vhbuildertools.source

import kotlinx.coroutines.flow.Flow

/** A stream of values a consumer collects, such as the session ids LogManager passes on. */
interface ValueSource<T> : Flow<T>
