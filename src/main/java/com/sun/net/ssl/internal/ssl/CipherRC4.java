/*
 * Hands the protocol version, key, IV and direction straight to SunJSSE_h.JCECipherBox.create with
 * the names "RC4_128" and "RC4", and returns its box as it is.
 */
package com.sun.net.ssl.internal.ssl;

import java.security.NoSuchAlgorithmException;

final class CipherRC4
{
    static SunJSSE_h a(final ProtocolVersion protocolVersion, final byte[] key, final byte[] iv, final boolean encrypt) throws NoSuchAlgorithmException {
        return SunJSSE_h.JCECipherBox.create(protocolVersion, "RC4_128", "RC4", key, iv, encrypt);
    }
}
