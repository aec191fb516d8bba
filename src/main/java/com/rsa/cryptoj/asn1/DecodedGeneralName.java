/*
 * Wraps one decoded X.509 GeneralName node and keeps the CHOICE tag number that picks its
 * alternative. It turns the node into display text, a value object, or DER bytes for the
 * alternatives held as structures. It also tests whether another name falls inside a
 * name-constraint base, with this instance as the base and the argument as the candidate: DNS,
 * email and URI hosts by suffix, directory names by canonical DN suffix, and IP addresses by byte
 * masks. Directory-name handling in equals, hashCode, getValue, toString and the matchers all goes
 * through getDirectoryName, which re-encodes the node and parses it into an X500Principal.
 */
package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

public class DecodedGeneralName
{
    /**
     * The type constants equal the context tag numbers [0] to [8] of the GeneralName CHOICE, which
     * the constructor reads from the node's tag, so they must keep these values.
     */
    public static final int OTHER_NAME     = 0;
    public static final int RFC822_NAME    = 1;
    public static final int DNS_NAME       = 2;
    public static final int X400_ADDRESS   = 3;
    public static final int DIRECTORY_NAME = 4;
    public static final int EDI_PARTY_NAME = 5;
    public static final int URI_NAME       = 6;
    public static final int IP_ADDRESS     = 7;
    public static final int REGISTERED_ID  = 8;

    private final static byte NONE = (byte) -1;

    private static final Pattern URI_PATTERN = Pattern.compile(
            "^(\\p{Alpha}+://)?([^:/]*)(.*)");

    /**
     * Holds exactly the five types that matchesConstraint dispatches on. isConstrainable checks
     * membership, so callers can avoid the InvalidNameException thrown for the other four. The
     * list is unmodifiable.
     */
    public static final List<Integer> CONSTRAINABLE_TYPES = buildConstrainableTypes();

    private final int type;
    private final DerNode data;

    public DecodedGeneralName(DerNode dn)
    {
        // The alternative's tag number becomes the type with no range check, so an unexpected tag
        // only shows up later, as the Asn1Exception from getValue or the null from toString.
        type = Asn1Codec.tagValue(dn.getTag().getNumber());
        data = dn;
    }

