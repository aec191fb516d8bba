/*
 * Forwards any Exception to Bio.e from the logging package.
 */
package com.belnevio.sse.ext

import com.belnevio.sse.logging.Bio

fun Exception.bio() {
    Bio.e(this)
}
