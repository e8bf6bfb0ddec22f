package com.sun.net.ssl.internal.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.crypto.BadPaddingException;

import sun.misc.HexDumpEncoder;

abstract class BlockCipherBox extends PaddedCipherBox
{
    SunJSSE_at engine;
    
    BlockCipherBox(final ProtocolVersion protocolVersion, final SunJSSE_ar sunJSSE_ar) {
        super(protocolVersion);
        this.engine = new SunJSSE_at(sunJSSE_ar);
    }
    
    @Override
    int update(final byte[] array, int n, final int n2) {
        final int pad = this.pad(array, n, n2);
        if (SunJSSE_h.debug != null && Debug.isOn("plaintext")) {
            try {
                final HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
                System.out.println("Padded plaintext before ENCRYPTION:  len = " + pad);
                hexDumpEncoder.encodeBuffer(new ByteArrayInputStream(array, n, pad), System.out);
            }
            catch (IOException ex) {}
        }
        int i = 0;
        while (i < pad) {
            this.engine.a(array, n, array, n);
            i += super.blockSize;
            n += super.blockSize;
        }
        return pad;
    }
    
    @Override
    int decrypt(final byte[] array, final int n, final int n2, final int n3) throws BadPaddingException {
        int i = n;
        int n4 = 0;
        while (n4 < n2) {
            this.engine.b(array, i, array, i);
            n4 += super.blockSize;
            i += super.blockSize;
        }
        if (SunJSSE_h.debug != null && Debug.isOn("plaintext")) {
            try {
                final HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
                System.out.println("Padded plaintext after DECRYPTION:  len = " + n2);
                hexDumpEncoder.encodeBuffer(new ByteArrayInputStream(array, n, n2), System.out);
            }
            catch (IOException ex) {}
        }
        return this.unpad(array, n, n2, n3);
    }
    
    @Override
    boolean isBlockCipher() {
        return true;
    }
}
