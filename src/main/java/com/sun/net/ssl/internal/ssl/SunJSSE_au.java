/*
 * Runs three single-key DES instances in encrypt-decrypt-encrypt order, each keyed by one
 * eight-byte third of the key. After the first step every call works in place on out, which
 * SunJSSE_aq allows because it reads a whole block before writing it.
 */
package com.sun.net.ssl.internal.ssl;

import java.util.Arrays;

// Triple DES EDE with a 24-byte key k1 k2 k3
final class SunJSSE_au implements SunJSSE_ar
{
    private final SunJSSE_aq k1;
    private final SunJSSE_aq k2;
    private final SunJSSE_aq k3;
    
    SunJSSE_au(final byte[] key) {
        this.k1 = new SunJSSE_aq(Arrays.copyOfRange(key, 0, 8));
        this.k2 = new SunJSSE_aq(Arrays.copyOfRange(key, 8, 16));
        this.k3 = new SunJSSE_aq(Arrays.copyOfRange(key, 16, 24));
    }
    
    // E(k3, D(k2, E(k1, x)))
    @Override
    public void a(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        this.k1.a(in, inOff, out, outOff);
        this.k2.b(out, outOff, out, outOff);
        this.k3.a(out, outOff, out, outOff);
    }
    
    // D(k1, E(k2, D(k3, x)))
    @Override
    public void b(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        // Decryption undoes the three steps in reverse order and in the opposite direction.
        this.k3.b(in, inOff, out, outOff);
        this.k2.a(out, outOff, out, outOff);
        this.k1.b(out, outOff, out, outOff);
    }
}
