package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.MobileApprovePushRequestPayload;

import org.json.JSONObject;

/**
 * An approve push payload to approve the push in the app.
 * This class provides factory methods so that instances can be passed into the SDK.
 */
public class ApprovePushPayload extends MobileApprovePushRequestPayload {

    /**
     * Only withTicket sets ticket; fromJson and the four-argument constructor leave it null.
     */
    private String ticket;
    private String userId;
    private String title;
    private String body;
    private String source;

    /**
     * Every field stays null until a factory method sets it.
     */
    public ApprovePushPayload() {
    }

    public ApprovePushPayload(String userId, String title, String body, String source) {
        this.userId = userId;
        this.title = title;
        this.body = body;
        this.source = source;
    }

    public static MobileApprovePushRequestPayload fromJson(JSONObject json) {
        // optString with a null fallback makes a missing key yield null, not an empty string.
        String userId = json.optString("user_id", null);
        // The JSON "body" is used as the title and "details" as the body.
        String title = json.optString("body", null);
        String body = json.optString("details", null);
        String source = json.optString("source", null);
        return new ApprovePushPayload(userId, title, body, source);
    }

    /**
     * Only userId is set; ticket, title, body and source return null.
     */
    public static MobileApprovePushRequestPayload withUserId(String userId) {
        ApprovePushPayload payload = new ApprovePushPayload();
        payload.userId = userId;
        return payload;
    }

    public static MobileApprovePushRequestPayload withTicket(String ticket) {
        ApprovePushPayload payload = new ApprovePushPayload();
        payload.ticket = ticket;
        return payload;
    }

    @Override
    public String body() {
        return body;
    }

    @Override
    public String source() {
        return source;
    }

    @Override
    public String ticket() {
        return ticket;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String userId() {
        return userId;
    }
}
