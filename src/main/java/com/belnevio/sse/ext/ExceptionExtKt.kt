package com.belnevio.sse.ext

import com.belnevio.sse.logging.Bio

internal fun Exception.bio() {
    Bio.e(throwable = this)
}
