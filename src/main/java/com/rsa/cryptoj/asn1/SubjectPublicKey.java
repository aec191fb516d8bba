/*
 * Holds a decoded SubjectPublicKeyInfo: the algorithm identifier, the raw key octets and a JCA
 * PublicKey built from them. Both constructors end in the node constructor. It reads the algorithm
 * and the key bit string, keeps a SEQUENCE-form copy of the structure, then runs a key factory
 * over that copy's DER encoding. When no key was built, getPublicKey throws instead of returning
 * null.
 */
package com.rsa.cryptoj.asn1;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class SubjectPublicKey
{
    private final byte[] keyBytes;
    private final AlgorithmId algorithmId;
    private PublicKey publicKey;
    private DerNode certificateInfo;
    private final ProviderContext context;
    private final List<DeviceType> options;

    public String getAlgorithm()
    {
        return algorithmId.getName();
    }

    public byte[] getKeyBytes()
    {
        return keyBytes;
    }

    public byte[] getParameters()
    {
        return algorithmId.getEncodedParameters();
    }

    /**
     * publicKey stays null when generateKey returned early for EC without parameters, so that case
     * surfaces here as a SecurityException.
     */
    public PublicKey getPublicKey()
    {
        if (publicKey != null) {
            return publicKey;
        }
        throw new SecurityException("Could not construct a public key.");
    }

    public SubjectPublicKey(final DerNode object, final ProviderContext context, final List<DeviceType> options) throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        this.context = context;
        this.options = options;
        final DerNode algorithm = object.getComponentByIdentifier("algorithm");
        this.algorithmId = new AlgorithmId(algorithm);
        final AsnBitString bitString = (AsnBitString)object.getComponentByIdentifier("subjectPublicKey");
        this.keyBytes = bitString.getBytes();
        // An empty bit string is rejected before any key factory is tried.
        if (this.keyBytes.length == 0) {
            throw new Asn1Exception("Invalid subject public key value.");
        }
        // storeKeyInfo must run first, because generateKey re-encodes certificateInfo and only
        // storeKeyInfo sets it.
        this.storeKeyInfo(object);
        this.generateKey();
    }

    public SubjectPublicKey(final PublicKey publicKey, final ProviderContext context, final List<DeviceType> options) throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        this(Asn1Codec.decodeNamedBytesAt("SubjectPublicKeyInfo", publicKey.getEncoded(), 0), context, options);
    }

    private void storeKeyInfo(final DerNode node)
    {
        // Universal number 16 is SEQUENCE, so such a node is kept as is. Any other node is read as
        // an AnyValue, and its components are rebuilt under the SubjectPublicKeyInfo definition,
        // so the DER later passed on is encoded as that structure.
        if (node.getTag().getNumber() == 16) {
            this.certificateInfo = node;
        }
        else {
            final AnyValue anyValue = (AnyValue)node;
            final DerNode[] components = anyValue.getComponents();
            this.certificateInfo = Asn1Codec.fromNamedObject("SubjectPublicKeyInfo", components);
        }
    }

    private void generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        String algorithm = this.algorithmId.getName();
        if (algorithm == null) {
            throw new NoSuchAlgorithmException("Unrecognized public key.");
        }

        if (algorithm.equals("EC") && algorithmId.getEncodedParameters() == null) {
            return; // no key is built for EC without parameters
        }

        // Any name containing RSA is collapsed to RSA, so one RSA key factory serves every such
        // name.
        if (algorithm.contains("RSA")) {
            algorithm = "RSA";
        }
        final X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(this.encodeKeyInfo());
        try {
            this.publicKey = CryptoFactory.keyFactory(algorithm, context, this.options, null).engineGeneratePublic(x509Spec);
        }
        catch (Exception e) {
            throw new InvalidKeySpecException("Invalid " + this.algorithmId + " public key encoding.");
        }
    }

    private byte[] encodeKeyInfo()
    {
        return Asn1Codec.encodeDer(this.certificateInfo);
    }

    public String toString()
    {
        return new StringBuffer().append(this.algorithmId.toString()).append(ByteUtil.NEWLINE).append("    Key value: ").append(Bytes.toHex(this.getKeyBytes())).toString();
    }
}
