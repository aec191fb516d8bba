package com.raltevo.android.vhbuildertools.depositdetails

import com.raltevo.android.vhbuildertools.deposit.MessageCatalog
import com.raltevo.android.vhbuildertools.deposits.DepositsService
import com.raltevo.android.vhbuildertools.deposits.urlEncodePrimary
import com.raltevo.android.vhbuildertools.deposits.urlEncodeSecondary
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import java.net.URLEncoder

/** Opens the deposits' error screen (ErrorScreen's route) for a failed call, with a try-again key. */
object ErrorNavigator {
    fun showHtmlError(e: DepositsService.HtmlResponseException, navigationManager: NavigationManager, tryAgainKey: String) =
        navigationManager.navigate(
            "ErrorScreen?errorTitle=${e.htmlResponse.urlEncodePrimary()}&errorMessage=${e.htmlResponse.urlEncodeSecondary()}&tryAgain=$tryAgainKey"
        )

    /** A null message shows the catalog's default text. */
    fun showError(message: MessageCatalog.Message?, navigationManager: NavigationManager, tryAgainKey: String) {
        val shown = message ?: MessageCatalog.defaultMessage
        navigationManager.navigate(
            "ErrorScreen?errorMessage=${URLEncoder.encode(shown.body, "UTF-8")}&errorCode=${shown.code}&tryAgain=$tryAgainKey"
        )
    }
}
