/*
 * Serializes token metadata to and from a byte array with DataOutputStream and DataInputStream.
 * The layout is an optional marker string, the label, then the serial number, four ints, a long
 * and the owner id. toBytes and load must keep the same field order: load reads the label itself
 * and leaves the remaining fields to readFrom.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.DeserializationException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SerializationException;
import com.rsa.securidlib.tokenstorage.ITokenMetadataConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TokenMetadataV2 implements ITokenMetadataConstants {
    public String label;

    public String serialNumber;

    public int codeLength;

    public int interval;

    public int epochOffset;

    public int attempts;

    public long lastUsed;

    public String ownerId;

    public TokenMetadataV2(final byte[] data)
            throws DeserializationException, InvalidParameterException {
        this.load(data);
    }

    /**
     * Reads the fields that follow the label, in the order toBytes writes them. Running out of
     * bytes raises EOFException, an IOException.
     */
    public final void readFrom(final DataInputStream in)
            throws DeserializationException, IOException {
        this.serialNumber = in.readUTF();
        this.codeLength = in.readInt();
        this.interval = in.readInt();
        this.epochOffset = in.readInt();
        this.attempts = in.readInt();
        this.lastUsed = in.readLong();
        this.ownerId = in.readUTF();
    }

    public byte[] toBytes() throws SerializationException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(out);
        try {
            // A marker string is written only when the label begins with "__", so load can tell the
            // label from a marker. Null strings are stored as "" and reload as "", not null.
            if (this.label != null && this.label.startsWith("__")) {
                data.writeUTF("__2.00_201302__");
            }
            // writeUTF throws UTFDataFormatException, an IOException, when a string encodes to
            // more than 65535 bytes, and that becomes a SerializationException.
            data.writeUTF(this.label == null ? "" : this.label);
            data.writeUTF(this.serialNumber == null ? "" : this.serialNumber);
            data.writeInt(this.codeLength);
            data.writeInt(this.interval);
            data.writeInt(this.epochOffset);
            data.writeInt(this.attempts);
            data.writeLong(this.lastUsed);
            data.writeUTF(this.ownerId == null ? "" : this.ownerId);
            data.flush();
            return out.toByteArray();
        } catch (final IOException ex) {
            throw new SerializationException();
        }
    }

    public final void load(final byte[] data)
            throws DeserializationException, InvalidParameterException {
        // Null or empty input is rejected before parsing. Input that is non-empty but too short
        // fails later as a DeserializationException.
        if (data == null || data.length <= 0) {
            throw new InvalidParameterException();
        }
        final DataInputStream in = new DataInputStream(
                new ByteArrayInputStream(data));
        try {
            final String firstField = in.readUTF();
            // A leading "__" means the first string is a marker, which must match exactly. For
            // example, label "__a" is stored as the marker followed by "__a" and reloads as "__a",
            // while label "abc" is stored alone and is read back directly as the first field.
            if (firstField.startsWith("__")) {
                if (!firstField.equals("__2.00_201302__")) {
                    throw new DeserializationException();
                }
                this.label = in.readUTF();
                this.readFrom(in);
            } else {
                this.label = firstField;
                this.readFrom(in);
            }
        } catch (final IOException ex) {
            throw new DeserializationException();
        }
    }
}
