package com.belnevio

import android.app.Application
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import com.belnevio.sse.utilities.ApiStats

/**
 * Upgrades the SDK from a customer application
 * @param application the Android Application context object
 * @param accountGuid the AccountGuid provisioned for the customer
 * @param serverKeysMessage the ServerKeysMessage payload
 * @param description optional, a device description for later reference
 * @param serverName optional, the name for the HOST SERVER
 * @param port optional, the port for the HOST SERVER
 */
suspend fun MMEUpgradeSuspendLambda(application: Application?, accountGuid: String?, serverKeysMessage: ByteArray?, description: String?, serverName: String?, port: String?, callback: InMobileCallback<ByteArray>){
    // A failure while reporting a missing parameter is only logged; execution then stops
    try {
        // Each failed check reports through the callback with its own code and returns before the
        // core upgrade runs.
        if(application == null){
            "MISSING_PARAMETER : APP".let{
                Bio.trace()
                callback.onComplete(null, InvalidParameterException(it, "1122", "Application is null"))
                return
            }
        }

        // A whitespace-only GUID is rejected the same as an empty one.
        if(accountGuid == null || accountGuid.isBlank()){
            "MISSING_PARAMETER : ACCOUNT_GUID".let{
                Bio.trace()
                callback.onComplete(null, InvalidParameterException(it, "1123", "AccountGUID is null or empty during initialize"))
                return
            }
        }

        if(serverKeysMessage == null || serverKeysMessage.isEmpty()){
            "MISSING_PARAMETER : SERVER_KEYS_MESSAGE".let{
                Bio.trace()
                callback.onComplete(null, InvalidParameterException(it, "1124", "ServerKeysMessage is null or empty during initialize"))
                return
            }
        }
    }catch(e: Exception){
        e.bio()
        return
    }

    Bio.trace()
    // The checks above return early on a null application, a blank GUID or empty keys, which the
    // non-null assertions here depend on.
    val outcome = MMECore.instance.mme
        .upgrade(application!!, accountGuid!!, serverKeysMessage!!,
            description, serverName, port)


    Bio.trace()

    try {
        // Stats go under the plain upgrade key only when both serverName and port are given. If
        // either is null, the call counts as the overload.
        if (serverName == null || port == null) {
            Bio.trace()
            ApiStats.store("MME:Overloads:upgrade:", "MME:Overloads:upgrade:")
        } else {
            Bio.trace()
            ApiStats.store("MME:upgrade:", "MME:upgrade:")
        }
    }catch(e: Exception){
        e.bio()
    }

    Bio.trace()

    try {
        // Any error from the core gets "6001" prepended. A null error stays null, and a throwing
        // callback is only logged.
        callback.onComplete(outcome.result, outcome.error?.apply { prependCode("6001") })
    }catch(e: Exception) {
        e.bio()
    }

}
