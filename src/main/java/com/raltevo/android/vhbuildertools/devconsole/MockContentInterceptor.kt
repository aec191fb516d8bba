/*
 * Makes some OkHttp calls fail on purpose by answering them with a canned HTTP 200 JSON body that
 * carries an error entry; all other calls go to the network unchanged. The choice depends on a
 * flag and two counters in the companion object, which every instance shares and outside code can
 * set, such as the dev console menu that writes bindFailureCount. Each decision reads and updates
 * them under one lock on the companion.
 */
package com.raltevo.android.vhbuildertools.devconsole

import java.net.HttpURLConnection
import kotlinx.coroutines.flow.MutableStateFlow

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class MockContentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Example: with the flag false and otherCount 0, calls 1–9 proceed; the tenth finds
        // otherCount 9, sets the flag true and proceeds; with bindFailureCount 2 the next two
        // calls are mocked, then calls proceed again until ten more flip the flag back.
        val mock = synchronized(MockContentInterceptor) {
            // Mocked calls leave otherCount untouched, so the ten-call cycle counts only calls
            // that reach the network.
            if (bindFailureCount > 0 && failureFlag.value) {
                bindFailureCount -= 1
                true
            } else {
                failureFlag.value = if (otherCount > 8) !failureFlag.value else failureFlag.value // every 10th call flips failureFlag.
                otherCount = (otherCount + 1) % 10 // keep otherCount in [0..9]
                false
            }
        }
        return if (mock) {

            // The canned reply reports success at the HTTP level; the failure exists only in the
            // errors array of the body.
            Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .code(HttpURLConnection.HTTP_OK)
                .message("")
                .body(MOCK_RESPONSE_JSON.toResponseBody("application/json".toMediaTypeOrNull()))
                .addHeader("content-type", "application/json")
                .build()
        } else {
            chain.proceed(chain.request()) // continues with the request
        }
    }

    companion object {
        val failureFlag = MutableStateFlow(false)
        /**
         * Remaining mocked replies; it only drops while failureFlag is true and this code never
         * takes it below zero.
         */
        var bindFailureCount = 0
        var otherCount = 0
        private const val MOCK_RESPONSE_JSON = """{
  "errors": [
    {
      "message": "Product Version not available. No matching rule found",
      "locations": [
        {
          "line": 2,
          "column": 1
        }
      ],
      "path": [
        "getContentByLayout"
      ],
      "extensions": {
        "classification": "NOT_FOUND"
      }
    }
  ],
  "data": {
    "getContentByLayout": {
      "layouts": [
        {
          "layoutName": "mobileHome",
          "content": []
        },
        {
          "layoutName": "mobilePrimaryNav",
          "content": [
            {
              "tag": "native",
              "scope": "mobilePrimaryNavHome",
              "contentName": "mobilePrimaryNavHome"
            }
          ]
        },
        {
          "layoutName": "mobileNav_Home",
          "content": []
        },
        {
          "layoutName": "mobileNav_Deposits",
          "content": []
        },
        {
          "layoutName": "mobileNav_Payments",
          "content": []
        },
        {
          "layoutName": "mobileNav_Lending",
          "content": []
        },
        {
          "layoutName": "mobileNav_Reports",
          "content": []
        },
        {
          "layoutName": "mobileNav_Markets",
          "content": []
        },
        {
          "layoutName": "mobileNav_ManageOrg",
          "content": []
        },
        {
          "layoutName": "mobileNav_Services",
          "content": []
        }
      ],
      "user": {
        "id": "WQAS001",
        "productEntitlements": []
      }
    }
  }
}        """
    }
}
