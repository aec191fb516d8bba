/*
 * Reads a signed file format, keeps its payload and checks its SHA256withRSA signature against a
 * public key taken from a bundled certificate. loadCertificate(Context) starts loading and vetting
 * that certificate on a single-thread executor. Each constructed XmaVerifier parses the header,
 * version and signature, then hands the payload to the shared SignatureVerifier, which queues it
 * and verifies right away only if the key is already present. verifyPending forces verification of
 * everything queued, waiting briefly for the key and throwing if it is still missing.
 */
package com.raltevo.android.vhbuildertools.init;

import android.content.Context;
import android.util.Pair;

import com.raltevo.android.vhbuildertools.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Performs certificate-based signature verification of XMA files
 */
public class XmaVerifier {
    private static final String TAG = "com.raltevo.android.vhbuildertools.U5.g";
    /**
     * Expected SHA-256 fingerprint of the XMA signature certificate
     */
    private static final byte[] EXPECTED_FINGERPRINT = { // binary form
            108,27,96,65,102,-51,127,-122,120,-32,57,-16,93,126,112,-120,
            82,124,-18,-5,65,45,49,30,46,60,-120,-51,-106,51,-15,50};

    /**
     * A single verifier with static state is shared by every instance, so the certificate is
     * loaded once and the queued files of all instances are checked together.
     */
    private static final SignatureVerifier verifier = new SignatureVerifier();

    /**
     * Everything after the signature bytes, kept so that openStream can replay it.
     */
    private byte[] signedData;

    public XmaVerifier(String targetFile, InputStream stream) throws Throwable {
        loadSignedFile(targetFile, stream);
    }

    static String getTag() {
        return TAG;
    }

    public static void loadCertificate(final Context context) {
        verifier.startCertificateLoad(context);
    }

    /**
     * Expected layout: four fixed header bytes, a big-endian int version that must be 1, a
     * big-endian int signature length, that many signature bytes, and then the signed payload up
     * to the end of the stream.
     */
    private void loadSignedFile(String filePath, InputStream fis) throws Throwable {
        DataInputStream dis = new DataInputStream(fis);
        byte[] buf = new byte[4];
        // Any result other than exactly four bytes from this single read, including -1 at end of
        // stream, rejects the file.
        if (dis.read(buf) != 4) {
            throw new IOException("Can't read file header.");
        }
        if (buf[0] != 0x19 || buf[1] != 0x11 || buf[2] != 0x19 || buf[3] != -128 /*0x80*/) {
            throw new IOException("Invalid XMA header.");
        }
        // readInt throws EOFException if the stream ends inside the int.
        int ver = dis.readInt();
        if (ver != 1) {
            throw new IOException("Invalid XMA version: " + ver + ".");
        }
        int sigLen = dis.readInt();
        byte[] signature = readSignature(dis, sigLen);
        // available() serves only as an initial buffer size; the loop below reads until the end of
        // the stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(dis.available());
        buf = new byte[1024];
        int n;
        while((n=dis.read(buf))!=-1) {
            baos.write(buf,0, n);
        }
        signedData = baos.toByteArray();

        // Passing the file path queues this payload; it is checked now only if the key is already
        // loaded, otherwise later by verifyPending or by a later file's call.
        verifier.verifySignatures(false, filePath, signedData, signature);
    }

