package com.belnevio.sse.core.crypto

import java.security.PrivateKey
import java.security.PublicKey

data class RsaKeyPair(val publicKey: PublicKey, val privateKey: PrivateKey)
