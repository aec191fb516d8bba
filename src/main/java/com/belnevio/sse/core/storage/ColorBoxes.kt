package com.belnevio.sse.core.storage

/**
 * The secure storage's boxes: each a preferences file (uuid) whose values are encrypted with its
 * own key, at its index in the storage's list.
 */
enum class ColorBoxes(val index: Int, val uuid: String, val key: String) {
    COLORBOX_GREY(0, "mme_colorbox_grey", "colorbox_grey_key"),
    COLORBOX_BLACK(1, "mme_colorbox_black", "colorbox_black_key"),
    COLORBOX_WHITE(2, "mme_colorbox_white", "colorbox_white_key")
}