    private static byte[] readSignature(DataInputStream dis, int sigLen) throws IOException {
        if (sigLen < 0) {
            throw new IOException("Invalid XMA signature length: " + sigLen + ".");
        }
        // Reads in chunks instead of allocating sigLen bytes up front, so a huge declared length
        // ends with an IOException at end of stream. For example, sigLen 2500 reads 1024, 1024 and
        // then 452 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(sigLen, 1024));
        byte[] chunk = new byte[1024];
        int remaining = sigLen;
        while (remaining > 0) {
            int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n == -1) {
                throw new IOException("Can't read XMA signature.");
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Forces verification of every queued file and throws if the key does not arrive within the
     * latch wait.
     */
    public static void verifyPending() throws Throwable {
        verifier.verifySignatures(true, null, null, null);
    }

    public InputStream openStream() {
        return new ByteArrayInputStream(signedData);
    }

    private static class SignatureVerifier {
        /**
         * Set only after a certificate passes the checks; while it is null, files can only be
         * queued or a forced check fails.
         */
        private static PublicKey publicKey;
        /**
         * Keyed by file path, so a path queued twice before verification is checked once, using
         * the newest data.
         */
        private static final HashMap<String, Pair<byte[], byte[]>> pendingFiles = new HashMap<>(3);
        /**
         * Counted down once when the key is set; if loading fails it is never counted down, and
         * forced waits run out their timeout.
         */
        private static final CountDownLatch certLatch = new CountDownLatch(1);

        public void startCertificateLoad(final Context context) {
            // A fresh executor is created for each call and shut down in the finally block once
            // the task ends.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        try (InputStream fis = context.getAssets().open("xmaSignCert.der")) {
                            CertificateFactory certificateFactory =
                                    CertificateFactory.getInstance("X.509");
                            Certificate[] certChain =
                                    certificateFactory.generateCertificates(fis).toArray(new Certificate[0]);
                            // Verify certificates
                            CertPath certPath =
                                    certificateFactory.generateCertPath(Arrays.asList(certChain));
                            boolean bCertOK = true;
                            // The first certificate in the asset is taken as the signing
                            // certificate, and its subject must match the expected name exactly.
                            X509Certificate cert0 = (X509Certificate) certChain[0];
                            // check cert name
                            if (!cert0.getSubjectX500Principal().getName().equals(
                                    "CN=Acme Widgets Inc,O=Acme Widgets Inc,L=Springfield,C=US")) {
                                bCertOK = false;
                                Logger.warn(getTag(), "You are using an XMA certificate with invalid distinguished name.");
                            } else {
                                // Verify against certificate store if it existed
                                TrustManagerFactory tmf =
                                        TrustManagerFactory.getInstance(
                                                TrustManagerFactory.getDefaultAlgorithm());
                                Set<TrustAnchor> rootCA = new HashSet<>();
                                // A null KeyStore makes the factory use the platform's default
                                // trust store, whose accepted issuers become the PKIX trust
                                // anchors.
                                tmf.init((KeyStore) null);
                                TrustManager[] trustManagers = tmf.getTrustManagers();
                                for (TrustManager trustManager : trustManagers) {
                                    if (trustManager instanceof X509TrustManager) {
                                        X509Certificate[] trusted =
                                                ((X509TrustManager) trustManager).getAcceptedIssuers();
                                        for (X509Certificate certificate : trusted) {
                                            rootCA.add(new TrustAnchor(certificate, null));
                                        }
                                    }
                                }
                                CertPathValidator validator = CertPathValidator.getInstance("PKIX");
                                PKIXParameters params = new PKIXParameters(rootCA);
                                // With revocation checking off, no revocation lists or OCSP
                                // responses are consulted during validation.
                                params.setRevocationEnabled(false);
                                try {
                                    // If chain validation fails, the certificate is still accepted
                                    // when the SHA-256 digest of its encoding equals
                                    // EXPECTED_FINGERPRINT.
                                    validator.validate(certPath, params);
                                } catch (Exception e) {
                                    // Check fingerprint
                                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                                    if (!Arrays.equals(md.digest(cert0.getEncoded()),
                                            EXPECTED_FINGERPRINT)) {
                                        bCertOK = false;
                                        Logger.error(getTag(), "XMA signature validation certificate is not recognized.", e);
                                    } else {
                                        Logger.debug(getTag(), "XMA signature validation certificate fingerprint is valid");
                                    }
                                }
                            }
                            if (bCertOK) {
                                // Takes the key from the first certificate of the path, which is
                                // the same certificate checked above.
                                publicKey = certPath.getCertificates().get(0).getPublicKey();
                                certLatch.countDown();
                                Logger.debug(getTag(), "XMA verification certificate obtained");
                            }
                        } catch (Throwable e) {
                            // Any failure, including a missing asset or a bad encoding, is only
                            // logged; publicKey stays null and the latch stays closed.
                            Logger.error(getTag(), "failed to load XMA verification certificate", e);
                        }
                    } finally {
                        executor.shutdown();
                    }
                }
            });
        }

        /**
         * Synchronized so that queue changes and the verification loop of different callers don't
         * interleave.
         */
        public synchronized void verifySignatures(boolean bForce, String filePath, byte[] signedData, byte[] signature) throws Throwable {
            try {
                if (filePath != null) { // add file to verification queue
                    pendingFiles.put(filePath, new Pair<>(signedData, signature));
                }
                if (publicKey == null) {
                    if (!bForce) {
                        return; // pending files have been queued but verifications can't start yet
                    }
                    // forced verification
                    certLatch.await(200, TimeUnit.MILLISECONDS);
                    if (publicKey == null) {
                        throw new CertificateException("XMA verification certificate missing.");
                    }
                }
                Signature sig = Signature.getInstance("SHA256withRSA");
                // One Signature object serves every entry, because each verify() call resets it
                // for the next update.
                sig.initVerify(publicKey);
                // verify the signatures of pending files
                for (Map.Entry<String, Pair<byte[], byte[]>> entry : pendingFiles.entrySet()) {
                    Logger.debug(getTag(), String.format("verifying XMA signature for: %s", entry.getKey()));
                    sig.update(entry.getValue().first);
                    if (!sig.verify(entry.getValue().second)) {
                        // Throwing here skips clear(), so every queued file stays queued,
                        // including those already verified in this pass.
                        throw new SignatureException("Signature mismatch.");
                    }
                    Logger.debug(getTag(), "Signature verified successfully");
                }
                pendingFiles.clear();
            } catch (Throwable e) {
                Logger.error(getTag(), "failed to verify files signatures", e);
                // Rethrown after logging so that the constructor or the verifyPending caller sees
                // the failure.
                throw e;
            }
        }
    }
}
