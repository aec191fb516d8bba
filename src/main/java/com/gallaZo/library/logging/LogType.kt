/*
 * Discriminator values that LogEntry subclasses pass to their superclass constructor.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
enum class LogType { network, console, configuration, lifecycle, stateChange }
