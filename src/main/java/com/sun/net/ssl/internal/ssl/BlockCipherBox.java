/*
 * Encrypts and decrypts records in place with a block engine built from the given cipher, one
 * blockSize chunk at a time. update pads first and then encrypts the chunks; decrypt transforms
 * the chunks first and then removes and checks the padding through unpad.
 */
package com.sun.net.ssl.internal.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.crypto.BadPaddingException;

import sun.misc.HexDumpEncoder;

abstract class BlockCipherBox extends PaddedCipherBox
{
    SunJSSE_at engine;
    
    BlockCipherBox(final ProtocolVersion protocolVersion, final SunJSSE_ar cipher) {
        super(protocolVersion);
        this.engine = new SunJSSE_at(cipher);
    }
    
    @Override
    int update(final byte[] buf, int off, final int len) {
        // pad returns the padded length, which is a multiple of blockSize: 13 bytes with blockSize
        // 8 become 16, so the loop below covers exactly 16 bytes.
        final int pad = this.pad(buf, off, len);
        if (SunJSSE_h.debug != null && Debug.isOn("plaintext")) {
            try {
                final HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
                System.out.println("Padded plaintext before ENCRYPTION:  len = " + pad);
                hexDumpEncoder.encodeBuffer(new ByteArrayInputStream(buf, off, pad), System.out);
            }
            catch (IOException ex) {}
        }
        int i = 0;
        while (i < pad) {
            // Input and output are the same array and offset, so each ciphertext block overwrites
            // its plaintext block.
            this.engine.a(buf, off, buf, off);
            i += super.blockSize;
            off += super.blockSize;
        }
        return pad;
    }
    
    @Override
    int decrypt(final byte[] buf, final int off, final int len, final int minLen) throws BadPaddingException {
        int pos = off;
        int i = 0;
        // The loop advances whole blocks until i reaches len, so len is expected to be a multiple
        // of blockSize.
        while (i < len) {
            this.engine.b(buf, pos, buf, pos);
            i += super.blockSize;
            pos += super.blockSize;
        }
        if (SunJSSE_h.debug != null && Debug.isOn("plaintext")) {
            try {
                final HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
                System.out.println("Padded plaintext after DECRYPTION:  len = " + len);
                hexDumpEncoder.encodeBuffer(new ByteArrayInputStream(buf, off, len), System.out);
            }
            catch (IOException ex) {}
        }
        // Returns the plaintext length without padding, or lets unpad's BadPaddingException
        // propagate.
        return this.unpad(buf, off, len, minLen);
    }
    
    @Override
    boolean isBlockCipher() {
        return true;
    }
}
