/*
 * Lists the two profile edits: email or phone number.
 */
package com.raltevo.android.vhbuildertools.profile

enum class ProfileEditType {
    EDIT_EMAIL,
    EDIT_PHONE_NUMBER
}
