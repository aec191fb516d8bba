/*
 * Builds a fixed table of named elliptic-curve domain parameters when the class loads. Callers can
 * look a curve up by its numeric id or by matching the parameters of an EC public key. The static
 * block calls register once per curve. register parses the hex strings into a field, a curve, a
 * generator and an order, builds an instance, and adds it to both the ordered list and the id map.
 * forId uses the map, while fromPublicKey walks the list in registration order. Each instance also
 * keeps its id as two big-endian bytes.
 */
package com.rsa.sslj.asn1;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances come only from register through the private constructor, so the set of curves is fixed
 * once the static block has run.
 */
public final class ECParameterSpecName extends ECParameterSpec
{

    /**
     * Map key is the TLS named curve id of the curve
     */
    private static final Map<Integer, ECParameterSpecName> CURVES_BY_ID = new HashMap<Integer, ECParameterSpecName>();

    /**
     * The order of this list is the order of the register calls, and fromPublicKey returns the
     * first entry that matches.
     */
    public static final List<ECParameterSpecName> ALL_CURVES = new ArrayList<ECParameterSpecName>();

    // Use the well-known named curves:

    public static final ECParameterSpecName CURVE_P256;
    public static final ECParameterSpecName CURVE_P384;

    /**
     * This is kept boxed because register uses it directly as the map key.
     */
    Integer id;
    String name;

    /**
     * Encoded curve id (2 bytes)
     */
    byte[] encodedId;

