package com.raltevo.android.vhbuildertools.token

import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import javax.inject.Singleton

class BaseUrlProvider {
    @Singleton
    fun provideBaseUrl(): ServiceUrls {
        // Returns CiamAuthUrls on every call; no other URL set is chosen here.
        return ServiceUrls.CiamAuthUrls
    }
}
