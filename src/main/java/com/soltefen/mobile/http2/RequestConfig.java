package com.soltefen.mobile.http2;

import com.soltefen.mobile.config.AppConfig;

public class RequestConfig {

    public final String baseUrl;
    public final int timeout;
    public final AppConfig appConfig;

    public RequestConfig(String baseUrl, int timeout, AppConfig appConfig) {
        this.baseUrl = baseUrl;
        this.timeout = timeout;
        this.appConfig = appConfig;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUserAgent() {
        return appConfig.getUserAgent();
    }

    public String getChallengeKey() {
        return appConfig.getChallengeKey();
    }
}
