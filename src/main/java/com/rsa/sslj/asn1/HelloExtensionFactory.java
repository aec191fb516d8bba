package com.rsa.sslj.asn1;

/** Makes the extension object for an extension type received in a hello; null for a type the engine ignores. */
final class HelloExtensionFactory {
    private HelloExtensionFactory() {
    }

    static Extension create(Integer type) {
        switch (type.intValue()) {
            case 0:
                return new ServerNameExtension();
            case 1:
                return new EcPointFormatsExtension();
            case 4:
                return new TruncatedHmacExt();
            case 10:
                return new ServerNameIndicationExtension();
            case 11:
                return new SupportedPointFormatsExtension();
            case 13:
                return new SignatureAlgorithmsExtension();
            case 65281:
                return new RenegotiationInfoExtension();
            default:
                return null;
        }
    }
}