    /**
     * Runs once at class load. Each CURVE_ constant must be read from the map after its own
     * register call; before that call the map has no entry for the id and the final field would be
     * null.
     */
    static
    {
        // The arguments are the id, the name, the prime-field flag, the field value p, the
        // coefficients a and b, the generator coordinates x and y, the order n and the cofactor h.
        // All hex strings are parsed in base 16.
        register(23, "P-256", true,
                "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF",
                "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC",
                "5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B",
                "6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296",
                "4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5",
                "FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551",
                1);

        // This lookup must come after register(23, ...) above.
        CURVE_P256 = CURVES_BY_ID.get(new Integer(23));

        register(25, "P-521", true,
                "01ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff",
                "01fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffc",
                "0051953eb9618e1c9a1f929a21a0b68540eea2da725b99b315f3b8b489918ef109e156193951ec7e937b1652c0bd3bb1bf073573df883d2c34f1ef451fd46b503f00",
                "00c6858e06b70404e9cd9e3ecb662395b4429c648139053fb521f828af606b4d3dbaa14b5e77efe75928fe1dc127a2ffa8de3348b3c1856a429bf97e7e31c2e5bd66",
                "011839296a789a3bc0045c8a5fb42c7d1bd998f54449579b446817afbd17273e662c97ee72995ef42640c550b9013fad0761353c7086a272c24088be94769fd16650",
                "01fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffa51868783bf2f966b7fcc0148f709a5d03bb5c9b8899c47aebb6fb71e91386409",
                1);

        // With prime false, createCurve reads p as a binary-field reduction polynomial rather than
        // a prime modulus.
        register(13, "K-571", false,
        "080000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000425",
        "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
        "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000001",
        "026eb7a859923fbc82189631f8103fe4ac9ca2970012d5d46024804801841ca44370958493b205e647da304db4ceb08cbbd1ba39494776fb988b47174dca88c7e2945283a01c8972",
        "0349dc807f4fbf374f4aeade3bca95314dd58cec9f307a54ffc61efc006d8a2c9d4979c0ac44aea74fbebbb9f772aedcb620b01a7ba7af1b320430c8591984f601cd4c143ef1c7a3",
        "020000000000000000000000000000000000000000000000000000000000000000000000131850e1f19a63e4b391a8db917f4138b630d84be5d639381e91deb45cfe778f637c1001",
        4);

        register(14, "B-571", false,
        "080000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000425",
        "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000001",
        "02f40e7e2221f295de297117b7f3d62f5c6a97ffcb8ceff1cd6ba8ce4a9a18ad84ffabbd8efa59332be7ad6756a66e294afd185a78ff12aa520e4de739baca0c7ffeff7f2955727a",
        "0303001d34b856296c16c0d40d3cd7750a93d1d2955fa80aa5f40fc8db7b2abdbde53950f4c0d293cdd711a35b67fb1499ae60038614f1394abfa3b4c850d927e1e7769c8eec2d19",
        "037bf27342da639b6dccfffeb73d69d78c6c27a6009cbbca1980f8533921e8a684423e43bab08a576291af8f461bb2a8b3531d2f0485c19b16e2f1516e23dd3c1a4827af1b8ac15b",
        "03ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffe661ce18ff55987308059b186823851ec7dd9ca1161de93d5174d66e8382e9bb2fe84e47",
        2);

        register(24, "P-384", true,
                "fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffeffffffff0000000000000000ffffffff",
                "fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffeffffffff0000000000000000fffffffc",
                "b3312fa7e23ee7e4988e056be3f82d19181d9c6efe8141120314088f5013875ac656398d8a2ed19d2a85c8edd3ec2aef",
                "aa87ca22be8b05378eb1c71ef320ad746e1d3b628ba79b9859f741e082542a385502f25dbf55296c3a545e3872760ab7",
                "3617de4a96262c6f5d9e98bf9292dc29f8f41dbd289a147ce9da3113b5f0b8c00a60b1ce1d7e819d7a431d7c90ea0e5f",
                "ffffffffffffffffffffffffffffffffffffffffffffffffc7634d81f4372ddf581a0db248b0a77aecec196accc52973",
                1);

        // As with P-256, this lookup relies on register(24, ...) having just run.
        CURVE_P384 = CURVES_BY_ID.get(new Integer(24));

        register(11, "K-409", false, 
        "02000000000000000000000000000000000000000000000000000000000000000000000000000000008000000000000000000001", 
        "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000", 
        "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000001",
        "0060f05f658f49c1ad3ab1890f7184210efd0987e307c84c27accfb8f9f67cc2c460189eb5aaaa62ee222eb1b35540cfe9023746"
        , "01e369050b7c4e42acba1dacbf04299c3460782f918ea427e6325165e9ea10e3da5f6c42e9c55215aa9ca27a5863ec48d8e0286b"
        , "007ffffffffffffffffffffffffffffffffffffffffffffffffffe5f83b2d4ea20400ec4557d5ed3e3e7ca5b4b5c83b8e01e5fcf"
        , 4);

        register(12, "B-409", false, 
        "02000000000000000000000000000000000000000000000000000000000000000000000000000000008000000000000000000001", 
        "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000001",
        "0021a5c2c8ee9feb5c4b9a753b7b476b7fd6422ef1f3dd674761fa99d6ac27c8a9a197b272822f6cd57a55aa4f50ae317b13545f",
        "015d4860d088ddb3496b0c6064756260441cde4af1771d4db01ffe5b34e59703dc255a868a1180515603aeab60794e54bb7996a7"
        , "0061b1cfab6be5f32bbfa78324ed106a7636b9c5a7bd198d0158aa4f5488d08f38514f1fdf4b4f40d2181b3681c364ba0273c706"
        , "010000000000000000000000000000000000000000000000000001e2aad6a612f33307be5fa47c3c9e052f838164cd37d9a21173"
        , 2);
        
        register(9, "K-283", false,
        "0800000000000000000000000000000000000000000000000000000000000000000010a1",
        "000000000000000000000000000000000000000000000000000000000000000000000000",
        "000000000000000000000000000000000000000000000000000000000000000000000001",
        "0503213f78ca44883f1a3b8162f188e553cd265f23c1567a16876913b0c2ac2458492836",
        "01ccda380f1c9e318d90f95d07e5426fe87e45c0e8184698e45962364e34116177dd2259",
        "01ffffffffffffffffffffffffffffffffffe9ae2ed07577265dff7f94451e061e163c61", 
        4);
        
        register(10, "B-283", false, 
        "0800000000000000000000000000000000000000000000000000000000000000000010a1",
        "000000000000000000000000000000000000000000000000000000000000000000000001", 
        "027b680ac8b8596da5a4af8a19a0303fca97fd7645309fa2a581485af6263e313b79a2f5",
        "05f939258db7dd90e1934f8c70b0dfec2eed25b8557eac9c80e2e198f8cdbecd86b12053",
        "03676854fe24141cb98fe6d4b20d02b4516ff702350eddb0826779c813f0df45be8112f4", 
        "03ffffffffffffffffffffffffffffffffffef90399660fc938a90165b042a7cefadb307", 
        2);
        
        register(21, "P-224", true,
        "ffffffffffffffffffffffffffffffff000000000000000000000001",
        "fffffffffffffffffffffffffffffffefffffffffffffffffffffffe",
        "b4050a850c04b3abf54132565044b0b7d7bfd8ba270b39432355ffb4",
        "b70e0cbd6bb4bf7f321390b94a03c1d356c21122343280d6115c1d21",
        "bd376388b5f723fb4c22dfe6cd4375a05a07476444d5819985007e34",
        "ffffffffffffffffffffffffffff16a2e0b8f03e13dd29455c5c2a3d",
        1);
                
        register(6, "K-233", false,
        "020000000000000000000000000000000000000004000000000000000001",
        "000000000000000000000000000000000000000000000000000000000000",
        "000000000000000000000000000000000000000000000000000000000001",
        "017232ba853a7e731af129f22ff4149563a419c26bf50a4c9d6eefad6126",
        "01db537dece819b7f70f555a67c427a8cd9bf18aeb9b56e0c11056fae6a3",
        "008000000000000000000000000000069d5bb915bcd46efb1ad5f173abdf", 
        4);

        register(7, "B-233", false, 
        "020000000000000000000000000000000000000004000000000000000001",
        "000000000000000000000000000000000000000000000000000000000001", 
        "0066647ede6c332c7f8c0923bb58213b333b20e9ce4281fe115f7d8f90ad", 
        "00fac9dfcbac8313bb2139f1bb755fef65bc391f8b36f8f8eb7371fd558b",
        "01006a08a41903350678e58528bebf8a0beff867a7ca36716f7e01f81052", 
        "01000000000000000000000000000013e974e72f8a6922031d2603cfe0d7", 
        2);
        
        register(19, "P-192", true,
        "fffffffffffffffffffffffffffffffeffffffffffffffff", 
        "fffffffffffffffffffffffffffffffefffffffffffffffc",
        "64210519e59c80e70fa7e9ab72243049feb8deecc146b9b1",
        "188da80eb03090f67cbf20eb43a18800f4ff0afd82ff1012",
        "07192b95ffc8da78631011ed6b24cdd573f977a11e794811",
        "ffffffffffffffffffffffff99def836146bc9b1b4d22831",
        1);

        register(1, "K-163", false,
        "0800000000000000000000000000000000000000c9", 
        "000000000000000000000000000000000000000001", 
        "000000000000000000000000000000000000000001", 
        "02fe13c0537bbc11acaa07d793de4e6d5e5c94eee8", 
        "0289070fb05d38ff58321f2e800536d538ccdaa3d9",
        "04000000000000000000020108a2e0cc0d99f8a5ef", 
        2);
        
        register(3, "B-163", false, 
        "0800000000000000000000000000000000000000c9",
        "000000000000000000000000000000000000000001",
        "020a601907b8c953ca1481eb10512f78744a3205fd", 
        "03f0eba16286a2d57ea0991168d4994637e8343e36",
        "00d51fbc6c71a0094fa2cdd545b11c5c0c797324f1",
        "040000000000000000000292fe77e70c12a4234c33", 
        2);
    }

