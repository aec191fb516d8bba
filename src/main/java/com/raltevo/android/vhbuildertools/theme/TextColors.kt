/*
 * Turns the palette's packed Long colours into Compose Colors once, at construction, and exposes
 * them under role names such as body, heading and inverse that read back the same stored fields.
 * The link colours come in as an already built Link, which does the same conversion for its two
 * values. Equality, hashing and printing all work on the converted colours, so two sets built from
 * the same Longs compare equal and hash alike.
 */
package com.raltevo.android.vhbuildertools.theme

import androidx.compose.ui.graphics.Color

/**
 * The text colours as Compose colours, from the palette's packed values.
 */
class TextColors(
    /** 正文 */
    primary: Long,
    secondary: Long,
    tertiary: Long,
    disabled: Long,
    error: Long,

    reversePrimary: Long,

    reverseSecondary: Long,
    reverseTertiary: Long,

    val link: Link,
    linkList: Long,

    /** 正数 */
    valuePositive: Long,

    /** 负数 */
    valueNegative: Long
) {
    /**
     * Each constructor Long goes through the .color extension, whose bits are taken as Compose's
     * packed colour value without any conversion from ARGB; only the Color is kept, not the Long.
     */
    val primary: Color = primary.color
    val secondary: Color = secondary.color
    val tertiary: Color = tertiary.color
    val disabled: Color = disabled.color
    val error: Color = error.color
    val reversePrimary: Color = reversePrimary.color
    val reverseSecondary: Color = reverseSecondary.color
    val reverseTertiary: Color = reverseTertiary.color
    val linkList: Color = linkList.color
    /**
     * valuePositive has no role alias below, while valueNegative is also read as negative.
     */
    val valuePositive: Color = valuePositive.color
    val valueNegative: Color = valueNegative.color

    /** Body text. */
    val body: Color get() = primary
    /** Headings are drawn in the primary text colour. */
    val heading: Color get() = primary
    /** Negative amounts. */
    val negative: Color get() = valueNegative
    /** Text on a filled (brand) background. */
    val inverse: Color get() = reversePrimary

    /**
     * Holds the enabled and disabled link colours, converted at construction like the outer
     * fields; primary and enabled are both read-only views of default.
     */
    class Link(default: Long, disabled: Long) {
        val default: Color = default.color
        val disabled: Color = disabled.color
        /** The enabled link colour under the name the capture screens read it by. */
        val primary: Color get() = default
        val enabled: Color get() = default

        /**
         * Two Links built from the same Longs are equal even as distinct objects, and
         * TextColors.equals relies on this for its link field.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Link) return false
            if (default != other.default) return false
            if (disabled != other.disabled) return false
            return true
        }

        /**
         * Combines the two colours in the same order equals checks them, so Links that are equal
         * also hash alike.
         */
        override fun hashCode(): Int {
            var result = default.hashCode()
            result = 31 * result + disabled.hashCode()
            return result
        }

        /**
         * Prints the converted Color values, not the Longs the Link was built from.
         */
        override fun toString(): String {
            return "Link(" +
                    "default=$default, " +
                    "disabled=$disabled)"
        }
    }

    /**
     * link is compared with != so Link.equals decides it; the other eleven fields are colours
     * compared by value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextColors) return false
        if (primary != other.primary) return false
        if (secondary != other.secondary) return false
        if (tertiary != other.tertiary) return false
        if (disabled != other.disabled) return false
        if (error != other.error) return false
        if (reversePrimary != other.reversePrimary) return false
        if (reverseSecondary != other.reverseSecondary) return false
        if (reverseTertiary != other.reverseTertiary) return false
        if (link != other.link) return false
        if (linkList != other.linkList) return false
        if (valuePositive != other.valuePositive) return false
        if (valueNegative != other.valueNegative) return false
        return true
    }

    /**
     * Folds all twelve fields in declaration order, multiplying by 31 before each addition, so
     * moving one colour to a different field changes the hash; with two fields it is 31 *
     * h(primary) + h(secondary). link adds its hash through Link.hashCode.
     */
    override fun hashCode(): Int {
        var result = primary.hashCode()
        result = 31 * result + secondary.hashCode()
        result = 31 * result + tertiary.hashCode()
        result = 31 * result + disabled.hashCode()
        result = 31 * result + error.hashCode()
        result = 31 * result + reversePrimary.hashCode()
        result = 31 * result + reverseSecondary.hashCode()
        result = 31 * result + reverseTertiary.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + linkList.hashCode()
        result = 31 * result + valuePositive.hashCode()
        result = 31 * result + valueNegative.hashCode()
        return result
    }

    /**
     * Labelled Text rather than TextColors, and it nests Link's own toString for the link field.
     */
    override fun toString(): String {
        return "Text(" +
                "primary=$primary, " +
                "secondary=$secondary, " +
                "tertiary=$tertiary, " +
                "disabled=$disabled, " +
                "error=$error, " +
                "reversePrimary=$reversePrimary, " +
                "reverseSecondary=$reverseSecondary, " +
                "reverseTertiary=$reverseTertiary, " +
                "link=$link, " +
                "linkList=$linkList, " +
                "valuePositive=$valuePositive, " +
                "valueNegative=$valueNegative)"
    }
}
