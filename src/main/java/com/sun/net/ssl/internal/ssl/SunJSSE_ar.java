package com.sun.net.ssl.internal.ssl;

// A block cipher over 8-byte blocks
interface SunJSSE_ar
{
    // Encrypts one block
    void a(final byte[] in, final int inOff, final byte[] out, final int outOff);
    
    // Decrypts one block
    void b(final byte[] in, final int inOff, final byte[] out, final int outOff);
}
