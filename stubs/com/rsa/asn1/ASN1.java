package com.rsa.asn1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the crypto library's legacy ASN.1 containers: decodes BER into a flat template of
 * containers and encodes such a template as DER. A SEQUENCE or CHOICE container opens a group that
 * the next unmatched {@link EndContainer} closes; absent optional values, unchosen alternatives and
 * everything inside them are marked not present.
 */
public final class ASN1 {
    private ASN1() {
    }

    /** Decodes the value(s) at offset into the containers; returns the number of bytes read. */
    public static int berDecode(byte[] buf, int offset, ASN1Container[] containers) throws ASN_Exception {
        if (buf == null || offset < 0 || offset > buf.length) {
            throw new ASN_Exception("No data to decode.");
        }
        return decode(buf, offset, buf.length, containers) - offset;
    }

    /** The DER encoding of the present containers. */
    public static byte[] derEncode(ASN1Container[] containers) throws ASN_Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encodeRange(containers, groupEnds(containers), 0, containers.length, out);
        return out.toByteArray();
    }

    static int decode(byte[] buf, int pos, int limit, ASN1Container[] containers) throws ASN_Exception {
        return decodeRange(buf, pos, limit, containers, groupEnds(containers), 0, containers.length);
    }

    /** For each SEQUENCE or CHOICE container, the index of the end container closing its group; -1 for the others. */
    private static int[] groupEnds(ASN1Container[] containers) {
        int[] ends = new int[containers.length];
        Arrays.fill(ends, -1);
        Deque<Integer> open = new ArrayDeque<>();
        for (int i = 0; i < containers.length; i++) {
            ASN1Container c = containers[i];
            if (c instanceof SequenceContainer || c instanceof ChoiceContainer) {
                open.push(i);
            } else if (c instanceof EndContainer && !open.isEmpty()) {
                ends[open.pop()] = i;
            }
        }
        while (!open.isEmpty()) {
            ends[open.pop()] = containers.length;
        }
        return ends;
    }

    private static int next(int[] ends, int i) {
        return ends[i] >= 0 ? ends[i] + 1 : i + 1;
    }

    private static int decodeRange(byte[] buf, int pos, int limit, ASN1Container[] cs, int[] ends, int from, int to)
            throws ASN_Exception {
        for (int i = from; i < to; i = next(ends, i)) {
            ASN1Container c = cs[i];
            if (c instanceof EndContainer) {
                continue;
            }
            if (pos < limit && groupMatches(cs, ends, i, buf[pos] & 0xFF)) {
                pos = decodeOne(buf, pos, limit, cs, ends, i);
            } else if (c.optional()) {
                absent(cs, ends, i);
            } else {
                throw new ASN_Exception(pos < limit ? "Unexpected tag " + (buf[pos] & 0xFF) + " at " + pos
                    : "Missing value at " + pos);
            }
        }
        return pos;
    }

    private static boolean groupMatches(ASN1Container[] cs, int[] ends, int i, int id) {
        if (!(cs[i] instanceof ChoiceContainer)) {
            return cs[i].matches(id);
        }
        for (int j = i + 1; j < Math.min(ends[i], cs.length); j = next(ends, j)) {
            if (!(cs[j] instanceof EndContainer) && groupMatches(cs, ends, j, id)) {
                return true;
            }
        }
        return false;
    }

    private static void absent(ASN1Container[] cs, int[] ends, int i) {
        int last = ends[i] >= 0 ? Math.min(ends[i], cs.length - 1) : i;
        for (int k = i; k <= last; k++) {
            cs[k].dataPresent = false;
        }
    }

    /** Decodes the value at pos into container i (and its group); returns the position after it. */
    private static int decodeOne(byte[] buf, int pos, int limit, ASN1Container[] cs, int[] ends, int i)
            throws ASN_Exception {
        ASN1Container c = cs[i];
        if (c instanceof ChoiceContainer) {
            boolean chosen = false;
            for (int j = i + 1; j < Math.min(ends[i], cs.length); j = next(ends, j)) {
                if (cs[j] instanceof EndContainer) {
                    continue;
                }
                if (!chosen && groupMatches(cs, ends, j, buf[pos] & 0xFF)) {
                    pos = decodeOne(buf, pos, limit, cs, ends, j);
                    chosen = true;
                } else {
                    absent(cs, ends, j);
                }
            }
            c.dataPresent = true;
            return pos;
        }
        if (c instanceof CompositeContainer) {
            return decode(buf, pos, limit, ((CompositeContainer) c).getContainers());
        }
        int[] tlv = header(buf, pos, limit);
        int id = tlv[0];
        int start = tlv[1];
        int end = tlv[2];
        int after = tlv[3];
        if (c.explicit()) {
            int[] inner = header(buf, start, end);
            id = inner[0];
            start = inner[1];
            end = inner[2];
        }
        c.dataPresent = true;
        if (c instanceof SequenceContainer) {
            c.setData(buf, pos, after - pos);
            decodeRange(buf, start, end, cs, ends, i + 1, Math.min(ends[i], cs.length));
        } else {
            c.readContents(buf, id, c.explicit() ? tlv[1] : pos, start, end - start);
        }
        return after;
    }

    /**
     * The value at pos: {identifier octet, contents start, contents end, position after it}.
     * An indefinite length runs to its end-of-contents octets.
     */
    static int[] header(byte[] buf, int pos, int limit) throws ASN_Exception {
        if (pos + 2 > limit) {
            throw new ASN_Exception("Truncated encoding at " + pos);
        }
        int id = buf[pos] & 0xFF;
        int p = pos + 1;
        if ((id & 0x1F) == 0x1F) {
            while (p < limit && (buf[p] & 0x80) != 0) {
                p++;
            }
            p++;
        }
        if (p >= limit) {
            throw new ASN_Exception("Truncated encoding at " + pos);
        }
        int first = buf[p++] & 0xFF;
        if (first == 0x80) {
            if ((id & 0x20) == 0) {
                throw new ASN_Exception("Indefinite length of a primitive value at " + pos);
            }
            int q = p;
            while (true) {
                if (q + 2 > limit) {
                    throw new ASN_Exception("Missing end of contents at " + pos);
                }
                if (buf[q] == 0 && buf[q + 1] == 0) {
                    return new int[] {id, p, q, q + 2};
                }
                q = header(buf, q, limit)[3];
            }
        }
        long len;
        if (first < 0x80) {
            len = first;
        } else {
            int n = first & 0x7F;
            if (n > 4 || p + n > limit) {
                throw new ASN_Exception("Invalid length at " + pos);
            }
            len = 0;
            for (int k = 0; k < n; k++) {
                len = (len << 8) | (buf[p++] & 0xFF);
            }
        }
        if (p + len > limit) {
            throw new ASN_Exception("Length beyond the data at " + pos);
        }
        return new int[] {id, p, (int) (p + len), (int) (p + len)};
    }

    /** The contents of a constructed string: its segments' contents one after another. */
    static byte[] joinSegments(byte[] buf, int offset, int len) throws ASN_Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = offset;
        while (pos < offset + len) {
            if (buf[pos] == 0 && pos + 1 < offset + len && buf[pos + 1] == 0) {
                break;
            }
            int[] seg = header(buf, pos, offset + len);
            if ((seg[0] & 0x20) != 0) {
                out.writeBytes(joinSegments(buf, seg[1], seg[2] - seg[1]));
            } else {
                out.write(buf, seg[1], seg[2] - seg[1]);
            }
            pos = seg[3];
        }
        return out.toByteArray();
    }

    private static void encodeRange(ASN1Container[] cs, int[] ends, int from, int to, ByteArrayOutputStream out)
            throws ASN_Exception {
        for (int i = from; i < to; i = next(ends, i)) {
            ASN1Container c = cs[i];
            if (c instanceof EndContainer) {
                continue;
            }
            if (c instanceof ChoiceContainer) {
                ByteArrayOutputStream inner = new ByteArrayOutputStream();
                encodeRange(cs, ends, i + 1, Math.min(ends[i], cs.length), inner);
                if (inner.size() == 0 && c.dataPresent && c.special != 0) {
                    out.write(c.special);
                    out.write(0);
                } else {
                    out.writeBytes(inner.toByteArray());
                }
                continue;
            }
            if (!c.dataPresent) {
                continue;
            }
            if (c instanceof SequenceContainer) {
                ByteArrayOutputStream inner = new ByteArrayOutputStream();
                encodeRange(cs, ends, i + 1, Math.min(ends[i], cs.length), inner);
                writeTagged(c, 0x30, inner.toByteArray(), out);
            } else if (c instanceof CompositeContainer) {
                out.writeBytes(derEncode(((CompositeContainer) c).getContainers()));
            } else if (c instanceof OfContainer) {
                OfContainer of = (OfContainer) c;
                List<byte[]> elements = new ArrayList<>();
                for (ASN1Container element : of.elements()) {
                    elements.add(derEncode(new ASN1Container[] {element}));
                }
                if (of.isSet()) {
                    elements.sort(Arrays::compareUnsigned);
                }
                ByteArrayOutputStream inner = new ByteArrayOutputStream();
                elements.forEach(inner::writeBytes);
                writeTagged(c, of.universalIdentifier(), inner.toByteArray(), out);
            } else if (c instanceof EncodedContainer) {
                writeEncoded(c, out);
            } else {
                writeTagged(c, c.universalIdentifier(), c.contents(), out);
            }
        }
    }

    private static void writeEncoded(ASN1Container c, ByteArrayOutputStream out) throws ASN_Exception {
        if (c.data == null) {
            out.write(c.special);
            out.write(0);
            return;
        }
        byte[] tlv = Arrays.copyOfRange(c.data, c.dataOffset, c.dataOffset + c.dataLen);
        if (!c.contextTagged()) {
            out.writeBytes(tlv);
        } else if (c.explicit()) {
            writeTlv(0xA0 | (c.options & 0x1F), tlv, out);
        } else {
            int[] h = header(tlv, 0, tlv.length);
            writeTlv(0x80 | (h[0] & 0x20) | (c.options & 0x1F), Arrays.copyOfRange(tlv, h[1], h[2]), out);
        }
    }

    private static void writeTagged(ASN1Container c, int universal, byte[] contents, ByteArrayOutputStream out) {
        if (!c.contextTagged()) {
            writeTlv(universal, contents, out);
        } else if (c.explicit()) {
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            writeTlv(universal, contents, inner);
            writeTlv(0xA0 | (c.options & 0x1F), inner.toByteArray(), out);
        } else {
            writeTlv(0x80 | (universal & 0x20) | (c.options & 0x1F), contents, out);
        }
    }

    static void writeTlv(int id, byte[] contents, ByteArrayOutputStream out) {
        out.write(id);
        int len = contents.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
            out.write(0x80 | n);
            for (int k = n - 1; k >= 0; k--) {
                out.write(len >>> (8 * k));
            }
        }
        out.writeBytes(contents);
    }
}
