/*
 * Adds and removes the record padding for block ciphers and checks ciphertext lengths against
 * blockSize, which starts at 8. padBlock appends pad bytes whose value is one less than their
 * count, so the last byte tells how many pad bytes come before it. unpadBlock reads that byte
 * back, checks the result against minLen and the protocol version, and returns the shortened
 * length.
 */
package com.sun.net.ssl.internal.ssl;

import javax.crypto.BadPaddingException;

abstract class PaddedCipherBox extends SunJSSE_h
{
    int blockSize;
    
    PaddedCipherBox(final ProtocolVersion protocolVersion) {
        super(protocolVersion);
        this.blockSize = 8;
    }
    
    int pad(final byte[] buf, final int off, final int len) {
        return padBlock(buf, off, len, this.blockSize);
    }
    
    static int padBlock(final byte[] buf, final int off, final int len, final int blockSize) {
        // At least one byte is always added. For example, len 13 with blockSize 8 gives 14,
        // rounded up to 16, so three bytes of value 2 are added. len 16 gives 17, rounded up to
        // 24, so eight bytes of value 7 are added.
        int newLen = len + 1;
        if (newLen % blockSize != 0) {
            newLen += blockSize - 1;
            newLen -= newLen % blockSize;
        }
        final byte padCount = (byte)(newLen - len);
        // The caller's buffer must already have room after off+len; it is never grown.
        if (buf.length < newLen + off) {
            throw new IllegalArgumentException("no space to pad buffer");
        }
        int pos = off + len;
        for (int i = 0; i < padCount; ++i) {
            buf[pos++] = (byte)(padCount - 1);
        }
        return newLen;
    }
    
    // Compares 257 bytes in total against value, cycling over the given region;
    // result[0] counts mismatches, result[1] matches
    private static int[] countPadBytes(final byte[] buf, final int off, final int len, final byte value) {
        if (len <= 0) {
            throw new RuntimeException("padding len must be positive");
        }
        final int[] result = { 0, 0 };
        int compared = 0;
        while (compared <= 256) {
            for (int i = 0; i < len && compared <= 256; ++i, ++compared) {
                if (buf[off + i] != value) {
                    ++result[0];
                }
                else {
                    ++result[1];
                }
            }
        }
        return result;
    }
    
    int unpad(final byte[] buf, final int off, final int len, final int minLen) throws BadPaddingException {
        return unpadBlock(buf, off, len, minLen, this.blockSize, super.version);
    }
    
    static int unpadBlock(final byte[] buf, final int off, final int len, final int minLen, final int blockSize, final ProtocolVersion protocolVersion) throws BadPaddingException {
        // For example, len 16 ending in byte 3 gives padLen 3 and newLen 12, so bytes 12 to 15 are
        // the padding.
        final int padLen = buf[off + len - 1] & 0xFF;
        final int newLen = len - (padLen + 1);
        if (newLen - minLen < 0) {
            // Runs the same 257-byte scan as the accepting path before the record is rejected.
            countPadBytes(buf, off, len, (byte)(padLen & 0xFF));
            throw new BadPaddingException("Invalid Padding length: " + padLen);
        }
        final int[] padBytes = countPadBytes(buf, off + newLen, padLen + 1, (byte)(padLen & 0xFF));
        // Versions whose i is at least ProtocolVersion.d's require every pad byte to equal padLen.
        // Older versions check only that padLen is at most blockSize and ignore the pad contents.
        if (protocolVersion.i >= ProtocolVersion.d.i) {
            if (padBytes[0] != 0) {
                throw new BadPaddingException("Invalid TLS padding data");
            }
        }
        else if (padLen > blockSize) {
            throw new BadPaddingException("Invalid SSLv3 padding");
        }
        return newLen;
    }
    
    @Override
    boolean isValidLength(final int minLen, final int len) {
        if (!this.isBlockCipher()) {
            return len >= minLen;
        }
        // Block records must be whole blocks and at least minLen plus one pad byte, and never
        // shorter than one block. For example, blockSize 8 with minLen 20 needs 24 or more.
        if (len % this.blockSize == 0) {
            return len >= ((minLen + 1 >= this.blockSize) ? (minLen + 1) : this.blockSize);
        }
        return false;
    }
}
