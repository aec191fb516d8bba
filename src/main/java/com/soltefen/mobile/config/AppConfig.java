package com.soltefen.mobile.config;

/** The host app's settings that the HTTP client sends with each request. */
public class AppConfig {

    public final String userAgent;
    public final String challengeKey;

    public AppConfig(String userAgent, String challengeKey) {
        this.userAgent = userAgent;
        this.challengeKey = challengeKey;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /** The challenge key sent with POST requests, or null for none. */
    public String getChallengeKey() {
        return challengeKey;
    }
}
