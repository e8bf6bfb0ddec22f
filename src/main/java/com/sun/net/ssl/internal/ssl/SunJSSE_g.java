/*
 * Declares the shared bulk cipher constants, each marked as allowed. Their names are what the
 * tests find in each box's toString, after a SunJSSE_ prefix for every cipher except NULL.
 */
package com.sun.net.ssl.internal.ssl;

interface SunJSSE_g
{
    CipherSuite.BulkCipher B_NULL = new CipherSuite.BulkCipher("NULL", true);
    CipherSuite.BulkCipher B_RC4_40 = new CipherSuite.BulkCipher("RC4_40", true);
    CipherSuite.BulkCipher B_DES_40 = new CipherSuite.BulkCipher("DES40_CBC", true);
    CipherSuite.BulkCipher B_DES = new CipherSuite.BulkCipher("DES_CBC", true);
    CipherSuite.BulkCipher B_3DES = new CipherSuite.BulkCipher("3DES_EDE_CBC", true);
    CipherSuite.BulkCipher B_RC4_128 = new CipherSuite.BulkCipher("RC4_128", true);
    CipherSuite.BulkCipher B_AES_128 = new CipherSuite.BulkCipher("AES_128_CBC", true);
    CipherSuite.BulkCipher B_AES_256 = new CipherSuite.BulkCipher("AES_256_CBC", true);
}
