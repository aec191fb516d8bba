/*
 * Builds and reads the extension of type 10 that lists elliptic-curve ids. Outgoing encodings are
 * either fixed byte tables or assembled from a caller's curve array, and getEncoded returns the
 * whole encoding. Incoming bodies are decoded by parse into curves, with each id resolved through
 * ECParameterSpecName.forId. write and getEncodedLength always throw, so getEncoded and
 * getDataLength are the only ways to read the encoding.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.SuiteBMode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ServerNameIndicationExtension implements Extension
{

    // Default extension: type 10, extension length 32, list length 30,
    // followed by 15 named curve ids
    private static final byte[] DEFAULT_CURVES = {0, 10, 0, 32, 0, 30, 0, 23, 0, 13, 0, 14, 0, 24, 0, 11, 0, 12,
            0, 25, 0, 9, 0, 10, 0, 21, 0, 6, 0, 7, 0, 19, 0, 1, 0, 3};

    // Suite-B 128 extension, allows P384, P256
    private static final byte[] SUITE_B_128_CURVES = {0, 10, 0, 6, 0, 4, 0, 24, 0, 23};

    // Suite-B 192 extension, allows P384
    private static final byte[] SUITE_B_192_CURVES = {0, 10, 0, 4, 0, 2, 0, 24};

    // P256 extension, allows P256
    private static final byte[] SUITE_B_P256_CURVES = {0, 10, 0, 4, 0, 2, 0, 23};

    /**
     * Holds the complete encoding. For the table cases it is the shared static array itself, not a
     * copy.
     */
    private final byte[] data;
    /**
     * Stays null until parse runs.
     */
    private List<ECParameterSpecName> curves;

    public ServerNameIndicationExtension()
    {
        this.data = DEFAULT_CURVES;
    }

    public List<ECParameterSpecName> getCurves()
    {
        return curves;
    }

    /**
     * When Suite-B is enabled and the enforcement level is not PREFERRED, level 192 lists P-384
     * only and any other level lists P-384 and then P-256. A null mode, level NONE or PREFERRED
     * falls back to the default list. isSuiteBEnabled returns false for null first, so the
     * short-circuit never calls getEnforcementLevel on null.
     */
    public ServerNameIndicationExtension(final SuiteBMode mode)
    {
        if (SuiteBPolicy.isSuiteBEnabled(mode)
                && mode.getEnforcementLevel() != SuiteBMode.EnforcementLevel.PREFERRED)
        {
            if (mode.getSecurityLevel() == SuiteBMode.SecurityLevel.LEVEL_192)
            {
                this.data = SUITE_B_192_CURVES;
            }
            else
            {
                this.data = SUITE_B_128_CURVES;
            }
        }
        else
        {
            this.data = DEFAULT_CURVES;
        }
    }

    @Override
    public void write(final ByteBuffer buffer)
    {
        throw new CertificateProcessingException(
                "This should never be called on the server side");
    }

    /**
     * @param suppCurves
     */
    public ServerNameIndicationExtension(final ECParameterSpecName[] suppCurves)
    {
        if (suppCurves == null || suppCurves.length == 0)
        {
            throw new IllegalArgumentException(
                    "suppCurves cannot be null or empty");
        }

        // Each curve id takes two bytes. The extension length adds the 2-byte list-length prefix
        // to those bytes.
        final int suppCurvesLength = suppCurves.length * 2;
        final int extensionLength = 2 + suppCurvesLength;

        if (extensionLength > 65537)
        {
            throw new IllegalArgumentException(
                    "supportedCurves array too big");
        }

        // type (2), extension length (2), list length (2), curve ids
        this.data = new byte[6 + suppCurvesLength];

        // For example, P-256 and P-384 give suppCurvesLength 4, extensionLength 6, and data {0,
        // 10, 0, 6, 0, 4, 0, 23, 0, 24}.
        int pos = 0;
        // extension type
        data[pos++] = 0;
        data[pos++] = 10;

        // extension length
        data[pos++] = (byte) (extensionLength >> 8);
        data[pos++] = (byte) (extensionLength & 0xff);

        data[pos++] = (byte) (suppCurvesLength >> 8);
        data[pos++] = (byte) (suppCurvesLength & 0xff);

        for (int i = 0; i < suppCurves.length; i++)
        {
            final int id = suppCurves[i].getId();
            data[pos++] = (byte) (id >> 8);
            data[pos++] = (byte) (id & 0xff);
        }
    }

    @Override
    public void parse(final byte[] data)
    {
        // The body must consist of whole 16-bit values, so an odd length is rejected.
        if (data.length % 2 != 0)
        {
            throw new HandshakeException(50);
        }
        this.curves = new ArrayList<ECParameterSpecName>();
        // skip the two-byte list length, then read curve ids
        for (int i = 2; i < data.length; i++)
        {
            // i is advanced here and again by the loop, so each pass consumes two bytes. The
            // leading list length is skipped and not checked against the real length.
            final int value = ((data[i++] & 0xFF) << 8) | (data[i] & 0xFF);
            final ECParameterSpecName curve = ECParameterSpecName
                    .forId(value);
            // Unknown ids are dropped, and repeated ids are kept once in first-seen order. For
            // example, ids 24, 99, 24, 23 become [P-384, P-256].
            if (curve != null && !curves.contains(curve))
            {
                curves.add(curve);
            }
        }
    }

    /**
     * Returns true whatever the instance holds.
     */
    public boolean isSupported()
    {
        return true;
    }

    /**
     * Returns the encoded representation of this object.
     * 
     * @return the encoded representation of this object
     */
    @Override
    public byte[] getEncoded()
    {
        return this.data;
    }

    @Override
    public ExtensionType getType()
    {
        return ExtensionType.SUPPORTED_GROUPS;
    }

    @Override
    public int getDataLength()
    {
        return data.length;
    }

    @Override
    public int getEncodedLength()
    {
        throw new CertificateProcessingException("This should never be called on the server side");
    }
}
