package com.raltevo.android.vhbuildertools.theme

import com.raltevo.android.vhbuildertools.x0.G

/**
 * Every field except link is a raw Long; link is a nested object compared through its own equals.
 */
class TextColors(
    /** 正文 */
    val primary: Long,
    val secondary: Long,
    val tertiary: Long,
    val disabled: Long,
    val error: Long,

    val reversePrimary: Long,

    val reverseSecondary: Long,
    val reverseTertiary: Long,

    val link: Link,
    val linkList: Long,

    /** 正数 */
    val valuePositive: Long,

    /** 负数 */
    val valueNegative: Long
) {
    /**
     * Holds the enabled and disabled link colors; ThemeManager.linkColor picks one by flag.
     */
    class Link(val default: Long, val disabled: Long) {
        val enabled: Long get() = default

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Link) return false
            if (!G.m(default, other.default)) return false
            if (!G.m(disabled, other.disabled)) return false
            return true
        }

        /**
         * Same two fields as equals; a new field must be added to equals, hashCode and toString
         * together.
         */
        override fun hashCode(): Int {
            var result = G.s(default)
            result = 31 * result + G.s(disabled)
            return result
        }

        override fun toString(): String {
            return "Link(" +
                    "default=${G.t(default)}, " +
                    "disabled=${G.t(disabled)})"
        }
    }

    /**
     * link is compared with != so Link.equals decides it; the other eleven fields are Longs
     * checked through G.m.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextColors) return false
        if (!G.m(primary, other.primary)) return false
        if (!G.m(secondary, other.secondary)) return false
        if (!G.m(tertiary, other.tertiary)) return false
        if (!G.m(disabled, other.disabled)) return false
        if (!G.m(error, other.error)) return false
        if (!G.m(reversePrimary, other.reversePrimary)) return false
        if (!G.m(reverseSecondary, other.reverseSecondary)) return false
        if (!G.m(reverseTertiary, other.reverseTertiary)) return false
        if (link != other.link) return false
        if (!G.m(linkList, other.linkList)) return false
        if (!G.m(valuePositive, other.valuePositive)) return false
        if (!G.m(valueNegative, other.valueNegative)) return false
        return true
    }

    /**
     * link contributes link.hashCode(), consistent with the != check in equals; all twelve fields
     * fold with 31 in declaration order.
     */
    override fun hashCode(): Int {
        var result = G.s(primary)
        result = 31 * result + G.s(secondary)
        result = 31 * result + G.s(tertiary)
        result = 31 * result + G.s(disabled)
        result = 31 * result + G.s(error)
        result = 31 * result + G.s(reversePrimary)
        result = 31 * result + G.s(reverseSecondary)
        result = 31 * result + G.s(reverseTertiary)
        result = 31 * result + link.hashCode()
        result = 31 * result + G.s(linkList)
        result = 31 * result + G.s(valuePositive)
        result = 31 * result + G.s(valueNegative)
        return result
    }

    /**
     * Labels the output "Text(" rather than the class name and embeds Link's own toString.
     */
    override fun toString(): String {
        return "Text(" +
                "primary=${G.t(primary)}, " +
                "secondary=${G.t(secondary)}, " +
                "tertiary=${G.t(tertiary)}, " +
                "disabled=${G.t(disabled)}, " +
                "error=${G.t(error)}, " +
                "reversePrimary=${G.t(reversePrimary)}, " +
                "reverseSecondary=${G.t(reverseSecondary)}, " +
                "reverseTertiary=${G.t(reverseTertiary)}, " +
                "link=$link, " +
                "linkList=${G.t(linkList)}, " +
                "valuePositive=${G.t(valuePositive)}, " +
                "valueNegative=${G.t(valueNegative)})"
    }
}
