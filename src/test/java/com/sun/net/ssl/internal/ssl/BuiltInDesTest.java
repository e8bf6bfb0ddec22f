/*
 * Checks that DES40, DES and triple-DES boxes give the same ciphertext whether or not the SunJCE
 * provider is installed. It first encrypts with the provider present, then removes SunJCE and
 * repeats the encryption along with a decryption. Finally it puts the provider back at its old
 * place and checks that the provider list is unchanged.
 */
package com.sun.net.ssl.internal.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;

import org.junit.Test;

public class BuiltInDesTest
{
    private static byte[] hex(final String s) {
        // The 01 prefix keeps leading zero bytes that BigInteger would drop: "00ff" becomes the
        // bytes 01 00 ff, and the copy keeps 00 ff.
        return Arrays.copyOfRange(new BigInteger("01" + s, 16).toByteArray(), 1, s.length() / 2 + 1);
    }

    @Test
    public void builtInBoxesGiveTheJceBytesWithoutAProvider() throws Exception {
        final CipherSuite.BulkCipher[] ciphers = { SunJSSE_g.B_DES_40, SunJSSE_g.B_DES, SunJSSE_g.B_3DES };
        final byte[][] keys = { hex("0123456789abcdef"), hex("0123456789abcdef"),
            hex("0123456789abcdef23456789abcdef01456789abcdef0123") };
        final byte[] iv = hex("1234567890abcdef");
        final byte[] text = "Now is the time for all ".getBytes();
        final byte[][] jce = new byte[3][];
        for (int i = 0; i < 3; ++i) {
            jce[i] = Arrays.copyOf(text, 32);
            // A 24-byte text is a whole number of 8-byte blocks, yet it comes back as 32 bytes, so
            // a full block of padding is added.
            assertEquals(32, SunJSSE_h.create(ProtocolVersion.g, ciphers[i], keys[i], iv, true).update(jce[i], 0, 24));
        }
        // Fixes the single-DES output to one given ciphertext, so the two runs are checked against
        // more than each other.
        assertArrayEquals(hex("e5c7cdde872bf27c43e934008c389c0f683788499a7c05f6"), Arrays.copyOf(jce[1], 24));

        final Provider[] providers = Security.getProviders();
        // Remembers where SunJCE sat so the finally block can put it back there.
        final int position = Arrays.asList(providers).indexOf(Security.getProvider("SunJCE"));
        Security.removeProvider("SunJCE");
        try {
            for (int i = 0; i < 3; ++i) {
                final SunJSSE_h encrypt = SunJSSE_h.create(ProtocolVersion.g, ciphers[i], keys[i], iv, true);
                assertEquals(ciphers[i].toString(), encrypt.toString());
                final byte[] record = Arrays.copyOf(text, 32);
                assertEquals(32, encrypt.update(record, 0, 24));
                assertArrayEquals(jce[i], record);
                final SunJSSE_h decrypt = SunJSSE_h.create(ProtocolVersion.g, ciphers[i], keys[i], iv, false);
                assertEquals(24, decrypt.decrypt(record, 0, 32, 0));
                assertArrayEquals(text, Arrays.copyOf(record, 24));
                assertTrue(decrypt.isBlockCipher());
                // The test expects a block box to accept 24 encrypted bytes for 20 bytes of
                // content, but not 20.
                assertTrue(decrypt.isValidLength(20, 24));
                assertFalse(decrypt.isValidLength(20, 20));
            }
        }
        finally {
            // insertProviderAt counts positions from 1 while indexOf counts from 0, hence position
            // + 1.
            Security.insertProviderAt(providers[position], position + 1);
        }
        assertEquals(Arrays.asList(providers), Arrays.asList(Security.getProviders()));
    }
}
