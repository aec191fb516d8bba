/*
 * Shared base for the FIDO activities that ties each launched activity to the caller's promise. A
 * caller registers its promise with register(), which stores it in a static map under a random
 * UUID, and passes that id in the "completionPromise" extra. onCreate then fetches the promise
 * into callback. A subclass either rejects it through deliverError or reportError, or sets result,
 * which onDestroy resolves when the activity is torn down.
 */
package com.ts.sdkhost.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.appdynamics.eumagent.runtime.b;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * This is a base class for FIDO operations activities
 */
public abstract class FidoBaseActivity extends Activity {
    // Pending completions, keyed by the id passed in the "completionPromise" extra
    static final HashMap<String, Promise<JSONObject, AuthenticationError>> pendingCallbacks = new HashMap<>();
    /**
     * Stays null when the extra is missing or its id was never registered.
     */
    protected Promise<JSONObject, AuthenticationError> callback; // for this instance

    /**
     * Set by subclasses on success; onDestroy resolves the promise with it, so a subclass that
     * resolves directly must leave it null.
     */
    JSONObject result;

    protected void deliverError(AuthenticationError error) {
        callback.reject(error);
        finish();
    }

    protected void reportError(AuthenticationErrorCode code, String message) {
        deliverError(new AuthenticationErrorImpl(code, message));
        finish();
    }

    /**
     * Each call gets a fresh UUID string, so concurrent operations keep separate entries in the
     * shared static map.
     */
    public static String register(Promise<JSONObject, AuthenticationError> completion) {
        String promiseId = UUID.randomUUID().toString();
        pendingCallbacks.put(promiseId, completion);
        return promiseId;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        b.a(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        b.f(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        b.g(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        // requestFeature must run before any content is set on the window, which is why it sits in
        // onCreate ahead of the subclass work.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        String promiseId = getIntent().getStringExtra("completionPromise");
        callback = pendingCallbacks.get(promiseId);
    }

    @Override
    protected void onDestroy() {
        b.h(this);
        super.onDestroy();
        if (result != null) {
            callback.resolve(result);
        }
    }

    @Override
    protected void onPause() {
        b.j(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        b.l(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        b.m(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        b.o(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        b.r(this);
        super.onStop();
    }
}
