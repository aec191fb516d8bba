/*
 * Declares the suspending operations behind support and profile screens. These cover support info,
 * support data, country codes, supported countries and service request data, plus loading,
 * refreshing and updating masked profile data. It also sends a support email, which returns a case
 * response. Every result comes wrapped in ApiResponse.
 */
package com.raltevo.android.vhbuildertools.profilesupport

import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.profile.MaskedProfileData
import com.raltevo.android.vhbuildertools.profile.ValidateProfileResponse
import com.gallazo.vanmo.profileandsettings.data.CountryCodes
import com.gallazo.vanmo.profileandsettings.data.SendEmail
import com.gallazo.vanmo.profileandsettings.data.ServiceRequestData
import com.gallazo.vanmo.profileandsettings.data.SupportData
import com.gallazo.vanmo.profileandsettings.data.SupportInfo
import com.gallazo.vanmo.profileandsettings.data.SupportedCountries
import com.gallazo.vanmo.profileandsettings.data.createCaseResponse

interface SupportRepository {

    /**
     * Nullable, so callers must handle a missing endpoint.
     */
    val endpoint: String?

    suspend fun fetchSupportInfo(): ApiResponse<SupportInfo>

    suspend fun fetchSupportData(): ApiResponse<SupportData>

    suspend fun fetchCountryCodes(): ApiResponse<List<CountryCodes>>

    suspend fun fetchSupportedCountries(): ApiResponse<SupportedCountries>

    suspend fun loadProfileInfo(): ApiResponse<MaskedProfileData>

    suspend fun refreshProfileInfo(): ApiResponse<MaskedProfileData>

    /**
     * Returns a validation response rather than the updated profile.
     */
    suspend fun updateProfileInfo(profileInfo: MaskedProfileData): ApiResponse<ValidateProfileResponse>

    suspend fun sendSupportEmail(sendEmail: SendEmail): ApiResponse<createCaseResponse>

    suspend fun fetchServiceRequestData(): ApiResponse<ServiceRequestData>
}
