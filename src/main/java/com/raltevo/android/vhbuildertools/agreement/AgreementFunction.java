package com.raltevo.android.vhbuildertools.agreement;

import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;

/** The EC Diffie-Hellman agreement the key pairs' hybrid cipher uses (BouncyCastle's). */
public class AgreementFunction extends ECDHBasicAgreement {
}
