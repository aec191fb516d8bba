package com.rsa.cryptoj.asn1;

/** A printable dump of bytes: sixteen hex octets a line. */
public final class HexDump
{
    private final byte[] bytes;

    public HexDump(byte[] bytes)
    {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            if (i > 0)
                s.append(i % 16 == 0 ? ByteUtil.NEWLINE : " ");
            s.append(ByteUtil.toHex(bytes, i, 1));
        }
        return s.toString();
    }
}
