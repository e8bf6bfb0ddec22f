package com.sun.net.ssl.internal.ssl;

import java.util.Arrays;

// Triple DES EDE with a 24-byte key k1 k2 k3
final class SunJSSE_au implements SunJSSE_ar
{
    private final SunJSSE_aq k1;
    private final SunJSSE_aq k2;
    private final SunJSSE_aq k3;
    
    SunJSSE_au(final byte[] array) {
        this.k1 = new SunJSSE_aq(Arrays.copyOfRange(array, 0, 8));
        this.k2 = new SunJSSE_aq(Arrays.copyOfRange(array, 8, 16));
        this.k3 = new SunJSSE_aq(Arrays.copyOfRange(array, 16, 24));
    }
    
    // E(k3, D(k2, E(k1, x)))
    @Override
    public void a(final byte[] array, final int n, final byte[] array2, final int n2) {
        this.k1.a(array, n, array2, n2);
        this.k2.b(array2, n2, array2, n2);
        this.k3.a(array2, n2, array2, n2);
    }
    
    // D(k1, E(k2, D(k3, x)))
    @Override
    public void b(final byte[] array, final int n, final byte[] array2, final int n2) {
        this.k3.b(array, n, array2, n2);
        this.k2.a(array2, n2, array2, n2);
        this.k1.b(array2, n2, array2, n2);
    }
}
