package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;
import com.cyvaren.mobile.sdk._internal.extraction.ExtractionException;
import com.cyvaren.mobile.sdk._internal.impl.extraction.NetworkClient;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.MultipartServerClient;
import com.cyvaren.mobile.sdk.extract.server.LoginCredentials;
import com.cyvaren.mobile.sdk.extract.server.ServerExtractionParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Holds the KTA session: login posts the credentials to {server}/login and keeps the session id;
 * extract sends the set parameters' images with that session id to the server's URL.
 */
public class KtaSessionIdManager extends NetworkClient {
    private final MultipartServerClient client;
    private ServerExtractionParameters parameters;
    private String sessionId;

    @Inject
    public KtaSessionIdManager(MultipartServerClient client) {
        this.client = client;
    }

    public String login(LoginCredentials credentials, CertificateValidatorListener listener) throws Exception {
        Request request = new Request.Builder().url(parseUrl(credentials.getServerUrl()).resolve("login"))
                .post(new FormBody.Builder().add("userName", credentials.getUserName())
                        .add("password", credentials.getPassword()).build()).build();
        sessionId = new JSONObject(executeRequest(createClient(10, TimeUnit.SECONDS, credentials.getServerUrl(), listener),
                request)).getString("sessionId");
        return sessionId;
    }

    public void setParameters(ServerExtractionParameters parameters) {
        this.parameters = parameters;
    }

    public String extract() throws ExtractionException {
        if (sessionId == null) {
            throw new ExtractionException("Not logged in");
        }
        Map<String, String> form = new HashMap<>();
        if (parameters.getParameters() != null) {
            form.putAll(parameters.getParameters());
        }
        form.put("sessionId", sessionId);
        return client.buildRequest(new ServerExtractionParameters(parameters.getServerUrl(), parameters.getImages(),
                parameters.getImageBytes(), parameters.getCertificateValidationListener(), form,
                parameters.getTimeOutParameters()));
    }
}
