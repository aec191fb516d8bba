/*
 * Asks the controller for the list version and returns it as a String, reporting failure by
 * throwing the error tagged 7004 instead of through a callback.
 */
package com.belnevio

import kotlinx.coroutines.CoroutineScope
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

/** Requests list version from server. */
class RequestListVersionCoroutine internal constructor(
    internal val listVersion: String
) {

  suspend operator fun invoke(scope: CoroutineScope): String {
    ApiStats.store("a_apiStatsMmeControllerRequestListVersion","MMEController:requestListVersion:")
    Bio.trace()
    val result =
        MMECore.instance.mmeController.requestListVersion(listVersion)
    // A success whose result is null counts as a failure and falls through to the throw.
    if (result.isSuccess && result.result != null) {
      Bio.trace()
      return result.result as String
    }
    Bio.trace()
    val error = result.error
    error?.prependCode("7004")
    throw error!!
  }
}