    private static List<Integer> buildConstrainableTypes()
    {
        return Collections.unmodifiableList(
                        Arrays.asList(RFC822_NAME, DNS_NAME, DIRECTORY_NAME,
                            URI_NAME, IP_ADDRESS));
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof DecodedGeneralName))
            return false;
        DecodedGeneralName name = (DecodedGeneralName) other;
        if (type != name.type) {
            return false;
        }
        // Directory names are compared as X500Principal objects, whose equality uses their
        // canonical form, so encodings that differ only in case or spacing of attribute values
        // count as equal. Every other type compares the raw nodes.
        if (type == DIRECTORY_NAME) {
            return getDirectoryName().equals(name.getDirectoryName());
        } else {
            return data.equals(name.data);
        }
    }

    @Override
    public int hashCode()
    {
        // Takes the same branch as equals, so directory names that are equal but encoded
        // differently still hash alike, which keeps the equals/hashCode contract.
        if (type == DIRECTORY_NAME) {
            return getDirectoryName().hashCode() ^ type;
        }
        return data.hashCode() ^ type;
    }

    public int getType()
    {
        return type;
    }

    public boolean isConstrainable()
    {
        return CONSTRAINABLE_TYPES.contains(type);
    }

    /**
     * String-like alternatives return their text, IP addresses return dotted or hex text, and
     * directory names return the RFC 2253 string. The three structured alternatives return DER
     * bytes, so callers must check the runtime type.
     */
    public Object getValue()
    {
        try {
            switch (type) {
                case RFC822_NAME:
                case DNS_NAME:
                case URI_NAME:
                case REGISTERED_ID:
                    return data.toString();
                case IP_ADDRESS:
                    return getIpAddressString();
                case DIRECTORY_NAME:
                    return getDirectoryName().getName(X500Principal.RFC2253);
                case OTHER_NAME:
                    return encodeOtherName();
                case X400_ADDRESS:
                    return encodeX400Address();
                case EDI_PARTY_NAME:
                    return encodeEdiPartyName();
                default:
                    throw new Asn1Exception("Invalid General Name");
            }
        } catch (InvalidNameException e) {
            throw new Asn1Exception(e.getMessage());
        }
    }

    public X500Principal getDirectoryName()
    {
        // Re-encodes the node, drops its leading tag with Asn1Codec.skipTag, and passes the
        // remaining bytes to X500Principal. They must parse as a DER Name, or that constructor
        // throws IllegalArgumentException.
        ByteBuffer bb = ByteBuffer.wrap(Asn1Codec.encodeDer(data));
        Asn1Codec.skipTag(bb);
        byte[] encoded = new byte[bb.remaining()];
        bb.get(encoded);
        return new X500Principal(encoded);
    }

    /**
     * Rebuilds the value as a standalone AnotherName from the node's type-id and value fields and
     * DER-encodes it. The X.400 and EDI encoders below follow the same pattern with their own
     * field names.
     */
    public byte[] encodeOtherName()
    {
        DerNode otherName =
                Asn1Codec.fromNamedObject("AnotherName",
                        new Object[] { data.getField("type-id"), data.getField("value") });
        return Asn1Codec.encodeDer(otherName);
    }

    public byte[] encodeX400Address()
    {
        DerNode otherName = Asn1Codec.fromNamedObject("ORAddress",
                new Object[] {
            data.getField("built-in-standard-attributes"),
            data.getField("built-in-domain-defined-attributes"),
            data.getField("extension-attributes")
        });
        return Asn1Codec.encodeDer(otherName);
    }

    public byte[] encodeEdiPartyName()
    {
        DerNode ediName = Asn1Codec.fromNamedObject("EDIPartyName",
                new Object[] { data.getField("nameAssigner"), data.getField("partyName") });
        return Asn1Codec.encodeDer(ediName);
    }

    /**
     * The receiver is the constraint base and the argument is the name tested against it. Types
     * outside CONSTRAINABLE_TYPES throw rather than return false.
     */
    public boolean matchesConstraint(DecodedGeneralName constraint)
    {
        switch (type) {
            case RFC822_NAME:
                return matchesRfc822(constraint);
            case DNS_NAME:
                return matchesDns(constraint);
            case DIRECTORY_NAME:
                return matchesDirectoryName(constraint);
            case URI_NAME:
                return matchesUriHost(constraint);
            case IP_ADDRESS:
                return matchesIpAddress(constraint);
            default:
                throw new InvalidNameException("Name type is not supported for constraint checking");
        }
    }

    /**
     * A directory-name base accepts the principal when its canonical DN lies under the base. Any
     * other base scans the principal's RDNs for an emailAddress attribute, decodes it as
     * IA5String, and applies matchesEmail with this name's text as the pattern. The result is
     * false when no such attribute exists.
     */
    public boolean matchesPrincipal(X500Principal other)
    {
        if (type == DIRECTORY_NAME) {
            return isWithinDirectoryName(other.getName(X500Principal.CANONICAL),
                    getDirectoryName().getName(X500Principal.CANONICAL));
        } else {
            DerNode name = Asn1Codec.decodeNamedBytesAt("Name", other.getEncoded(), 0);
            for (int i = 0; i < name.size(); i++) {
                DerNode rdn = name.getElement(i);
                for (int j = 0; j < rdn.size(); j++) {
                    DerNode attribute = rdn.getElement(j);
                    // The first emailAddress attribute found decides the result; once one is seen,
                    // no later attribute or RDN is examined.
                    if (((ObjectIdentifier) attribute.getField("type")).equals(KnownOids.EMAIL_ADDRESS.getIdentifier())) {
                        AnyValue emailValue = (AnyValue) attribute.getField("value");
                        return matchesEmail(Asn1Codec.decodeBytesAt(CharacterStringType.ia5String, emailValue.toByteArray(), 0).toString());
                    }
                }
            }
        }

        return false;
    }

    public String getIpAddressString() throws InvalidNameException
    {
        byte[] bytes = ((OctetStringValue) data).getValue();
        StringBuffer buf = new StringBuffer();
        // Four bytes are IPv4. The & 0xff turns Java's signed bytes into 0..255, so (byte) 0xC0
        // prints as 192 rather than -64.
        if (bytes.length == 4) {
            buf.append(bytes[0] & 0xff)
                    .append(".")
                    .append(bytes[1] & 0xff)
                    .append(".")
                    .append(bytes[2] & 0xff)
                    .append(".")
                    .append(bytes[3] & 0xff);
        } else if (bytes.length == 16) {
            // Sixteen bytes give eight colon-separated groups, each the hex of two bytes, with no
            // zero compression. The i != 14 test keeps a colon off the end of the last group.
            for (int i = 0; i < 16; i += 2) {
                buf.append(ByteUtil.toHex(bytes, i, 2));
                if (i != 14) {
                    buf.append(":");
                }
            }
        } else {
            // Every other length is rejected, including the 8- and 32-byte address-plus-mask forms
            // used in name constraints, so toString shows such values as "Invalid IP Address".
            throw new InvalidNameException("Invalid IPAddress");
        }
        return buf.toString();
    }

    @Override
    public String toString()
    {
        // Each alternative prints its value with a type label, and the structured ones print the
        // hex of their DER encoding. An unreadable IP address gives fixed text instead of an
        // exception, but an unknown type returns null.
        StringBuffer buf = new StringBuffer();
        switch (type) {
            case RFC822_NAME:
                buf.append(data.toString()).append(" (rfc822)");
                return buf.toString();
            case DNS_NAME:
                buf.append(data.toString()).append(" (dNSName)");
                return buf.toString();
            case IP_ADDRESS:
                try {
                    buf.append(getIpAddressString()).append(" (ipAddress)");
                } catch (InvalidNameException e) {
                    buf.append("Invalid IP Address");
                }
                return buf.toString();
            case DIRECTORY_NAME:
                buf.append(getDirectoryName().getName(X500Principal.RFC2253)).append(" (directoryName)");
                return buf.toString();
            case URI_NAME:
                buf.append(data.toString()).append(" (uri)");
                return buf.toString();
            case REGISTERED_ID:
                buf.append(data.toString()).append(" (registeredID)");
                return buf.toString();
            case OTHER_NAME:
                buf.append(Bytes.toHex(encodeOtherName())).append(" (otherName)");
                return buf.toString();
            case X400_ADDRESS:
                buf.append(Bytes.toHex(encodeX400Address())).append(" (x400Address)");
                return buf.toString();
            case EDI_PARTY_NAME:
                buf.append(Bytes.toHex(encodeEdiPartyName())).append(" (ediPartyName)");
                return buf.toString();
            default:
                return null;
        }
    }

    private boolean matchesRfc822(DecodedGeneralName constraint)
    {
        return matchesEmail(constraint.data.toString());
    }

    /**
     * Returns group 2 of URI_PATTERN, the host without scheme, port or path, or null when the
     * pattern does not match the whole string.
     */
    private String extractHost(String hostPort)
    {
        Matcher matcher = URI_PATTERN.matcher(hostPort);
        if (matcher.matches()) {
            return matcher.group(2);
        } else {
            return null;
        }
    }

    /**
     * A base host starting with "." accepts any candidate host ending with it, so ".example.com"
     * accepts "a.example.com". Any other base host must equal the candidate's host exactly. The
     * comparison is case-sensitive, unlike matchesDns.
     */
    private boolean matchesUriHost(DecodedGeneralName constraint)
    {
        String uri = extractHost(data.toString());
        String uri2 = extractHost(constraint.data.toString());
        if (uri == null || uri2 == null) {
            return false;
        }

        if (uri.startsWith(".")) {
            return uri2.endsWith(uri);
        } else {
            return uri.equals(uri2);
        }
    }

    private boolean matchesDns(DecodedGeneralName constraint)
    {
        String dns = data.toString().toLowerCase();
        String dns2 = constraint.data.toString().toLowerCase();

        boolean subdomain = dns2.endsWith(dns.startsWith(".") ? dns : "." + dns);

        return dns2.equals(dns) || subdomain;
    }

    private boolean matchesDirectoryName(DecodedGeneralName constraint)
    {
        String name = getDirectoryName().getName(X500Principal.CANONICAL);
        return isWithinDirectoryName(constraint.getDirectoryName().getName(X500Principal.CANONICAL), name);
    }

    /**
     * Canonical DNs list the most specific RDN first, so a subordinate name ends with "," plus its
     * base: "cn=x,o=org,c=us" is within "o=org,c=us". An empty base accepts every subject.
     */
    private static boolean isWithinDirectoryName(String subject, String base)
    {
        return base.length() == 0 || subject.equals(base) || subject.endsWith("," + base);
    }

    private boolean matchesEmail(String email)
    {
        String addr = data.toString();
        if (addr.indexOf("@") >= 0) {
            return addr.equals(email);
        } else if (addr.startsWith(".")) {
            return email.endsWith(addr);
        } else {
            return email.endsWith("@" + addr);
        }
    }

    /**
     * The receiver's bytes act as the base range and the argument's bytes as the candidate.
     * Identical names match at once before any byte arithmetic.
     */
    private boolean matchesIpAddress(DecodedGeneralName constraint)
    {
        if (this.equals(constraint))
            return true;

        byte[] addr = ((OctetStringValue) constraint.data).getBytes();
        byte[] mask = ((OctetStringValue) data).getBytes();
        final byte[] notMask = new byte[16];

        int len = addr.length;

        switch (len) {
            case 16:
            case 4:
                // address without a mask
                break;
            case 32:
            case 8:
                len = addr.length / 2;
                for (int i = 0; i < len; i++) {
                    notMask[i] = (byte) ~addr[i + len];
                }
                break;
            default:
                return false;
        }

        int maskLength = mask.length;
        byte[] maskBytes = new byte[16];

        // A bare base gets an all-ones mask, so a bare candidate must equal it byte for byte. A
        // masked base copies its mask half into maskBytes, and its address half stays at the front
        // of mask for the comparisons below.
        switch (maskLength) {
            case 4:
                maskLength = mask.length;
                for (int i = 0; i < maskLength; i++) {
                    maskBytes[i] = (byte) 0xff;
                }
                break;
            case 16:
                maskLength = mask.length;
                for (int i = 0; i < maskLength; i++) {
                    maskBytes[i] = (byte) 0xff;
                }
                break;
            case 32:
            case 8:
                maskLength = mask.length / 2;
                System.arraycopy(mask, maskLength, maskBytes, 0, maskLength);
                break;
            default:
                return false;
        }

        // The address parts must have the same length, so a 4-byte candidate never falls inside a
        // 16-byte base.
        if (len != maskLength) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            if ((maskBytes[i] & addr[i]) != mask[i] ||
                    (maskBytes[i] & (addr[i] | notMask[i])) != mask[i]) {
                return false;
            }
        }
        return true;
    }
}
