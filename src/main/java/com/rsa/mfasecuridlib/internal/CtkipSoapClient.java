/*
 * Runs a two-round CT-KIP token provisioning exchange over SOAP. startNewTokenRequest builds the
 * first ClientRequest, and each round goes through sendPduAndGetResponse, which wraps the message
 * in a SOAP envelope, queues it on the shared CtkipRequestQueue and blocks for the reply. The
 * token client parses each reply, produces the second-round message, and at the end hands its
 * results to the ResponseListener. The raw bytes of the latest reply are kept in responseBuffer
 * and given to the listener as each reply arrives, and startNewTokenRequest closes and clears that
 * buffer after each round.
 */
package com.rsa.mfasecuridlib.internal;

import android.text.TextUtils;

import com.rsa.mfasecuridlib.exception.CtkipCommunicationException;
import com.rsa.mfasecuridlib.exception.CtkipException;
import com.rsa.mfasecuridlib.exception.CtkipInvalidActivationCodeException;
import com.rsa.mfasecuridlib.exception.CtkipUntrustedCertException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class CtkipSoapClient {
    /**
     * Source tag passed to LogHelper for messages from this class.
     */
    private static final String MSG_LOG_SOURCE_TAG = "com.rsa.mfasecuridlib.internal.c2";

    /**
     * Built once from the config and passed to authClient's constructor; getResponseText reads its
     * responseBytes after checkResult.
     */
    public final CtkipRequestBuilder pduBuilder;
    public CtkipTokenClient authClient;
    public ResponseListener responseListener;
    public CtkipRequestQueue httpQueue;
    /**
     * Holds the raw bytes of the last reply; it is null until the first successful reply, and
     * startNewTokenRequest sets it back to null after each round.
     */
    public ByteArrayOutputStream responseBuffer;
    /**
     * Passed to every KipRequest this client builds.
     */
    public final boolean secure;

    /**
     * checkResult runs first, so a failure surfaces as CtkipException before any bytes are read;
     * the bytes become a String in the platform default charset.
     */
    public String getResponseText() throws CtkipException {
        CtkipRequestBuilder builder = this.pduBuilder;
        builder.checkResult();
        return new String(builder.responseBytes);
    }

    public final String sendPduAndGetResponse(String urlString, String tokenCode, String path, String body) throws CtkipException {
        final String methodId = "sendPduAndGetResponse";
        LogHelper.logVerbose(MSG_LOG_SOURCE_TAG, methodId, "start");

        // The caller passes only the inner content, so an inner body of <X/> is sent as an
        // Envelope holding a Body element that holds <X/>.
        body = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" Version=\"1.0\"> <soapenv:Body> "
                + body + "</soapenv:Body></soapenv:Envelope>";

        CtkipRequestQueue urlQueue = this.httpQueue;
        // The URL is recorded in pinnedHosts while the request is in flight, at most once. A null
        // or empty URL is not recorded.
        synchronized (urlQueue) {
            if (!TextUtils.isEmpty(urlString) && !urlQueue.pinnedHosts.contains(urlString)) {
                urlQueue.pinnedHosts.add(urlString);
            }
        }

        LogHelper.logVerbose(MSG_LOG_SOURCE_TAG, methodId, "request to url: ", urlString);

        // The envelope is sent as bytes in the platform default charset.
        KipRequest request = new KipRequest(path, tokenCode, urlString, body.getBytes(), this.secure);
        CtkipRequestQueue requestQueue = this.httpQueue;
        NetworkResult response;
        // The queue lock is held through the wait, so on one queue only one request is in flight
        // at a time and other senders block until it finishes.
        synchronized (requestQueue) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z1", "addToRequestQueue", "adding http request to a queue");
            requestQueue.trustAllCertificates = request.withRetry;
            requestQueue.client.add(request.createRequest());
            // This placeholder survives only if the wait is interrupted; otherwise request.result
            // replaces it, even when the 30-second wait runs out.
            response = new NetworkResult();
            response.status = 4004;
            try {
                // wait up to 30 seconds for the response
                request.latch.await(30L, TimeUnit.SECONDS);
                response = request.result;
            } catch (InterruptedException e) {
                // An interrupt gives status 4005, which falls through to the error branch below
                // and ends in CtkipCommunicationException(4005).
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z1", "addToRequestQueue", "no http response retrieved");
                response.status = 4005;
            }
            // trustAllCertificates holds this request's flag only while the lock is held and is reset to
            // false before release.
            requestQueue.trustAllCertificates = false;
        }

        CtkipRequestQueue doneQueue = this.httpQueue;
        synchronized (doneQueue) {
            // This undoes the registration above, so pinnedHosts lists only URLs still being sent.
            if (!TextUtils.isEmpty(urlString) && doneQueue.pinnedHosts.contains(urlString)) {
                doneQueue.pinnedHosts.remove(urlString);
            }
        }

        // Status 0 means success; 4001 maps to CtkipUntrustedCertException, and any other status,
        // including 4005, maps to CtkipCommunicationException carrying that status.
        if (response.status == 0) {
            byte[] responseBytes = response.data;

            // A successful status with no body is still treated as an error, code 2332.
            if (responseBytes == null || responseBytes.length == 0) {
                LogHelper.logInfo(MSG_LOG_SOURCE_TAG, methodId, "empty response");
                throw new CtkipCommunicationException(2332);
            }

            // The caller receives the response as UTF-8 text, while responseBuffer and the
            // listener get the raw bytes.
            String ret = Base64Encoder.encode(responseBytes);

            // The buffer is reused when present and created when absent, so afterwards it holds
            // only this reply's bytes.
            if (this.responseBuffer != null) {
                this.responseBuffer.reset();
            }

            if (this.responseBuffer == null) {
                this.responseBuffer = new ByteArrayOutputStream();
            }

            try {
                this.responseBuffer.write(responseBytes);
            } catch (IOException e) {
                // A write failure is reported as code 2331.
                throw new CtkipCommunicationException(2331);
            }

            // The listener receives every non-empty successful reply as a copy of the buffer's
            // contents.
            if (this.responseListener != null && this.responseBuffer != null && this.responseBuffer.size() > 0) {
                try {
                    this.responseListener.load(this.responseBuffer.toByteArray());
                } catch (Exception e) {
                    // a failing listener is ignored
                }
            }
            return ret;
        } else if (response.status == 4001) { //certificates failure
            LogHelper.logInfo(MSG_LOG_SOURCE_TAG, methodId, "ctkip untrusted connection");
            throw new CtkipUntrustedCertException(response.status);
        } else {
            LogHelper.logInfo(MSG_LOG_SOURCE_TAG, methodId, StringBuilderFactory.newStringBuilder("ctkip http error ").append(response.status).toString());
            throw new CtkipCommunicationException(response.status);
        }
    }

    /**
     * The queue, config and listener are all required; if any is null, InvalidParameterException
     * 2330 is thrown and nothing is built.
     */
    public CtkipSoapClient(CtkipRequestQueue httpQueue, Tag config, ResponseListener responseListener, boolean secure) throws InvalidParameterException {
        final String methodName = "CtkipSoapClient";
        if (httpQueue != null && config != null && responseListener != null) {
            this.pduBuilder = new CtkipRequestBuilder(config);
            this.authClient = new CtkipTokenClient(this.pduBuilder);
            this.responseListener = responseListener;
            this.httpQueue = httpQueue;
            this.secure = secure;
        } else {
            final String errorMsg = "data is null";
            LogHelper.logInfo(MSG_LOG_SOURCE_TAG, methodName, errorMsg);
            throw new InvalidParameterException(2330);
        }
    }

    /**
     * tokenCode, activationCode and serverId must be non-null or InvalidParameterException 2330 is
     * thrown; urlString may be empty, in which case it is simply not recorded in pinnedHosts.
     */
    public void startNewTokenRequest(String urlString, String tokenCode, String activationCode, String serverId) throws CtkipException, InvalidParameterException, EncryptFailException {
        final String methodName = "startNewTokenRequest";
        String pdu;

        if ((tokenCode == null) || (activationCode == null) || (serverId == null)) {
            final String errorMsg = "data is null";
            LogHelper.logInfo(MSG_LOG_SOURCE_TAG, methodName, errorMsg);
            throw new InvalidParameterException(2330);
        }

        CtkipTokenClient client = this.authClient;
        // The inputs are stored on the token client, which the code below reads back to build the
        // first message.
        client.b_AuthData = tokenCode;
        client.b_PrivData = activationCode;
        client.b_requestString = serverId;

        LogHelper.logVerbose(MSG_LOG_SOURCE_TAG, methodName, "first round");
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.g4", methodName, "start");
        StringBuilder requestBuilder;
        String authData;
        if (client.b_AuthData != null) {
            requestBuilder = StringBuilderFactory.newStringBuilder("<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">");
            authData = client.b_Token.buildElement("AuthData", "", client.b_AuthData);
        } else {
            requestBuilder = StringBuilderFactory.newStringBuilder("<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">");
            authData = client.b_Token.buildElement("AuthData", "", "");
        }
        String withAuthData = requestBuilder.append(authData).toString();
        // The activation code is added as an element built by buildBase64Element from its bytes,
        // while the token code above goes in as plain element text.
        String withProvisioningData = StringBuilderFactory.newStringBuilder(withAuthData)
                .append(client.b_PrivData != null ? client.b_Token.buildBase64Element("ProvisioningData", "", client.b_PrivData.getBytes())
                        : client.b_Token.buildElement("ProvisioningData", "", "")).toString();
        CtkipRequestBuilder builder = client.b_Token;
        String helloExtension = client.b_requestString;
        // The ClientHello lists one key type, one encryption algorithm and one MAC algorithm;
        // serverId is inserted verbatim just before its closing tag.
        String clientHello = "<ClientHello xmlns=\"http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" Version=\"1.0\"> <SupportedKeyTypes xmlns=\"\"> <Algorithm xsi:type=\"xsd:anyURI\">http://www.rsasecurity.com/rsalabs/otps/schemas/2005/09/otps-wst#SecurID-AES</Algorithm> </SupportedKeyTypes> <SupportedEncryptionAlgorithms xmlns=\"\"> <Algorithm xsi:type=\"xsd:anyURI\">http://www.w3.org/2001/04/xmlenc#rsa-1_5</Algorithm> </SupportedEncryptionAlgorithms> <SupportedMACAlgorithms xmlns=\"\"> <Algorithm xsi:type=\"xsd:anyURI\">http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#ct-kip-prf-aes</Algorithm> </SupportedMACAlgorithms> "
                + (helloExtension == null ? "" : helloExtension) + "</ClientHello> ";
        // Sets round 1 on the request builder before the first message is sent.
        builder.round = 1;
        // The whole ClientHello is embedded through buildBase64Element as an element named Request
        // inside ClientRequest.
        pdu = StringUtils.concat(StringBuilderFactory.newStringBuilder(withProvisioningData)
                .append(client.b_Token.buildBase64Element("Request", "", clientHello.getBytes())).toString(), "</ClientRequest>");
        // A transport failure here reaches the caller directly, outside the try below, so it is
        // never turned into an invalid-activation-code error.
        String response = sendPduAndGetResponse(urlString, tokenCode, "processClientMessage", pdu);
        LogHelper.logVerbose(MSG_LOG_SOURCE_TAG, methodName, "end of first round", response);
        try {
            // Parsing the first reply yields the message for the second round.
            String payload1 = this.authClient.processIncomingPacket(response);

            // Closing and clearing the buffer makes the next send start a new one.
            if (this.responseBuffer != null) {
                try {
                    this.responseBuffer.close();
                } catch (IOException e) {
                    // ignore exception
                }
                this.responseBuffer = null;
            }

            LogHelper.logVerbose(MSG_LOG_SOURCE_TAG, methodName, "second round");
            response = sendPduAndGetResponse(urlString, tokenCode, "processClientMessage", payload1);
            LogHelper.logVerbose(MSG_LOG_SOURCE_TAG, methodName, "end of second round", response);

            this.authClient.processIncomingPacket(response);

            // Reached only after both replies have been processed without error.
            this.authClient.getPinHandling(this.responseListener);

            if (this.responseBuffer != null) {
                try {
                    this.responseBuffer.close();
                } catch (IOException e) {
                    // ignore exception
                }
                this.responseBuffer = null;
            }
        } catch (CtkipException e) {
            // response holds whichever reply arrived last, from round one or round two; if its
            // text contains the server's invalid-code message, the failure becomes
            // CtkipInvalidActivationCodeException 2319.
            if (response != null && response.contains("Invalid authorization code")) {
                LogHelper.logWarn(MSG_LOG_SOURCE_TAG, methodName, "incoming pdu contains invalid auth code");
                throw new CtkipInvalidActivationCodeException(e.getMessage(), 2319);
            } else {
                LogHelper.logWarn(MSG_LOG_SOURCE_TAG, methodName, "exception happened");
                throw e;
            }
        }
    }
}
