package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.core.StepResult;
import com.raltevo.android.vhbuildertools.steps.AuthenticationHandler;
import com.raltevo.android.vhbuildertools.steps.FlowContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the auth url over the cellular connection, where the carrier recognises the device, and
 * follows its redirects one by one, each recorded in the run with its status. The auth response is the
 * URL the chain ends on; a chain that ends in an error status or doesn't end fails.
 */
public class AuthenticationStep implements AuthenticationHandler {
    private static final int MAX_REDIRECTS = 10;

    @Override
    public StepResult<String> execute(AuthenticationHandler.Input input, FlowContext state) {
        try {
            URL url = new URL(input.getAuthUrl());
            for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
                FlowContext.Request request = state.addRequest(url.toString());
                HttpURLConnection connection = input.getConnection().open(url);
                connection.setInstanceFollowRedirects(false);
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                request.setStatus(status);
                if (status >= 300 && status < 400 && location != null) {
                    url = new URL(url, location);
                } else if (status >= 200 && status < 300) {
                    return StepResult.success(url.toString());
                } else {
                    throw new IOException("HTTP " + status + " from " + url);
                }
            }
            throw new IOException("more than " + MAX_REDIRECTS + " redirects");
        } catch (IOException e) {
            return StepResult.failure(e);
        }
    }
}
