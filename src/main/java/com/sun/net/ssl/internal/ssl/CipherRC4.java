package com.sun.net.ssl.internal.ssl;

import java.security.NoSuchAlgorithmException;

final class CipherRC4
{
    static SunJSSE_h a(final ProtocolVersion protocolVersion, final byte[] array, final byte[] array2, final boolean b) throws NoSuchAlgorithmException {
        return SunJSSE_h.JCECipherBox.create(protocolVersion, "RC4_128", "RC4", array, array2, b);
    }
}
