package com.gallazo.vanmo.messagecenter.data

/** The unread count the message center's badge shows (GET /service/docX/getUnreadCount). */
data class BadgeData(val unreadCount: Int?)
