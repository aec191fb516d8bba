/*
 * Appends the four-byte counter 00 00 00 01 to a buffer and computes its CMAC under the given key
 * through the JsafeJCE provider, giving null if any step fails.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.jsafe.provider.SensitiveData;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CmacUtil {
    public static final int NOT_SET = 0;

    public static byte[] calculateCmac(byte[] cmacKey, byte[] providedBuffer){
        RsaEncryptor rsaEncryptor = new RsaEncryptor();

        int len = providedBuffer.length;
        byte[] context = new byte[len + 4];
        //Append the counter bytes 0x00 00 00 01
        byte[] addedValue = new byte[]{0x00, 0x00, 0x00, 0x01};

        System.arraycopy(providedBuffer, NOT_SET, context, NOT_SET, providedBuffer.length);
        // Copies the counter backwards into the last four bytes: a 5-byte buffer gives a 9-byte
        // context whose bytes 5 to 8 are the counter.
        int i = 3;
        int j = len + i;

        while(i >= NOT_SET){
            context[j--] = addedValue[i--];
        }
        byte[] cmac = null;

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x1", "calculateCMAC", "start");

        SecretKeySpec key = null;
        Mac macIns = null;
        try {
            key = new SecretKeySpec(cmacKey, "Cmac");
            macIns = Mac.getInstance("Cmac", "JsafeJCE");
            macIns.init(key);
            macIns.update(context);
            cmac = macIns.doFinal();
        }catch (Exception e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.x1", "calculate cmac", e);
        } finally {
            SensitiveData.clear(macIns);
            SensitiveData.clear(key);
        }
        return cmac;
    }
}
