/*
 * Tests the cipher boxes that SunJSSE_h.create builds: their names, refusals, round trips, length
 * checks, padding checks and plaintext dump. box takes prefixes of one fixed 32-byte key and one
 * 16-byte IV. aesCbc gives a javax.crypto AES/CBC/NoPadding ciphertext, so padding can be laid out
 * by hand and fed to a decrypting box.
 */
package com.sun.net.ssl.internal.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherBoxTest
{
    static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes();
    static final byte[] IV = "fedcba9876543210".getBytes();

    static SunJSSE_h box(final ProtocolVersion version, final CipherSuite.BulkCipher bulkCipher, final int keyLen, final int ivLen, final boolean encrypt)
            throws NoSuchAlgorithmException {
        // An IV length of 0 gives a null IV, which is what the stream and NULL ciphers are given.
        return SunJSSE_h.create(version, bulkCipher, Arrays.copyOf(KEY, keyLen), ivLen == 0 ? null : Arrays.copyOf(IV, ivLen), encrypt);
    }

    @Test
    public void createGivesTheBoxOfEachBulkCipher() throws Exception {
        // The NULL box is named NULL; every other box is named SunJSSE_ followed by its bulk
        // cipher name.
        assertEquals("NULL", box(ProtocolVersion.g, SunJSSE_g.B_NULL, 0, 0, true).toString());
        assertEquals("SunJSSE_RC4_40", box(ProtocolVersion.g, SunJSSE_g.B_RC4_40, 16, 0, true).toString());
        assertEquals("SunJSSE_DES40_CBC", box(ProtocolVersion.g, SunJSSE_g.B_DES_40, 8, 8, true).toString());
        assertEquals("SunJSSE_DES_CBC", box(ProtocolVersion.g, SunJSSE_g.B_DES, 8, 8, true).toString());
        assertEquals("SunJSSE_3DES_EDE_CBC", box(ProtocolVersion.g, SunJSSE_g.B_3DES, 24, 8, true).toString());
        assertEquals("SunJSSE_RC4_128", box(ProtocolVersion.g, SunJSSE_g.B_RC4_128, 16, 0, true).toString());
        assertEquals("SunJSSE_AES_128_CBC", box(ProtocolVersion.g, SunJSSE_g.B_AES_128, 16, 16, true).toString());
        assertEquals("SunJSSE_AES_256_CBC", box(ProtocolVersion.g, SunJSSE_g.B_AES_256, 32, 16, true).toString());
    }

    @Test
    public void createRefusesWhatItCannotGive() {
        // A disallowed flag and an unknown name are both expected to give "Unsupported cipher",
        // and a 5-byte AES key to give "Could not create cipher".
        assertCreateFails(new CipherSuite.BulkCipher("AES_128_CBC", false), 16, "Unsupported cipher AES_128_CBC");
        assertCreateFails(new CipherSuite.BulkCipher("IDEA_CBC", true), 16, "Unsupported cipher IDEA_CBC");
        assertCreateFails(SunJSSE_g.B_AES_128, 5, "Could not create cipher AES_128_CBC");
    }

    private static void assertCreateFails(final CipherSuite.BulkCipher bulkCipher, final int keyLen, final String message) {
        try {
            box(ProtocolVersion.g, bulkCipher, keyLen, 16, true);
            // This is reached only when create succeeds, so the expected message becomes the
            // failure text.
            fail(message);
        }
        catch (NoSuchAlgorithmException ex) {
            assertEquals(message, ex.getMessage());
        }
    }

    @Test
    public void updateEncryptsAndDecryptTakesTheRecordBack() throws Exception {
        final byte[] text = "twenty byte record!!".getBytes();
        final byte[] record = Arrays.copyOf(text, 64);
        // The 20 bytes grow to 32 by adding 12 padding bytes, each holding 11, one less than their
        // count.
        assertEquals(32, box(ProtocolVersion.g, SunJSSE_g.B_AES_128, 16, 16, true).update(record, 0, 20));
        final byte[] padded = Arrays.copyOf(text, 32);
        Arrays.fill(padded, 20, 32, (byte) 11);
        // Encrypting the hand-padded text with NoPadding must give the same bytes, which shows the
        // box pads in exactly this way.
        assertArrayEquals(aesCbc(padded), Arrays.copyOf(record, 32));
        // Decryption strips the 12 padding bytes and returns 20.
        assertEquals(20, box(ProtocolVersion.g, SunJSSE_g.B_AES_128, 16, 16, false).decrypt(record, 0, 32, 0));
        assertArrayEquals(text, Arrays.copyOf(record, 20));

        final byte[] stream = text.clone();
        // RC4 adds no padding, so the length stays 20 and only the bytes change.
        assertEquals(20, box(ProtocolVersion.g, SunJSSE_g.B_RC4_128, 16, 0, true).update(stream, 0, 20));
        assertFalse(Arrays.equals(text, stream));
        assertEquals(20, box(ProtocolVersion.g, SunJSSE_g.B_RC4_128, 16, 0, false).decrypt(stream, 0, 20, 0));
        assertArrayEquals(text, stream);

        final byte[] plain = text.clone();
        // The NULL cipher returns the length and leaves the bytes as they were.
        assertEquals(20, SunJSSE_h.NULL_CIPHER.update(plain, 0, 20));
        assertArrayEquals(text, plain);
    }

    // javax.crypto's AES/CBC/NoPadding of the plaintext as it is
    private static byte[] aesCbc(final byte[] plaintext) throws Exception {
        final Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, 0, 16, "AES"), new IvParameterSpec(IV));
        return aes.doFinal(plaintext);
    }

    // Decrypts javax.crypto's ciphertext of the plaintext through the box
    private static int decrypt(final ProtocolVersion version, final byte[] plaintext, final int minLen) throws Exception {
        // NoPadding keeps the length, so plaintext.length is also the ciphertext length; minLen is
        // passed through unchanged.
        return box(version, SunJSSE_g.B_AES_128, 16, 16, false).decrypt(aesCbc(plaintext), 0, plaintext.length, minLen);
    }

    private static void assertBadPadding(final ProtocolVersion version, final byte[] plaintext, final int minLen) throws Exception {
        try {
            decrypt(version, plaintext, minLen);
            fail("padding taken");
        }
        catch (BadPaddingException expected) {
        }
    }

    @Test
    public void decryptRefusesBadPadding() throws Exception {
        final ProtocolVersion ssl3 = new ProtocolVersion(3, 0);
        final byte[] wrongByte = new byte[32];
        // Padding of value 7 covers bytes 24 to 31; byte 26 is then set to 6, so one padding byte
        // disagrees.
        Arrays.fill(wrongByte, 24, 32, (byte) 7);
        wrongByte[26] = 6;
        // The test expects TLS 1.0 to refuse this and SSL 3.0, which is version (3, 0), to accept
        // it, returning 32 - 7 - 1 = 24.
        assertBadPadding(ProtocolVersion.g, wrongByte, 0);
        assertEquals(24, decrypt(ssl3, wrongByte, 0));

        final byte[] longerThanABlock = new byte[32];
        // Value 17 means 18 padding bytes, more than one 16-byte block; SSL 3.0 is expected to
        // refuse this and TLS 1.0 to accept it, leaving 32 - 18 = 14.
        Arrays.fill(longerThanABlock, 14, 32, (byte) 17);
        assertBadPadding(ssl3, longerThanABlock, 0);
        assertEquals(14, decrypt(ProtocolVersion.g, longerThanABlock, 0));

        final byte[] tooShort = new byte[16];
        // Value 5 means 6 padding bytes, leaving 16 - 6 = 10.
        Arrays.fill(tooShort, 10, 16, (byte) 5);
        assertEquals(10, decrypt(ProtocolVersion.g, tooShort, 10));
        // With minLen 11, the 10 remaining bytes are too few, so the padding is refused.
        assertBadPadding(ProtocolVersion.g, tooShort, 11);
        // Value 16 would mean 17 padding bytes in a 16-byte record.
        tooShort[15] = 16;
        assertBadPadding(ProtocolVersion.g, tooShort, 0);
    }

    @Test
    public void isValidLengthOfBlockAndStreamBoxes() throws Exception {
        final SunJSSE_h block = box(ProtocolVersion.g, SunJSSE_g.B_AES_128, 16, 16, false);
        assertTrue(block.isBlockCipher());
        // 32 encrypted bytes fit 20 bytes of content, but 31 is not a whole number of 16-byte
        // blocks.
        assertTrue(block.isValidLength(20, 32));
        assertFalse(block.isValidLength(20, 31));
        // The test expects 32 bytes of content in 32 encrypted bytes to be refused, and an empty
        // record as well.
        assertFalse(block.isValidLength(32, 32));
        assertFalse(block.isValidLength(0, 0));
        final SunJSSE_h stream = box(ProtocolVersion.g, SunJSSE_g.B_RC4_128, 16, 0, false);
        assertFalse(stream.isBlockCipher());
        // A stream box needs the encrypted length to cover the content, as 20 of 20 does and 19
        // does not.
        assertTrue(stream.isValidLength(20, 20));
        assertFalse(stream.isValidLength(20, 19));
    }

    @Test
    public void plaintextDumpsShowTheRecord() throws Exception {
        final PrintStream out = System.out;
        final ByteArrayOutputStream dump = new ByteArrayOutputStream();
        // Captures System.out with autoflush on; the finally block restores it even when a call
        // throws.
        System.setOut(new PrintStream(dump, true));
        try {
            final byte[] record = Arrays.copyOf("dump me".getBytes(), 16);
            box(ProtocolVersion.g, SunJSSE_g.B_AES_128, 16, 16, true).update(record, 0, 7);
            box(ProtocolVersion.g, SunJSSE_g.B_AES_128, 16, 16, false).decrypt(record, 0, 16, 0);
        }
        finally {
            System.setOut(out);
        }
        // Seven text bytes plus nine padding bytes of 08 make 16 bytes, one dump line; the padding
        // shows as dots because the dump prints only 0x20 to 0x7E as characters.
        final String line = "0000: 64 75 6D 70 20 6D 65 08 08 08 08 08 08 08 08 08  dump me.........";
        // The encrypting box dumps before encryption and the decrypting box after decryption, both
        // with padding; carriage returns are removed so the check holds whatever line separator
        // the platform writes.
        assertEquals("Padded plaintext before ENCRYPTION:  len = 16\n" + line + "\n"
            + "Padded plaintext after DECRYPTION:  len = 16\n" + line + "\n", dump.toString().replace("\r", ""));
    }
}
