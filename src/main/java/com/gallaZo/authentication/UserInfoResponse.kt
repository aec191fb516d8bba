/*
 * Turns the name response into a UserInfo, passing the access flag through unchanged and not
 * carrying status over.
 */
package com.gallazo.authentication

import androidx.annotation.Keep
import com.gallazo.library.network.Status
import com.gallazo.library.session.UserInfo
import java.util.Locale

@Keep
data class UserInfoResponse(
    val status: Status,
    val firstName: String,
    val lastName: String,
    val secondLevelAccess: Boolean = false,
) {
    // Lowercases the value and capitalizes its first character.
    private fun cap(value: String): String {
        // Locale.ROOT keeps the lowercasing the same on any device locale.
        var result = value.lowercase(Locale.ROOT)
        // Empty names are returned as-is. For example, "mcDONALD" becomes "mcdonald" and then
        // "Mcdonald".
        if (result.isNotEmpty()) {
            val arg = result[0]
            result = Character.toUpperCase(arg) +
                result.substring(1)
        }
        return result
    }

    fun toUserInfo(): UserInfo = UserInfo(
        cap(this.firstName),
        cap(this.lastName),
        this.secondLevelAccess,
    )
}