    /**
     * Unboxes the id that the constructor always sets, so it is never null here.
     */
    public int getId()
    {
        return id;
    }

    /**
     * Returns null for an id that was never registered rather than throwing. For example,
     * forId(24) gives CURVE_P384 and forId(2) gives null.
     */
    public static ECParameterSpecName forId(final int id)
    {
        return CURVES_BY_ID.get(new Integer(id));
    }

    /**
     * Finds the registered curve whose parameters equal those of an EC public key. A key from any
     * provider matches, because only parameter values are compared.
     */
    public static ECParameterSpecName fromPublicKey(final PublicKey key)
    {
        // A non-EC key raises the same exception code as an EC key on an unknown curve.
        if (!(key instanceof ECPublicKey))
        {
            throw new HandshakeException(47);
        }

        final ECPublicKey eckey = (ECPublicKey) key;
        final ECParameterSpec ecParams = eckey.getParams();
        // The search follows registration order and stops at the first match.
        for (int i = 0; i < ALL_CURVES.size(); i++)
        {
            final ECParameterSpecName decoded = ALL_CURVES
                    .get(i);
            // Compares the field size rather than the field object, then a, b, the generator, the
            // order and the cofactor. BigInteger and ECPoint equality compare values.
            if (ecParams.getCurve().getField().getFieldSize() == decoded
                    .getCurve().getField().getFieldSize()
                    && ecParams.getCurve().getA().equals(
                            decoded.getCurve().getA())
                    && ecParams.getCurve().getB().equals(
                            decoded.getCurve().getB())
                    && ecParams.getGenerator().equals(decoded.getGenerator())
                    && ecParams.getOrder().equals(decoded.getOrder())
                    && ecParams.getCofactor() == decoded.getCofactor())
            {
                return decoded;
            }
        }
        // Reached when no registered curve matches all six values.
        throw new HandshakeException(47);
    }

