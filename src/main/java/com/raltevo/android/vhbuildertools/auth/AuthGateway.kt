package com.raltevo.android.vhbuildertools.auth

import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.gallazo.authentication.LoginResponse
import com.gallazo.authentication.SessionConfigResponse
import com.gallazo.authentication.SharedUserInfoResponse
import com.gallazo.authentication.UserInfoResponse

/** The portal's sign-on calls: the sign-on itself and the calls that set up the signed-on session. */
interface AuthGateway {
    suspend fun getHomePage(): ApiResponse<String>

    suspend fun login(
        companyName: String,
        userName: String,
        password: String,
        isTapJack: Boolean,
        inAuthPayload: String
    ): ApiResponse<LoginResponse>

    suspend fun loginWithToken(
        token: String,
        password: String,
        transmitKey: String,
        contextData: String,
        isTapJack: Boolean,
        inAuthPayload: String
    ): ApiResponse<LoginResponse>

    suspend fun bioLogin(
        transmitKey: String,
        deviceToken: String,
        jwtToken: String,
        inAuthPayload: String
    ): ApiResponse<LoginResponse>

    suspend fun getSharedUserInfo(): ApiResponse<SharedUserInfoResponse>

    suspend fun getSessionConfig(): ApiResponse<SessionConfigResponse>

    suspend fun getUserInfo(): ApiResponse<UserInfoResponse>
}
