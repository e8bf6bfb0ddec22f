package com.sun.net.ssl.internal.ssl;

// A block cipher over 8-byte blocks
interface SunJSSE_ar
{
    // Encrypts one block
    void a(final byte[] p0, final int p1, final byte[] p2, final int p3);
    
    // Decrypts one block
    void b(final byte[] p0, final int p1, final byte[] p2, final int p3);
}
