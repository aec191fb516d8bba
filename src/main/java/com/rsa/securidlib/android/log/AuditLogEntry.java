package com.rsa.securidlib.android.log;

import java.util.Date;

/** One row of the audit log: message, level (AuditLog.LEVEL_*) and time. */
public class AuditLogEntry {
    private String message;
    private int level;
    private Date createdOn;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
}
