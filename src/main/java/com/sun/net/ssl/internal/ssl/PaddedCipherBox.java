package com.sun.net.ssl.internal.ssl;

import javax.crypto.BadPaddingException;

abstract class PaddedCipherBox extends SunJSSE_h
{
    int blockSize;
    
    PaddedCipherBox(final ProtocolVersion protocolVersion) {
        super(protocolVersion);
        this.blockSize = 8;
    }
    
    int pad(final byte[] array, final int n, final int n2) {
        return padBlock(array, n, n2, this.blockSize);
    }
    
    static int padBlock(final byte[] array, final int n, final int n2, final int n3) {
        int n4 = n2 + 1;
        if (n4 % n3 != 0) {
            n4 += n3 - 1;
            n4 -= n4 % n3;
        }
        final byte b = (byte)(n4 - n2);
        if (array.length < n4 + n) {
            throw new IllegalArgumentException("no space to pad buffer");
        }
        int n5 = n + n2;
        for (int i = 0; i < b; ++i) {
            array[n5++] = (byte)(b - 1);
        }
        return n4;
    }
    
    // Compares 257 bytes in total against b, cycling over the given region;
    // result[0] counts mismatches, result[1] matches
    private static int[] countPadBytes(final byte[] array, final int n, final int n2, final byte b) {
        if (n2 <= 0) {
            throw new RuntimeException("padding len must be positive");
        }
        final int[] array2 = { 0, 0 };
        int n3 = 0;
        while (n3 <= 256) {
            for (int i = 0; i < n2 && n3 <= 256; ++i, ++n3) {
                if (array[n + i] != b) {
                    ++array2[0];
                }
                else {
                    ++array2[1];
                }
            }
        }
        return array2;
    }
    
    int unpad(final byte[] array, final int n, final int n2, final int n3) throws BadPaddingException {
        return unpadBlock(array, n, n2, n3, this.blockSize, super.version);
    }
    
    static int unpadBlock(final byte[] array, final int n, final int n2, final int n3, final int n4, final ProtocolVersion protocolVersion) throws BadPaddingException {
        final int b = array[n + n2 - 1] & 0xFF;
        final int n5 = n2 - (b + 1);
        if (n5 - n3 < 0) {
            countPadBytes(array, n, n2, (byte)(b & 0xFF));
            throw new BadPaddingException("Invalid Padding length: " + b);
        }
        final int[] padBytes = countPadBytes(array, n + n5, b + 1, (byte)(b & 0xFF));
        if (protocolVersion.i >= ProtocolVersion.d.i) {
            if (padBytes[0] != 0) {
                throw new BadPaddingException("Invalid TLS padding data");
            }
        }
        else if (b > n4) {
            throw new BadPaddingException("Invalid SSLv3 padding");
        }
        return n5;
    }
    
    @Override
    boolean isValidLength(final int n, final int n2) {
        if (!this.isBlockCipher()) {
            return n2 >= n;
        }
        if (n2 % this.blockSize == 0) {
            return n2 >= ((n + 1 >= this.blockSize) ? (n + 1) : this.blockSize);
        }
        return false;
    }
}
