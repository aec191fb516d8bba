package com.raltevo.android.vhbuildertools.faceauth;

import com.raltevo.android.vhbuildertools.init.Initializer;

/**
 * Prepares the server-side face authenticator when the SDK host starts.
 */
public interface FaceServerAuthenticatorInitializer extends Initializer {
}
