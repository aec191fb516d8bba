/*
 * Subclasses the SDK TransportResponse without adding or overriding any members.
 */
package com.raltevo.android.vhbuildertools.keypair;

import com.ts.mobile.sdk.TransportResponse;

public class SdkTransportResponse extends TransportResponse {

}
