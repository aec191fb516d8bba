package com.raltevo.android.vhbuildertools.l5;

import android.content.Context;

import com.raltevo.android.vhbuildertools.api.AuthConfig;
import com.raltevo.android.vhbuildertools.connection.ConnectionChecker;
import com.raltevo.android.vhbuildertools.flow.AuthFlow;
import com.raltevo.android.vhbuildertools.flow.AuthenticationStep;
import com.raltevo.android.vhbuildertools.flow.CellularPreCheck;
import com.raltevo.android.vhbuildertools.flow.ConnectionHolder;
import com.raltevo.android.vhbuildertools.flow.DescriptorStep;
import com.raltevo.android.vhbuildertools.flow.DeviceInfo;
import com.raltevo.android.vhbuildertools.flow.FlowRunner;
import com.raltevo.android.vhbuildertools.flow.PreCheckStep;
import com.raltevo.android.vhbuildertools.network.NetworkManager;
import com.raltevo.android.vhbuildertools.network.NetworkType;

import org.json.JSONObject;

/**
 * The carrier-authentication client's builder (no file names it otherwise): the flow's steps over
 * the device's cellular network, with the app's resolver as the auth-url step and its fetcher as the
 * finish step.
 */
public final class d {
    private final Context context;
    private int timeoutMillis = 30000;
    private com.raltevo.android.vhbuildertools.q5.h resolver;
    private com.raltevo.android.vhbuildertools.q5.e<JSONObject> fetcher;
    private boolean ignoreErrors;
    private boolean authFallback;

    private d(Context context) {
        this.context = context;
    }

    public static d b(Context context) {
        return new d(context);
    }

    /** The run's time limit, and each wait for the network and its connections, in ms. */
    public d h(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public d f(com.raltevo.android.vhbuildertools.q5.h resolver) {
        this.resolver = resolver;
        return this;
    }

    public d e(com.raltevo.android.vhbuildertools.q5.e<JSONObject> fetcher) {
        this.fetcher = fetcher;
        return this;
    }

    /** Whether a failed pre-check or descriptor step is passed over, its error sent with the device's description. */
    public d d(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
        return this;
    }

    /** Whether a failed authentication step hands the finish step an error report in place of the auth response. */
    public d g(boolean authFallback) {
        this.authFallback = authFallback;
        return this;
    }

    public c<JSONObject> a() {
        AuthConfig config = new AuthConfig(timeoutMillis, timeoutMillis);
        CellularPreCheck preCheck = new CellularPreCheck(false, new NetworkManager(context), NetworkType.CELLULAR,
                config, new ConnectionChecker());
        AuthFlow<JSONObject> flow = new AuthFlow<>(new ConnectionHolder(), new PreCheckStep(preCheck),
                new DescriptorStep(context), resolver, new AuthenticationStep(), fetcher);
        return new c<>(new FlowRunner<>(flow, timeoutMillis, ignoreErrors, authFallback, new DeviceInfo(context)));
    }
}
