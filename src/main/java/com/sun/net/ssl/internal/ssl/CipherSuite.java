/*
 * Pairs a bulk cipher name with a flag saying whether it may be used; toString returns the name
 * alone, which the tests match against box names.
 */
package com.sun.net.ssl.internal.ssl;

final class CipherSuite
{
    static final class BulkCipher
    {
        // The name
        final String b;
        // Whether it may be used
        final boolean c;
        
        BulkCipher(final String name, final boolean allowed) {
            this.b = name;
            this.c = allowed;
        }
        
        @Override
        public String toString() {
            return this.b;
        }
    }
}
