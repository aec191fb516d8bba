/*
 * Names five kinds of profile item, from titles to a checkmark.
 */
package com.raltevo.android.vhbuildertools.profile

enum class ProfileItemType {
    TITLE,
    SUB_TITLE,
    TEST_CODE,
    PHONE_VERIFIED,
    CHECKMARK
}
