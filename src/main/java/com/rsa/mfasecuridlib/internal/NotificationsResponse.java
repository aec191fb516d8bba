/*
 * Extends BaseResponse with the AuthRequest list read from the JSON field "notifications"; the
 * getter returns null when that field is absent.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationsResponse extends BaseResponse {

    @SerializedName("notifications")
    private List<AuthRequest> notifications;

    public List<AuthRequest> getNotifications() {
        return notifications;
    }
}
