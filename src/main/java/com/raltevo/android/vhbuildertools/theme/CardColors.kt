/*
 * Holds two Long values, updatedDate and border, and gives the class value-based equality, hashing
 * and a text form built from both.
 */
package com.raltevo.android.vhbuildertools.theme

class CardColors(

    val updatedDate: Long,
    val border: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardColors) return false

        if (updatedDate != other.updatedDate) return false
        if (border != other.border) return false

        return true
    }

    /**
     * Mixes both fields with the multiplier 31, so instances that equals treats as equal always
     * get the same hash.
     */
    override fun hashCode(): Int {
        var result = updatedDate.hashCode()
        result = 31 * result + border.hashCode()
        return result
    }

    override fun toString(): String {
        return "Cards(" +
                "updatedDate=$updatedDate, " +
                "border=$border)"
    }
}
