/*
 * Keeps one process-wide Context; setContext must run before getContext, or reading the unset
 * lateinit field throws.
 */
package com.belnevio.sse.utilities

import android.content.Context

class ACHelper {
    companion object {
        private lateinit var sContext: Context

        @JvmStatic
        fun getContext(): Context {
            return sContext
        }

        @JvmStatic
        fun setContext(context: Context) {
            sContext = context
        }
    }
}
