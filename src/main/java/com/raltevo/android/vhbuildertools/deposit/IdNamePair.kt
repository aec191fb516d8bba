/*
 * Holds an id with an optional name that is parsed from and printed as text shaped like "id /
 * name", and equality and hashing cover both fields.
 */
package com.raltevo.android.vhbuildertools.deposit

class IdNamePair(val id: String, private val name: String?) {

    companion object Parser {

        /**
         * Blank text or the literal "null" yields null. split always returns at least one part, so
         * name is never null here: "A7" gives id and name both "A7", and "a / b / c" drops "b".
         */
        fun parse(string: String): IdNamePair? {
            if (string.isBlank()) return null
            if (string == "null") return null

            val components = string.split(" / ")
            val id = components.first()
            val name = components.lastOrNull()
            return IdNamePair(id, name)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdNamePair) return false

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return id + if (name != null) " / $name" else ""
    }
}
