/*
 * Console severity levels, with declaration order running from VERBOSE up to ERROR.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
enum class ConsoleLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }
