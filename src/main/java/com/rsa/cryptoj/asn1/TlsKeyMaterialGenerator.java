/*
 * Derives TLS and SSL 3.0 session keys as a JCE KeyGeneratorSpi: client and server MAC keys, write
 * keys and IVs, built from a master secret and the two handshake randoms. A caller must first run
 * engineInit with a parameter spec. extractParameters reads that spec's getters by reflection into
 * a TlsKeyMaterialParams, and engineInit packs the major and minor numbers into the version field.
 * engineGenerateKey then builds a key block, using TlsPrf from version 0x0301 and an MD5/SHA-1
 * construction below that. It slices the block into keys and, for export ciphers, derives the
 * final write keys and IVs in a second step. instantiateSpec wraps the results by reflection in
 * the JVM's own TlsKeyMaterialSpec class.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.MessageDigest;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The TLS key material generator.
 */
@SuppressWarnings("deprecation")
public class TlsKeyMaterialGenerator extends KeyGeneratorSpi {
    
    private static final String initRequiredMessage = "TlsKeyMaterialGenerator must be initialized using a TlsKeyMaterialParameterSpec.";
    private static final String rawFormatMessage = "Key format must be RAW.";
    private static final String macAlgorithm = "Mac";
    /**
     * Chosen once at class load: the IBM JVM gets its own internal spec class, every other JVM
     * gets the sun.security one. Both instantiateSpec overloads load the class by this name.
     */
    private static final String specClassName = ByteUtil.isIbmJvm() ? "ibm.security.internal.spec.TlsKeyMaterialSpec" : "sun.security.internal.spec.TlsKeyMaterialSpec";

    /**
     * PRF labels used by engineGenerateKey: the key block uses the key-expansion label, and the
     * export path uses the two write-key labels and the IV-block label.
     */
    private static final byte[] ivBlockLabel = "IV block".getBytes();
    private static final byte[] keyExpansionLabel = "key expansion".getBytes();
    private static final byte[] clientWriteKeyLabel = "client write key".getBytes();
    private static final byte[] serverWriteKeyLabel = "server write key".getBytes();
    
    /**
     * The TLS key material generator parameters.
     */
    private TlsKeyMaterialParams keyMaterial;
    
    /**
     * The version.
     */
    private int version;
    
    /**
     * True if initialized.
     */
    private boolean initialized;
    
    /** The provider context. */
    private final ProviderContext context;
    
    /** The device types. */
    private final List<DeviceType> providers;
    
    /**
     * The context and device-type list are not read here; they are passed on to every
     * DigestFactory and TlsPrf call, where they select how digests are made.
     */
    public TlsKeyMaterialGenerator(ProviderContext context, List<DeviceType> providers) {
        this.context = context;
        this.providers = providers;
    }
    
    /**
     * Generate a {@link javax.crypto.SecretKey} given the parameters. 
     * For TLS versions 1.0 and up, this is the procedure for generating key material
     * (SSL 3.0 derives the key block from MD5 and SHA-1 digests instead):
     * 
     *   (i) seed = serverRandom + clientRandom
     *   (ii) mat = PRF(secret, "key expansion", seed);
     *   (iii) clientMacKey = mat[offset....offset + macKeyLength];
     *   (iv) serverMacKey = mat[offset....offset + macKeyLength];
     *   (v) clientWriteKey = mat[offset....offset + cipherKeyLength];
     *   (vi) serverWriteKey = mat[offset....offset + cipherKeyLength];
     *   (vii)
     *       if(export) {
     *           trueClientWriteKey = PRF(clientWriteKey + clientRandom + serverRandom);
     *           trueServerWriteKey = PRF(serverWriteKey + serverRandom + clientRandom);
     *           clientIV = PRF(clientRandom + serverRandom);
     *           serverIv = PRF(serverRandom + clientRandom);
     *           trueClientWriteKey = truncate(trueClientWriteKey, expandedCipherKeyLength);
     *           trueServerWriteKey = truncate(trueSeverWriteKey, expandedCipherKeyLength);
     *           clientIV = truncate(clientIv, ivLength);
     *           serverIv = truncate(serverIv, ivLength);
     *       } 
     *       else {
     *           clientIv = mat[offset...offset + ivLength];
     *           serverIv = mat[offset...offset + ivLength];
     *       }
     */
    
    @Override
    protected SecretKey engineGenerateKey() {
        // keyMaterial and version are set only by a successful engineInit with a parameter spec;
        // before that they are null and zero.
        if (!initialized) {
            throw new IllegalStateException(initRequiredMessage);
        }
        //(i)
        byte [] masterSecret = keyMaterial.getMasterSecret().getEncoded();
        // getClientRandom and getServerRandom return clones, so these arrays belong to this call
        // alone.
        byte [] clientRandom = keyMaterial.getClientRandom();
        byte [] serverRandom = keyMaterial.getServerRandom();
        
        int macKeyLength = keyMaterial.getMacKeyLength();
        int expandedCipherKeyLength = keyMaterial.getExpandedCipherKeyLength();
        // A non-zero expanded key length marks an export cipher, whose final write keys and IVs
        // are derived afterwards rather than taken from the key block.
        boolean export = expandedCipherKeyLength != 0; 
        int cipherKeyLength = keyMaterial.getCipherKeyLength();
        int ivLength = keyMaterial.getIvLength();
        // Bytes needed per side; export ciphers take no IV from the key block. Example: MAC 20,
        // key 16, IV 16 gives size 52 and matLength 104, laid out as client MAC 0-19, server MAC
        // 20-39, client key 40-55, server key 56-71, client IV 72-87, server IV 88-103. An export
        // suite with MAC 16 and key 5 gives size 21 and matLength 42.
        int size = macKeyLength + cipherKeyLength + (export ? 0 : ivLength);
        int matLength = size * 2;
        int offset = 0;
        byte [] mat = null;
        
        // version is (major << 8) | minor, so 3.1 (TLS 1.0) gives 0x0301 and later versions
        // compare higher; 3.0 falls through to the SSL branch.
        if (version >= 0x0301) {
            //(ii)
            byte [] seed = TlsPrf.concat(serverRandom, clientRandom);
            // The key-expansion seed is the server random followed by the client random. size*16
            // equals matLength*8, and the slicing below reads at most matLength bytes from mat.
            mat = TlsPrf.deriveSecret(size*16, masterSecret, keyExpansionLabel, seed, version, keyMaterial.getPrfHashAlgorithm(), this.context, this.providers);
        }
        else {
            // SSL 3.0 key block: each round runs SHA-1 over a per-round pad block, the master
            // secret and both randoms, then MD5 over the master secret and that SHA-1 value,
            // yielding 16 bytes of mat.
            MessageDigest md5 = DigestFactory.newDigest("MD5", this.context, this.providers);
            MessageDigest sha1 = DigestFactory.newDigest("SHA1", this.context, this.providers);
            mat = new byte[matLength];
            // Holds each 20-byte SHA-1 output and, in a final short round, the 16-byte MD5 output
            // before it is truncated.
            byte [] hash = new byte[20];
            //SSL 3.0, the loop counter is used to index into PAD_BLOCKS
            for (int loop = 0; matLength > 0; loop++) {
                // The round number selects the pad block, so the number of rounds, matLength/16
                // rounded up, must not exceed the entries in PAD_BLOCKS. For matLength 104 that is
                // 7 rounds.
                byte[] bt = TlsPrf.PAD_BLOCKS[loop];
                sha1.update(bt, 0, bt.length);
                sha1.update(masterSecret, 0, masterSecret.length);
                sha1.update(serverRandom, 0, serverRandom.length);
                sha1.update(clientRandom, 0, clientRandom.length);
                sha1.digest(hash, 0);

                md5.update(masterSecret, 0, masterSecret.length);
                md5.update(hash, 0, hash.length);
                //if the number of bytes left >= 16 push it right into mat
                if (matLength >= 16) {
                    // A full round writes the MD5 output straight into mat at offset loop*16 (loop
                    // << 4).
                    md5.digest(mat, loop << 4);
                }
                // if it's less, then copy the appropiate amount of bytes from the hash
                else { 
                    // In the last round fewer than 16 bytes remain, so MD5 goes into hash and only
                    // matLength bytes are copied, keeping mat from being overrun. With 104 bytes,
                    // the seventh round copies 8 bytes at offset 96.
                    md5.digest(hash, 0);
                    System.arraycopy(hash, 0, mat, loop << 4, matLength);
                }
                //16 bytes used (128 bits)
                matLength -= 16; 
            }
        }
        
        //(iii) & (iv)
        SecretKeySpec clientMacKey;
        // The two MAC keys come first in the key block, client before server. offset tracks the
        // read position for every later slice.
        SecretKeySpec serverMacKey;
        IvParameterSpec clientIv = null;
        IvParameterSpec serverIv = null;
        // A zero MAC key length leaves both MAC keys null and offset at 0, so the write keys start
        // at the front of mat.
        if (macKeyLength != 0) {
            byte [] temp = new byte[macKeyLength];
            System.arraycopy(mat, 0, temp, 0, macKeyLength);
            clientMacKey = new SecretKeySpec(temp, macAlgorithm);
            offset += macKeyLength;

            // The server MAC key is read from the next macKeyLength bytes into the same temp
            // array, after the client key object was built from it.
            System.arraycopy(mat, offset, temp, 0, macKeyLength);
            offset += macKeyLength;
            serverMacKey = new SecretKeySpec(temp, macAlgorithm);
        }
        else {
            clientMacKey = null;
            serverMacKey = null;
        }
        // With no cipher key, the result carries only the MAC keys, which may both be null, and no
        // write keys or IVs.
        if (cipherKeyLength == 0) {
            return instantiateSpec(clientMacKey, serverMacKey);
        }
        
        // The write-key slices follow the MAC keys. For export suites they are only the short
        // cipherKeyLength secrets that are expanded below.
        String cipher = keyMaterial.getCipherAlgorithm();
        byte [] temp1 = new byte[cipherKeyLength];
        System.arraycopy(mat, offset, temp1, 0, cipherKeyLength);
        offset += cipherKeyLength;
        byte [] temp2 = new byte[cipherKeyLength];
        System.arraycopy(mat, offset, temp2, 0, cipherKeyLength);
        offset += cipherKeyLength;
        
        SecretKeySpec clientWriteKey;
        SecretKeySpec serverWriteKey;
        //(v) & (vi)
        if (!export) {
            // Non-export: the slices become the write keys directly, under the spec's cipher
            // algorithm name.
            clientWriteKey = new SecretKeySpec(temp1, cipher);
            serverWriteKey = new SecretKeySpec(temp2, cipher);
            //(vii)
            if (ivLength != 0) {
                // IVs come last in the key block, client first. With ivLength 0 both IVs stay
                // null.
                byte [] tempIv = new byte[ivLength];
                System.arraycopy(mat, offset, tempIv, 0, ivLength);
                offset += ivLength;
                clientIv = new IvParameterSpec(tempIv);

                System.arraycopy(mat, offset, tempIv, 0, ivLength);
                offset += ivLength;
                serverIv = new IvParameterSpec(tempIv);
            }
            
        }
        //(vii)
        else {
            // Export suites from 0x0301 on expand the write keys with the PRF and the write-key
            // labels; older versions use the MD5 expansion in the else branch.
            if (version >= 0x0301) {
                // The export seed is the client random followed by the server random, the reverse
                // of the key-expansion seed. It serves both write keys and the IV block. Each key
                // call passes expandedCipherKeyLength*8, as the key block call passes size*16.
                byte [] seed = TlsPrf.concat(clientRandom, serverRandom);
                byte [] trueClientWriteKey = TlsPrf.deriveSecret(expandedCipherKeyLength*8, temp1, clientWriteKeyLabel, seed, version, keyMaterial.getPrfHashAlgorithm(), this.context, this.providers);
                clientWriteKey = new SecretKeySpec(trueClientWriteKey, cipher);
                byte [] trueServerWriteKey = TlsPrf.deriveSecret(expandedCipherKeyLength *8, temp2, serverWriteKeyLabel, seed, version, keyMaterial.getPrfHashAlgorithm(), this.context, this.providers);
                serverWriteKey = new SecretKeySpec(trueServerWriteKey, cipher);
                
                if (ivLength != 0) {
                    byte [] clientIvData = new byte[ivLength];
                    // The IV block is derived with an empty secret and 2*ivLength bytes of output:
                    // the first ivLength bytes are the client IV, the next ivLength the server IV.
                    byte [] ivBlock = TlsPrf.deriveSecret(ivLength * 16, new byte[0], ivBlockLabel, seed, version, keyMaterial.getPrfHashAlgorithm(), this.context, this.providers);
                    System.arraycopy(ivBlock, 0, clientIvData, 0, ivLength);
                    clientIv = new IvParameterSpec(clientIvData);

                    // clientIvData is refilled with the second half of the IV block after the
                    // client IV object was built from it.
                    System.arraycopy(ivBlock, ivLength, clientIvData, 0, ivLength);
                    serverIv = new IvParameterSpec(clientIvData);
                }
            }
            else {
                // SSL 3.0 export: each write key is MD5 over its short key slice and the randoms,
                // truncated to expandedCipherKeyLength. That length must be at most 16, or the
                // copy out of keyDigest throws.
                MessageDigest md5 = DigestFactory.newDigest("MD5", this.context, this.providers);
                byte[] keyBlock = new byte[expandedCipherKeyLength];
                // The client key hashes the client random before the server random; the server key
                // below reverses that order.
                md5.update(temp1, 0, cipherKeyLength);
                md5.update(clientRandom, 0, clientRandom.length);
                md5.update(serverRandom , 0 , serverRandom.length);
                byte [] keyDigest = new byte[16];
                md5.digest(keyDigest, 0);

                System.arraycopy(keyDigest, 0, keyBlock, 0 , expandedCipherKeyLength);
                clientWriteKey = new SecretKeySpec(keyBlock, cipher);

                md5.update(temp2, 0, cipherKeyLength);
                md5.update( serverRandom, 0 , serverRandom.length);
                md5.update(clientRandom, 0, clientRandom.length);
                md5.digest(keyDigest, 0);
                System.arraycopy(keyDigest, 0, keyBlock, 0 , expandedCipherKeyLength);

                serverWriteKey = new SecretKeySpec(keyBlock, cipher);

                // SSL export IVs use no secret: MD5 over the two randoms, client-first for the
                // client IV and server-first for the server IV, truncated to ivLength, which must
                // be at most 16.
                if (ivLength != 0) {
                    byte[] iv = new byte[ivLength];

                    // Client's IV
                    md5.update(clientRandom, 0, clientRandom.length);
                    md5.update(serverRandom, 0, serverRandom.length);
                    md5.digest(keyDigest, 0);
                    System.arraycopy(keyDigest, 0, iv, 0, ivLength);
                    clientIv = new IvParameterSpec(iv);

                    // Server's IV
                    md5.update(serverRandom, 0, serverRandom.length);
                    md5.update(clientRandom, 0, clientRandom.length);
                    md5.digest(keyDigest, 0);
                    System.arraycopy(keyDigest, 0, iv, 0, ivLength);
                    serverIv = new IvParameterSpec(iv);
                }
            }
        }
        
        // IVs are still null here when ivLength is 0.
        return instantiateSpec(clientMacKey, serverMacKey, clientWriteKey, clientIv, serverWriteKey, serverIv);
    }

    /**
     * Builds the platform TlsKeyMaterialSpec through its six-argument constructor, passing client
     * MAC, server MAC, client key, client IV, server key and server IV in that order.
     */
    private SecretKey instantiateSpec(final SecretKeySpec clientMacKey, final SecretKeySpec serverMacKey, final SecretKeySpec clientWriteKey, 
            final IvParameterSpec clientIv, final SecretKeySpec serverWriteKey, final IvParameterSpec serverIv) {
        Class<?> c;
        try {
            // A spec class missing on this JVM becomes an Error rather than a checked exception,
            // since engineGenerateKey declares none.
            c = Class.forName(specClassName);
        } catch (ClassNotFoundException ex) {
            throw new Error(ex.getMessage());
        }
        
        final Class<?> specClass = c;
        // The reflective lookup and construction run in a privileged block. PrivilegedAction.run
        // cannot throw checked exceptions, so failures are returned as Error objects and thrown
        // after the block.
        Object ret = AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                Constructor<?> constructor;
                try {
                    constructor = specClass.getConstructor(new Class[]{SecretKey.class, SecretKey.class, SecretKey.class, IvParameterSpec.class, SecretKey.class, IvParameterSpec.class});
                } catch (NoSuchMethodException ex) {
                    return new Error(ex.getMessage());
                }
                Object[] params = new Object [] {clientMacKey, serverMacKey, clientWriteKey, clientIv, serverWriteKey, serverIv};
                try {
                    return constructor.newInstance(params);
                } catch (InstantiationException ex) {
                    return new Error(ex.getMessage());
                } catch (IllegalAccessException ex) {
                    return new Error(ex.getMessage());
                } catch (InvocationTargetException ex) {
                    // An exception thrown by the constructor itself arrives wrapped in
                    // InvocationTargetException; only its message is kept.
                    return new Error(ex.getMessage());
                }
            }
        });
        // An Error result is rethrown here; any other result is the constructed spec, cast to
        // SecretKey.
        if (ret instanceof Error) {
            throw (Error)ret;
        }
        return (SecretKey) ret;
    }

    /**
     * Two-key variant used when cipherKeyLength is 0. It looks up the (SecretKey, SecretKey)
     * constructor and passes only the MAC keys, with the same error handling as the six-key
     * overload.
     */
    private SecretKey instantiateSpec(final SecretKeySpec clientMacKey, final SecretKeySpec serverMacKey) {
        Class<?> c;
        try {
            c = Class.forName(specClassName);
        } catch (ClassNotFoundException ex) {
            throw new Error(ex.getMessage());
        }
        
        final Class<?> specClass = c;
        Object ret = AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                Constructor<?> constructor;
                try {
                    constructor = specClass.getConstructor(new Class[]{SecretKey.class, SecretKey.class});
                } catch (NoSuchMethodException ex) {
                    return new Error(ex.getMessage());
                }
                Object[] params = new Object [] {clientMacKey, serverMacKey};
                try {
                    return constructor.newInstance(params);
                } catch (InstantiationException ex) {
                    return new Error(ex.getMessage());
                } catch (IllegalAccessException ex) {
                    return new Error(ex.getMessage());
                } catch (InvocationTargetException ex) {
                    return new Error(ex.getMessage());
                }
            }
        });
        if (ret instanceof Error) {
            throw (Error)ret;
        }
        return (SecretKey) ret;
    }

    /**
     * Initializes this key generator.
     *
     * @param keysize  specifies the key length.
     * @param random   not used by this implementation.
     *
     * @throws  InvalidParameterException for all calls to this method.  This
     * implementation requires initialization using a 
     * TlsKeyMaterialParameterSpec.
     */
    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        // A key size alone cannot describe the inputs, so this overload always fails; only the
        // AlgorithmParameterSpec overload initializes.
        throw new InvalidParameterException(initRequiredMessage);
    }
    
    /**
     * Set the TLS key material generator parameter 
     * 
     * @param params The TLS key material generator parameter
     */
    void setKeyMaterial (TlsKeyMaterialParams params) {
        // Called from inside the privileged action in extractParameters; it replaces any
        // parameters stored by an earlier init.
        this.keyMaterial = params;
    }
    
    /**
     * Initializes this key generator.
     *
     * @param spec  the generator parameters.  This implementation requires an
     * instance of TlsKeyMaterialParameterSpec.
     * @param random   not used by this implementation.
     *
     * @throws  InvalidAlgorithmParameterException if the specified parameters 
     * are not instances of TlsKeyMaterialParameterSpec.
     */
    @Override
    protected void engineInit(final AlgorithmParameterSpec spec, SecureRandom random)
        throws InvalidAlgorithmParameterException {
        
        // A DestroySpec returns at once, leaving keyMaterial, version and initialized as they
        // were.
        if (spec instanceof DestroySpec) {
            return;
        }
        
        // extractParameters either stores new keyMaterial or throws, so the lines below run only
        // with fresh parameters.
        extractParameters(spec);
        // Example: major 3 and minor 3 give 0x0303. engineGenerateKey compares this packed value
        // against 0x0301.
        version = (keyMaterial.getMajorVersion() << 8) | keyMaterial.getMinorVersion();
        
        // Set last, so a failed extraction on a new instance leaves it uninitialized.
        initialized = true;
    }

    /**
     * Reads the parameters from the given spec by reflection and stores them.
     * 
     * @param spec The key spec.
     * @throws InvalidAlgorithmParameterException
     */
    private void extractParameters(final AlgorithmParameterSpec spec) 
            throws InvalidAlgorithmParameterException {
        // The accepted spec type depends on the JVM: the Sun or IBM internal
        // TlsKeyMaterialParameterSpec, or this package's TlsKeyMaterialParams on any other JVM.
        Class<?> c;
        try {
            if (ByteUtil.isSunJvm()) {
                String className = "sun.security.internal.spec.TlsKeyMaterialParameterSpec";
                c = Class.forName(className);
            }
            else if (!ByteUtil.isIbmJvm()) {
                c = TlsKeyMaterialParams.class;
            }
            else {
                String className = "ibm.security.internal.spec.TlsKeyMaterialParameterSpec";
                c = Class.forName(className);
            }
        } catch (ClassNotFoundException ex) {
            // A missing platform class and a spec of the wrong type both produce the same
            // init-required message.
            throw new InvalidAlgorithmParameterException(initRequiredMessage);
        }
        if (!c.isInstance(spec)) {
            throw new InvalidAlgorithmParameterException(initRequiredMessage);
        }
        final Class<?> specType = c;
        
        Object ret = AccessController.doPrivileged(new PrivilegedAction() { 
            @Override
            public Object run() {
                try {
                    Method method = null;
                    // Getters are matched by exact name among the type's declared methods, so
                    // inherited methods are not seen. If a required getter is absent, method stays
                    // null, and invoke throws NullPointerException, which is caught below and
                    // reported as an invalid spec.
                    Method []methods = specType.getDeclaredMethods();
                    
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getMasterSecret")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    // Only a non-null key in RAW format is accepted; anything else is rejected
                    // with the raw-format message.
                    SecretKey masterSecret = (SecretKey) method.invoke(spec);
                    
                    if (masterSecret == null || !"RAW".equals(masterSecret.getFormat())) {
                        return new InvalidAlgorithmParameterException(rawFormatMessage);
                    }
                    
                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getMajorVersion")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    // The version, random, cipher and length getters are required, and their
                    // Integer results are unboxed.
                    int majorVersion = ((Integer)method.invoke(spec)).intValue();

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getMinorVersion")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    int minorVersion = ((Integer)method.invoke(spec)).intValue();

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getClientRandom")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    byte [] clientRandom = (byte []) method.invoke(spec);

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getServerRandom")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    byte [] serverRandom = (byte []) method.invoke(spec);

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getCipherAlgorithm")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    String cipherAlgorithm = (String) method.invoke(spec);

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getCipherKeyLength")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    int cipherKeyLength = ((Integer) method.invoke(spec)).intValue();

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getExpandedCipherKeyLength")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    int expandedCipherKeyLength = ((Integer) method.invoke(spec)).intValue();

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getIvLength")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    int ivLength = ((Integer) method.invoke(spec)).intValue();

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getMacKeyLength")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    int macKeyLength = ((Integer) method.invoke(spec)).intValue();

                    // The PRF fields are optional: they stay null and zero when the type has no
                    // getPRFHashAlg, and the length and block size are read only if that getter
                    // exists. TlsKeyMaterialParams names its getter getPrfHashAlgorithm, so on the
                    // fallback path prfHashAlg stays null.
                    String prfHashAlg = null;
                    int prfHashLength = 0;
                    int prfBlockSize = 0;

                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getPRFHashAlg")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    if (method != null) {
                        prfHashAlg = (String) method.invoke(spec);

                        method = null;
                        for (int i=0; i< methods.length; i++) {
                            if (methods[i].getName().equals("getPRFHashLength")) {
                                method = methods[i];
                                break;
                            }
                        } 
                        if (method != null) {
                            prfHashLength = ((Integer) method.invoke(spec)).intValue();
                        }

                        method = null;
                        for (int i=0; i< methods.length; i++) {
                            if (methods[i].getName().equals("getPRFBlockSize")) {
                                method = methods[i];
                                break;
                            }
                        } 
                        if (method != null) {
                            prfBlockSize = ((Integer) method.invoke(spec)).intValue();
                        }
                    }

                    // getCipherName is optional too. TlsKeyMaterialParams declares it, so the
                    // fallback path carries the cipher name across.
                    String cipherName = null;
                    method = null;
                    for (int i=0; i< methods.length; i++) {
                        if (methods[i].getName().equals("getCipherName")) {
                            method = methods[i];
                            break;
                        }
                    } 
                    if (method != null) {
                        cipherName = (String) method.invoke(spec);
                    }

                    // The TlsKeyMaterialParams constructor clones the randoms, requires a
                    // TlsMasterSecret algorithm and rejects negative lengths. Its
                    // IllegalArgumentException is not caught here and propagates out of engineInit
                    // unchanged.
                    setKeyMaterial(new TlsKeyMaterialParams(masterSecret, majorVersion, minorVersion,
                        clientRandom, serverRandom, cipherAlgorithm, cipherKeyLength, expandedCipherKeyLength, 
                        ivLength, macKeyLength, cipherName, prfHashAlg, prfHashLength, prfBlockSize));
                } catch (IllegalAccessException e) {
                    // Reflection failures are mapped to the init-required message rather than
                    // passed through.
                    return new InvalidAlgorithmParameterException(initRequiredMessage);
                } catch (InvocationTargetException e) {
                    return new InvalidAlgorithmParameterException(initRequiredMessage);
                } catch (NullPointerException e) {
                    return new InvalidAlgorithmParameterException(initRequiredMessage);
                }
                return null;
            }
        });
        // A non-null result can only be an InvalidAlgorithmParameterException built in the action;
        // it is rethrown here as the checked exception engineInit declares.
        if (ret != null) {
            throw (InvalidAlgorithmParameterException)ret;
        }
    }
    
    /**
     * Initializes this key generator.
     *
     * @param random   not used by this implementation.
     *
     * @throws  InvalidParameterException for all calls to this method.  This
     * implementation requires initialization using a 
     * TlsKeyMaterialParameterSpec.
     */
    @Override
    protected void engineInit(SecureRandom random) {
        // Like the key-size overload, this always throws, because a parameter spec is required.
        throw new InvalidParameterException(initRequiredMessage);
    }
    
}
