package com.raltevo.android.vhbuildertools.theme

import com.raltevo.android.vhbuildertools.x0.G

/**
 * Two Long colors; equals, hashCode and toString must list the same fields, and toString labels
 * the class "TilesAccount(".
 */
class TilesAccountColors(
    val accountCategoryMsg: Long, val entityName: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TilesAccountColors) return false
        if (!G.m(accountCategoryMsg, other.accountCategoryMsg)) return false
        if (!G.m(entityName, other.entityName)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = G.s(accountCategoryMsg)
        result = 31 * result + G.s(entityName)
        return result
    }

    override fun toString(): String {
        return "TilesAccount(" +
                "accountCategoryMsg=${G.t(accountCategoryMsg)}, " +
                "entityName=${G.t(entityName)})"
    }
}
