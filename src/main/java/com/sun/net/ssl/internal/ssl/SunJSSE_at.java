package com.sun.net.ssl.internal.ssl;

// CBC mode over an 8-byte block cipher
final class SunJSSE_at
{
    private final SunJSSE_ar cipher;
    // The chaining block
    private final byte[] r;
    
    SunJSSE_at(final SunJSSE_ar cipher) {
        this.r = new byte[8];
        this.cipher = cipher;
    }
    
    // Sets the chaining block
    void b(final byte[] array) {
        System.arraycopy(array, 0, this.r, 0, this.r.length);
    }
    
    // Encrypts one block
    void a(final byte[] array, final int n, final byte[] array2, final int n2) {
        for (int i = 0; i < this.r.length; ++i) {
            this.r[i] ^= array[n + i];
        }
        this.cipher.a(this.r, 0, this.r, 0);
        System.arraycopy(this.r, 0, array2, n2, this.r.length);
    }
    
    // Decrypts one block
    void b(final byte[] array, final int n, final byte[] array2, final int n2) {
        final byte[] copy = new byte[this.r.length];
        System.arraycopy(array, n, copy, 0, copy.length);
        this.cipher.b(array, n, array2, n2);
        for (int i = 0; i < this.r.length; ++i) {
            array2[n2 + i] ^= this.r[i];
        }
        System.arraycopy(copy, 0, this.r, 0, copy.length);
    }
}
