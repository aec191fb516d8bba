/*
 * Subclasses the SDK TransportHeader without adding or overriding any members.
 */
package com.raltevo.android.vhbuildertools.keypair;

import com.ts.mobile.sdk.TransportHeader;

public class SdkTransportHeader extends TransportHeader {

}
