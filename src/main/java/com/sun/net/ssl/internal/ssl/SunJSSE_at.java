/*
 * Chains blocks in CBC mode around any SunJSSE_ar, keeping the previous ciphertext block in r
 * between calls. Call b(iv) first, then pass blocks in stream order, each instance in one
 * direction only, since both directions rewrite r.
 */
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
    void b(final byte[] iv) {
        // Copies exactly eight bytes, so a shorter iv throws.
        System.arraycopy(iv, 0, this.r, 0, this.r.length);
    }
    
    // Encrypts one block
    void a(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        for (int i = 0; i < this.r.length; ++i) {
            this.r[i] ^= in[inOff + i];
        }
        // Encrypts in place, leaving the ciphertext in r to chain into the next block.
        this.cipher.a(this.r, 0, this.r, 0);
        System.arraycopy(this.r, 0, out, outOff, this.r.length);
    }
    
    // Decrypts one block
    void b(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        // The ciphertext is saved first because in and out may be the same array, and it becomes
        // the next chaining block.
        final byte[] copy = new byte[this.r.length];
        System.arraycopy(in, inOff, copy, 0, copy.length);
        this.cipher.b(in, inOff, out, outOff);
        for (int i = 0; i < this.r.length; ++i) {
            out[outOff + i] ^= this.r[i];
        }
        System.arraycopy(copy, 0, this.r, 0, copy.length);
    }
}
