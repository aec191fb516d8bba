/*
 * Keeps two tile colours as raw packed Longs, and compares, hashes and prints them through Compose
 * Color wrappers made on each call.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

class TilesAccountColors(
    val accountCategoryMsg: Long, val entityName: Long
) {
    /**
     * Color wraps the same bits, so comparing the wrapped values gives the same result as
     * comparing the Longs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TilesAccountColors) return false
        if (Color(accountCategoryMsg.toULong()) != Color(other.accountCategoryMsg.toULong())) return false
        if (Color(entityName.toULong()) != Color(other.entityName.toULong())) return false
        return true
    }

    override fun hashCode(): Int {
        var result = Color(accountCategoryMsg.toULong()).hashCode()
        result = 31 * result + Color(entityName.toULong()).hashCode()
        return result
    }

    override fun toString(): String {
        return "TilesAccount(" +
                "accountCategoryMsg=${Color(accountCategoryMsg.toULong())}, " +
                "entityName=${Color(entityName.toULong())})"
    }
}
