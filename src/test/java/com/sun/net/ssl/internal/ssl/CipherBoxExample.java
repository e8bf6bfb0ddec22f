/*
 * Runs every bulk cipher constant once over the first argument, or over "some text" when there is
 * none. For each it prints the box name, the ciphertext in hex and the decrypted text. Keys are
 * filled with i * 7 + 1, each IV is a prefix of its key, and the stream and NULL ciphers get a
 * null IV.
 */
package com.sun.net.ssl.internal.ssl;

import java.util.Arrays;

/**
 * Encrypts and decrypts a text with each bulk cipher; the cipher layer is package-private,
 * so its example sits in its package.
 */
public class CipherBoxExample
{
    public static void main(final String[] args) throws Exception {
        final byte[] text = (args.length > 0 ? args[0] : "some text").getBytes("UTF-8");
        // Each bulk cipher with its key and IV sizes
        final Object[][] ciphers = {
            { SunJSSE_g.B_NULL, 0, 0 }, { SunJSSE_g.B_RC4_40, 16, 0 }, { SunJSSE_g.B_DES_40, 8, 8 },
            { SunJSSE_g.B_DES, 8, 8 }, { SunJSSE_g.B_3DES, 24, 8 }, { SunJSSE_g.B_RC4_128, 16, 0 },
            { SunJSSE_g.B_AES_128, 16, 16 }, { SunJSSE_g.B_AES_256, 32, 16 } };
        for (final Object[] c : ciphers) {
            final byte[] key = new byte[(Integer) c[1]];
            for (int i = 0; i < key.length; ++i) {
                key[i] = (byte) (i * 7 + 1);
            }
            final byte[] iv = (Integer) c[2] == 0 ? null : Arrays.copyOf(key, (Integer) c[2]);
            final CipherSuite.BulkCipher bulkCipher = (CipherSuite.BulkCipher) c[0];
            final SunJSSE_h encrypt = SunJSSE_h.create(ProtocolVersion.g, bulkCipher, key, iv, true);
            final SunJSSE_h decrypt = SunJSSE_h.create(ProtocolVersion.g, bulkCipher, key, iv, false);
            // The 32 spare bytes leave room for block-cipher padding, which makes the record
            // longer than the text.
            final byte[] record = Arrays.copyOf(text, text.length + 32);
            final int len = encrypt.update(record, 0, text.length);
            final StringBuilder hex = new StringBuilder();
            for (int i = 0; i < len; ++i) {
                hex.append(String.format("%02x", record[i] & 0xFF));
            }
            // Decrypts in place; back is the length left once the padding is stripped.
            final int back = decrypt.decrypt(record, 0, len, 0);
            System.out.println(encrypt + ": " + hex + " -> " + new String(record, 0, back, "UTF-8"));
        }
    }
}
