package com.rsa.mfasecuridlib.model.report;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details about an existing threat.
 */
public class ThreatDetails implements Parcelable {
    public String threatId;
    public String threatName;
    public String deviceId;
    public long timestamp;

    /**
     * Object Constructor.
     * @param threatId The id of the threat.
     * @param threatName The threat name.
     * @param deviceId The device id which has been discovered an existing threat.
     * @param timestamp The timestamp when the threat discovered.
     */
    public ThreatDetails(String threatId,
                  String threatName,
                  String deviceId,
                  long timestamp) {
        this.threatId = threatId;
        this.threatName = threatName;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
    }

    /**
     * Returns the ID of the detected threat.
     *
     * @return The threat id.
     */
    public String getThreatId() {
        return threatId;
    }

    /**
     * Returns the name of the detected threat.
     *
     * @return The threat name.
     */
    public String getThreatName() {
        return threatName;
    }

    /**
     * Returns the device ID where the threat has been discovered.
     *
     * @return The id of device.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the timestamp when the threat has been discovered.
     *
     * @return The timestamp value.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Method to describe object type for parcelability.
     *
     * @return Record all object types. Return 0 if all are unique.
     */
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings and
        // a long are written.
        return 0;
    }

    /*
     * Writes the threat details into a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: threatId, threatName, deviceId, then
        // timestamp as a long.
        dest.writeString(threatId);
        dest.writeString(threatName);
        dest.writeString(deviceId);
        dest.writeLong(timestamp);
    }

    /*
     * Reads the threat details from a parcel.
     */
    public ThreatDetails(Parcel in) {
        // Reads in the order writeToParcel writes; a mismatch would shift strings into the wrong
        // fields and misread the long.
        threatId = in.readString();
        threatName = in.readString();
        deviceId = in.readString();
        timestamp = in.readLong();
    }

    /**
     * Android finds this static CREATOR field by name when unmarshalling ThreatDetails; removing
     * or renaming it breaks reading from a parcel.
     */
    public static final Parcelable.Creator<ThreatDetails> CREATOR = new Parcelable.Creator<ThreatDetails>() {
        @Override
        public ThreatDetails createFromParcel(Parcel in) {
            return new ThreatDetails(in);
        }

        @Override
        public ThreatDetails[] newArray(int size) {
            return new ThreatDetails[size];
        }
    };
}