    /*
     * Helper method to create the curves.
     */
    private static EllipticCurve createCurve(final boolean prime,
            final String p, final String a, final String b)
    {
        // The modulus or polynomial is parsed as an unsigned magnitude. A non-hex character throws
        // NumberFormatException during class loading.
        final BigInteger pInt = new BigInteger(p, 16);
        // ECFieldF2m takes the degree m and the polynomial whose bits are its coefficients. The
        // degree is the index of the highest set bit. For example, x^5+x^2+1 is 0x25 (binary
        // 100101), whose bitLength is 6, so m is 5.
        final ECField field = prime ? new ECFieldFp(pInt)
                : new ECFieldF2m(pInt.bitLength() - 1, pInt);
        return new EllipticCurve(field, new BigInteger(a, 16), new BigInteger(
                b, 16));
    }

    /*
     * Helper method to create a curve and add it to ALL_CURVES and
     * CURVES_BY_ID.
     */
    private static void register(final int id, final String name,
            final boolean prime, final String p, final String a,
            final String b, final String x, final String y, final String n,
            final int h)
    {
        // Builds the curve first, then the generator point, then the spec with order n and
        // cofactor h.
        final EllipticCurve curve = createCurve(prime, p, a, b);
        final ECPoint g = new ECPoint(new BigInteger(x, 16), new BigInteger(y,
                16));
        final ECParameterSpecName ecSpec = new ECParameterSpecName(id, name,
                curve, g, new BigInteger(n, 16), h);
        // The curve goes into both collections. A repeated id would replace the map entry while
        // the list kept both; the ids registered above are all distinct.
        ALL_CURVES.add(ecSpec);
        CURVES_BY_ID.put(ecSpec.id, ecSpec);
    }

    /**
     * ECParameterSpec rejects a non-positive order or cofactor with IllegalArgumentException,
     * which would fail class loading.
     */
    private ECParameterSpecName(final int id, final String name,
            final EllipticCurve curve, final ECPoint g, final BigInteger n,
            final int h)
    {
        super(curve, g, n, h);
        this.id = new Integer(id);
        this.name = name;
        // The id is stored big-endian in two bytes. For example, id 23 gives {0, 23} and id 300
        // gives {1, 44}. Bits above the low 16 are dropped.
        encodedId = new byte[2];
        encodedId[0] = (byte) (id >> 8);
        encodedId[1] = (byte) id;
    }

    /**
     * Returns the internal array itself, so a caller that writes to it changes it for every later
     * caller.
     */
    public byte[] getEncodedId()
    {
        return encodedId;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the curve name, such as "P-256".
     */
    @Override
    public String toString()
    {
        return name;
    }
}
