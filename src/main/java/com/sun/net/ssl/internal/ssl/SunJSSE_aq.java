/*
 * Implements one DES key as a block cipher, working on each block as a 64-bit long. The
 * constructor turns the first eight key bytes into sixteen 48-bit round keys, kept in k. Both a
 * and b run crypt, which differs only in walking those keys forwards or backwards. Every
 * permutation, expansion and key choice goes through permute with one of the static tables, and
 * the static block derives FP and E before any instance exists. A block is read whole into a long
 * before any output byte is written, so in and out may be the same array, as they are when the CBC
 * and triple-DES classes pass one array twice.
 */
package com.sun.net.ssl.internal.ssl;

// DES (FIPS 46-3) with the first 8 bytes of the key; the parity bits are ignored
final class SunJSSE_aq implements SunJSSE_ar
{
    // Tables of bit positions, counted from 1 at the most significant bit
    private static final int[] IP = {
        58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
        57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };
    /**
     * Filled in the static block as the inverse of IP, so FP undoes the initial permutation.
     */
    private static final int[] FP = new int[64];
    /**
     * Filled in the static block; its 48 entries widen a 32-bit half to the width of a round key.
     */
    private static final int[] E = new int[48];
    private static final int[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
        2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };
    private static final int[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
        10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
        14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };
    private static final int[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10,
        23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
        44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };
    /**
     * These are the left rotations per round; they add up to 28, so C and D end the schedule where
     * they began.
     */
    private static final int[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };
    // S1 to S8, each as its four rows of 16
    private static final int[][] S = {
        { 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
          0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
          4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
          15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
        { 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
          3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
          0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
          13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
        { 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
          13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
          13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
          1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
        { 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
          13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
          10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
          3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
        { 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
          14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
          4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
          11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
        { 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
          10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
          9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
          4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
        { 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
          13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
          1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
          6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
        { 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
          1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
          7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
          2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };
    // The 16 round keys of 48 bits
    private final long[] k;
    
    static {
        for (int i = 0; i < 64; ++i) {
            // Where IP takes input bit p to output bit i + 1, FP takes bit i + 1 back to p; IP[0]
            // is 58, so FP[57] becomes 1.
            FP[IP[i] - 1] = i + 1;
        }
        // Each group of six takes the four bits of its own group and one on either side
        for (int i = 0; i < 48; ++i) {
            // Worked: i = 0 gives (31 % 32) + 1 = 32, i = 5 gives 5, i = 6 gives 4 and i = 47
            // gives (64 % 32) + 1 = 1, so the groups wrap around both ends of the 32-bit half.
            E[i] = (i / 6 * 4 + i % 6 + 31) % 32 + 1;
        }
    }
    
    SunJSSE_aq(final byte[] key) {
        // PC1 has 56 entries, so cd holds 56 bits; toLong reads eight bytes, so a key shorter than
        // eight bytes throws ArrayIndexOutOfBoundsException.
        final long cd = permute(toLong(key, 0), 64, PC1);
        // C is the upper 28 bits of cd and D the lower 28.
        long c = cd >>> 28;
        long d = cd & 0xFFFFFFFL;
        this.k = new long[16];
        for (int i = 0; i < 16; ++i) {
            // Rotates the 28-bit half left by this round's shift; the right shift brings the top
            // bits round to the low end, and the mask drops the copies pushed past bit 27.
            c = ((c << SHIFTS[i]) | (c >>> (28 - SHIFTS[i]))) & 0xFFFFFFFL;
            d = ((d << SHIFTS[i]) | (d >>> (28 - SHIFTS[i]))) & 0xFFFFFFFL;
            // C and D are joined again into the 56 bits that PC2 reduces to this round's key; the
            // rotations build on each other, so the keys must be made in this order.
            this.k[i] = permute(c << 28 | d, 56, PC2);
        }
    }
    
    /**
     * Encryption uses round keys 0 to 15 in order.
     */
    @Override
    public void a(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        this.crypt(in, inOff, out, outOff, false);
    }
    
    /**
     * Decryption runs the same rounds with the keys reversed, which undoes encryption because each
     * round is a Feistel step.
     */
    @Override
    public void b(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        this.crypt(in, inOff, out, outOff, true);
    }
    
    private void crypt(final byte[] in, final int inOff, final byte[] out, final int outOff, final boolean decrypt) {
        // The whole input block is read here, before out is touched, which is what makes in-place
        // calls work.
        final long x = permute(toLong(in, inOff), 64, IP);
        long l = x >>> 32;
        long r = x & 0xFFFFFFFFL;
        for (int i = 0; i < 16; ++i) {
            final long t = r;
            // Each round makes the old right half the new left half and xors the left half with f
            // of the right; decrypting picks key 15 - i.
            r = l ^ f(r, this.k[decrypt ? 15 - i : i]);
            l = t;
        }
        // R and L are joined in swapped order, which cancels the swap of the last round before FP.
        final long y = permute(r << 32 | l, 64, FP);
        // Writes the result most significant byte first, the same order toLong reads.
        for (int i = 0; i < 8; ++i) {
            out[outOff + i] = (byte) (y >>> (56 - 8 * i));
        }
    }
    
    // The cipher function of a 32-bit half and a round key
    private static long f(final long r, final long key) {
        // E widens r to 48 bits so it can be xored with the round key.
        final long x = permute(r, 32, E) ^ key;
        long s = 0;
        for (int i = 0; i < 8; ++i) {
            // Takes the i-th six-bit group from the top: bits 47 to 42 for S1, down to bits 5 to 0
            // for S8.
            final int six = (int) (x >>> (42 - 6 * i)) & 0x3F;
            // The outer two bits pick the row and the middle four the column; six = 0b100001 gives
            // index 32 + 16 + 0 = 48, which is row 3, column 0. The eight 4-bit outputs fill s
            // from the top.
            s = s << 4 | S[i][(six & 0x20 | (six & 1) << 4) | (six >>> 1 & 0xF)];
        }
        return permute(s, 32, P);
    }
    
    /**
     * Builds one output bit per table entry. Entry t copies input bit t, counted from 1 at the top
     * of a value that is bits wide, and earlier entries end up more significant, so a 48-entry
     * table gives 48 bits whatever the input width.
     */
    private static long permute(final long in, final int bits, final int[] table) {
        long out = 0;
        for (final int t : table) {
            out = out << 1 | (in >>> (bits - t) & 1);
        }
        return out;
    }
    
    /**
     * Reads eight bytes from off as a big-endian long; buf needs at least off + 8 bytes.
     */
    private static long toLong(final byte[] buf, final int off) {
        long x = 0;
        for (int i = 0; i < 8; ++i) {
            x = x << 8 | (buf[off + i] & 0xFF);
        }
        return x;
    }
}
