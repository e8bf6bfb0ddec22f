/*
 * Provides cipher boxes that encrypt and decrypt record bytes in place, and a factory that picks
 * one for a bulk cipher. A caller gets a box from create, uses isValidLength to screen ciphertext
 * lengths, and then calls update to encrypt or decrypt to decrypt and unpad. The NULL box passes
 * data through unchanged. AES goes through a JCE Cipher wrapper that does its own padding, while
 * DES, DES40 and 3DES try that wrapper first and fall back to the built-in block boxes if it
 * cannot be set up. Padding rules are shared with PaddedCipherBox through its static padBlock and
 * unpadBlock.
 */
package com.sun.net.ssl.internal.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sun.misc.HexDumpEncoder;

abstract class SunJSSE_h implements ExportControl, SunJSSE_g
{
    /**
     * Set once per box; the padding checks made during decrypt depend on it.
     */
    final ProtocolVersion version;
    static final SunJSSE_h NULL_CIPHER;
    static final Debug debug;
    
    /**
     * Encrypts len bytes at off in place and returns the number of bytes written, including any
     * added padding, so block boxes need room beyond len.
     */
    abstract int update(final byte[] buf, final int off, final int len);
    
    /**
     * Decrypts len bytes in place and returns the plaintext length after padding is removed. Block
     * boxes raise BadPaddingException when the result would be shorter than minLen.
     */
    abstract int decrypt(final byte[] buf, final int off, final int len, final int minLen) throws BadPaddingException;
    
    static SunJSSE_h create(final ProtocolVersion protocolVersion, final CipherSuite.BulkCipher bulkCipher, final byte[] key, final byte[] iv, final boolean encrypt) throws NoSuchAlgorithmException {
        // A cipher whose c flag is false is rejected before any box is built.
        if (!bulkCipher.c) {
            throw new NoSuchAlgorithmException("Unsupported cipher " + bulkCipher);
        }
        if (bulkCipher == SunJSSE_g.B_NULL) {
            return CipherNULL.getInstance();
        }
        if (bulkCipher == SunJSSE_g.B_RC4_40) {
            return CipherRC4_40.a(protocolVersion, key, iv, encrypt);
        }
        if (bulkCipher == SunJSSE_g.B_DES_40) {
            return CipherDES_40.newInstance(protocolVersion, key, iv, encrypt);
        }
        if (bulkCipher == SunJSSE_g.B_DES) {
            return CipherDES.newInstance(protocolVersion, key, iv, encrypt);
        }
        if (bulkCipher == SunJSSE_g.B_3DES) {
            return Cipher3DES.newInstance(protocolVersion, key, iv, encrypt);
        }
        if (bulkCipher == SunJSSE_g.B_RC4_128) {
            return CipherRC4.a(protocolVersion, key, iv, encrypt);
        }
        // Both AES sizes share one CBC transformation, since the key length selects the variant;
        // bulkCipher.b supplies the name used in errors and toString.
        if (bulkCipher == SunJSSE_g.B_AES_128 || bulkCipher == SunJSSE_g.B_AES_256) {
            return JCECipherBox.create(protocolVersion, bulkCipher.b, "AES/CBC/NoPadding", key, iv, encrypt);
        }
        // Reached by any bulk cipher not matched by identity above.
        throw new NoSuchAlgorithmException("Unsupported cipher " + bulkCipher);
    }
    
    SunJSSE_h(final ProtocolVersion version) {
        this.version = version;
    }
    
    abstract boolean isBlockCipher();
    
    /**
     * Default for the NULL box: any length is accepted.
     */
    boolean isValidLength(final int minLen, final int len) {
        return true;
    }
    
    static {
        // getInstance triggers CipherNULL's static block, so INSTANCE is created before it is read
        // here.
        NULL_CIPHER = CipherNULL.getInstance();
        // debug may be null, which is why every dump checks it before Debug.isOn.
        debug = Debug.getInstance("ssl");
    }
    
    /**
     * Shared pass-through box: update and decrypt leave the bytes alone and return len, ignoring
     * minLen.
     */
    static final class CipherNULL extends SunJSSE_h
    {
        private static CipherNULL INSTANCE;
        
        private CipherNULL() {
            super(ProtocolVersion.g);
        }
        
        @Override
        int update(final byte[] buf, final int off, final int len) {
            return len;
        }
        
        @Override
        int decrypt(final byte[] buf, final int off, final int len, final int minLen) {
            return len;
        }
        
        static SunJSSE_h getInstance() {
            return CipherNULL.INSTANCE;
        }
        
        @Override
        public String toString() {
            return "NULL";
        }
        
        @Override
        boolean isBlockCipher() {
            return false;
        }
        
        static {
            CipherNULL.INSTANCE = new CipherNULL();
        }
    }
    
    /**
     * Wraps a javax.crypto Cipher whose direction is fixed by init. Padding is added and stripped
     * here, so the transformation must not pad by itself or the output lengths would not match.
     */
    static class JCECipherBox extends SunJSSE_h
    {
        private String name;
        private Cipher cipher;
        private String transformation;
        private boolean cbcMode;
        /**
         * 0 marks a cipher without blocks, and both update and decrypt then skip padding.
         */
        private int blockSize;
        
        // Splits str on the separator, dropping trailing empty parts
        private String[] split(final String str, final String separator) {
            final ArrayList<String> list = new ArrayList<String>();
            int start = 0;
            final int length = separator.length();
            // With no separator present, the whole string is the only part.
            if (str.indexOf(separator) >= 0) {
                int index;
                do {
                    index = str.indexOf(separator, start);
                    if (index < 0) {
                        list.add(str.substring(start, str.length()));
                        break;
                    }
                    list.add(str.substring(start, index));
                    // For example, "DES/CBC/NoPadding" yields DES, CBC and NoPadding; the loop
                    // ends once indexOf finds no further separator and the tail has been added.
                    start = index + length;
                } while (index <= start);
            }
            else {
                list.add(str);
            }
            int count = list.size();
            // Trailing empty parts are dropped, so "AES/CBC/" gives two parts.
            while (count > 0 && list.get(count - 1).length() == 0) {
                --count;
            }
            return list.subList(0, count).toArray(new String[count]);
        }
        
        JCECipherBox(final ProtocolVersion protocolVersion, final String name, final String transformation) throws NoSuchAlgorithmException {
            super(protocolVersion);
            this.cipher = SunJSSE_i.a(transformation);
            this.blockSize = this.cipher.getBlockSize();
            // A block size of 1 is treated like 0, so such ciphers skip padding.
            if (this.blockSize == 1) {
                this.blockSize = 0;
            }
            this.transformation = transformation;
            final String[] split = this.split(transformation, "/");
            // Only the mode part sets isBlockCipher; a transformation with no mode counts as not
            // block.
            this.cbcMode = (split.length > 1 && "CBC".equalsIgnoreCase(split[1]));
            this.name = name;
        }
        
        static SunJSSE_h create(final ProtocolVersion protocolVersion, final String name, final String transformation, final byte[] key, final byte[] iv, final boolean encrypt) throws NoSuchAlgorithmException {
            try {
                // Any Exception or ExceptionInInitializerError from construction or init surfaces
                // as NoSuchAlgorithmException with the original as its cause.
                final JCECipherBox jceCipherBox = new JCECipherBox(protocolVersion, name, transformation);
                jceCipherBox.init(key, iv, encrypt);
                return jceCipherBox;
            }
            catch (Exception ex) {
                throw (NoSuchAlgorithmException) new NoSuchAlgorithmException("Could not create cipher " + name).initCause(ex);
            }
            catch (ExceptionInInitializerError in) {
                throw (NoSuchAlgorithmException) new NoSuchAlgorithmException("Could not create cipher " + name).initCause(in);
            }
        }
        
        @Override
        public String toString() {
            return "SunJSSE_" + this.name;
        }
        
        void init(final byte[] key, final byte[] iv, final boolean encrypt) throws InvalidKeyException, InvalidAlgorithmParameterException {
            // The key algorithm is the text before the first slash, such as "DESede" from
            // "DESede/CBC/NoPadding", or the whole transformation when there is no slash.
            int index = this.transformation.indexOf('/');
            if (index == -1) {
                index = this.transformation.length();
            }
            final String algorithm = this.transformation.substring(0, index);
            final SecretKeySpec secretKey = new SecretKeySpec(key, algorithm);
            IvParameterSpec params = null;
            // A null iv passes null parameters to Cipher.init.
            if (iv != null) {
                params = new IvParameterSpec(iv);
            }
            this.cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKey, params);
        }
        
        @Override
        int update(final byte[] buf, final int off, int len) {
            try {
                if (this.blockSize != 0) {
                    // len becomes the padded length; for example, 13 bytes with blockSize 16
                    // become 16.
                    len = PaddedCipherBox.padBlock(buf, off, len, this.blockSize);
                }
                if (SunJSSE_h.debug != null && Debug.isOn("plaintext")) {
                    try {
                        final HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
                        System.out.println("Padded plaintext before ENCRYPTION:  len = " + len);
                        hexDumpEncoder.encodeBuffer(new ByteArrayInputStream(buf, off, len), System.out);
                    }
                    catch (IOException ex) {}
                }
                // Output overwrites input at the same offset. Any count other than len is reported
                // as a RuntimeException naming the provider.
                final int update = this.cipher.update(buf, off, len, buf, off);
                if (update != len) {
                    throw new RuntimeException("Cipher buffering error in JCE provider " + this.cipher.getProvider().getName());
                }
                return update;
            }
            catch (ShortBufferException ex2) {
                // A too-small buffer is rethrown as an unchecked exception, so neither update nor
                // decrypt declares ShortBufferException.
                throw new ArrayIndexOutOfBoundsException(ex2.toString());
            }
        }
        
        @Override
        int decrypt(final byte[] buf, final int off, final int len, final int minLen) throws BadPaddingException {
            try {
                // Every byte is decrypted before the padding is looked at, so unpadBlock sees the
                // full padded plaintext.
                final int update = this.cipher.update(buf, off, len, buf, off);
                if (update != len) {
                    throw new RuntimeException("Cipher buffering error in JCE provider " + this.cipher.getProvider().getName());
                }
                if (SunJSSE_h.debug != null && Debug.isOn("plaintext")) {
                    try {
                        final HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
                        System.out.println("Padded plaintext after DECRYPTION:  len = " + update);
                        hexDumpEncoder.encodeBuffer(new ByteArrayInputStream(buf, off, update), System.out);
                    }
                    catch (IOException ex) {}
                }
                int newLen;
                if (this.blockSize != 0) {
                    // Padding is checked with this box's blockSize and version; when blockSize is
                    // 0 the decrypted length is returned as is.
                    newLen = PaddedCipherBox.unpadBlock(buf, off, update, minLen, this.blockSize, super.version);
                }
                else {
                    newLen = update;
                }
                return newLen;
            }
            catch (ShortBufferException ex2) {
                throw new ArrayIndexOutOfBoundsException(ex2.toString());
            }
        }
        
        @Override
        boolean isBlockCipher() {
            return this.cbcMode;
        }
        
        @Override
        boolean isValidLength(final int minLen, final int len) {
            // Uses the same rule as PaddedCipherBox with the cipher's own block size. For example,
            // AES with blockSize 16 and minLen 20 needs len 32 or more.
            if (!this.isBlockCipher()) {
                return len >= minLen;
            }
            if (len % this.blockSize == 0) {
                return len >= ((minLen + 1 >= this.blockSize) ? (minLen + 1) : this.blockSize);
            }
            return false;
        }
    }
    
    /**
     * Built-in fallback for the 40-bit DES suite, built from a SunJSSE_aq engine made from the
     * key, with the iv handed to the engine's b method.
     */
    private static final class CipherDES_40 extends BlockCipherBox
    {
        private CipherDES_40(final ProtocolVersion protocolVersion, final byte[] key, final byte[] iv) {
            super(protocolVersion, new SunJSSE_aq(key));
            super.engine.b(iv);
        }
        
        // Prefers the JCE implementation and falls back to the built-in one
        static SunJSSE_h newInstance(final ProtocolVersion protocolVersion, final byte[] key, final byte[] iv, final boolean encrypt) throws NoSuchAlgorithmException {
            try {
                final JCECipherBox jceCipherBox = new JCECipherBox(protocolVersion, "DES40_CBC", "DES/CBC/NoPadding");
                jceCipherBox.init(key, iv, encrypt);
                return jceCipherBox;
            }
            catch (Exception ex) {
                // The fallback takes no encrypt flag, so the direction follows whether the caller
                // invokes update or decrypt.
                return new CipherDES_40(protocolVersion, key, iv);
            }
            catch (ExceptionInInitializerError exceptionInInitializerError) {
                return new CipherDES_40(protocolVersion, key, iv);
            }
        }
        
        @Override
        public String toString() {
            return "DES40_CBC";
        }
    }
    
    /**
     * Built-in fallback for DES CBC, built like CipherDES_40 from a SunJSSE_aq engine and the iv.
     */
    private static final class CipherDES extends BlockCipherBox
    {
        private CipherDES(final ProtocolVersion protocolVersion, final byte[] key, final byte[] iv) {
            super(protocolVersion, new SunJSSE_aq(key));
            super.engine.b(iv);
        }
        
        // Prefers the JCE implementation and falls back to the built-in one
        static SunJSSE_h newInstance(final ProtocolVersion protocolVersion, final byte[] key, final byte[] iv, final boolean encrypt) throws NoSuchAlgorithmException {
            try {
                final JCECipherBox jceCipherBox = new JCECipherBox(protocolVersion, "DES_CBC", "DES/CBC/NoPadding");
                jceCipherBox.init(key, iv, encrypt);
                return jceCipherBox;
            }
            catch (Exception ex) {
                // As with DES40, the fallback does not receive the encrypt flag.
                return new CipherDES(protocolVersion, key, iv);
            }
            catch (ExceptionInInitializerError exceptionInInitializerError) {
                return new CipherDES(protocolVersion, key, iv);
            }
        }
        
        @Override
        public String toString() {
            return "DES_CBC";
        }
    }
    
    /**
     * Built-in fallback for 3DES EDE CBC, using a SunJSSE_au engine made from the key.
     */
    private static final class Cipher3DES extends BlockCipherBox
    {
        private Cipher3DES(final ProtocolVersion protocolVersion, final byte[] key, final byte[] iv) {
            super(protocolVersion, new SunJSSE_au(key));
            super.engine.b(iv);
        }
        
        // Prefers the JCE implementation and falls back to the built-in one
        static SunJSSE_h newInstance(final ProtocolVersion protocolVersion, final byte[] key, final byte[] iv, final boolean encrypt) throws NoSuchAlgorithmException {
            try {
                final JCECipherBox jceCipherBox = new JCECipherBox(protocolVersion, "3DES_EDE_CBC", "DESede/CBC/NoPadding");
                jceCipherBox.init(key, iv, encrypt);
                return jceCipherBox;
            }
            catch (Exception ex) {
                // Reached when the DESede JCE cipher cannot be obtained or initialised with this
                // key and iv.
                return new Cipher3DES(protocolVersion, key, iv);
            }
            catch (ExceptionInInitializerError exceptionInInitializerError) {
                return new Cipher3DES(protocolVersion, key, iv);
            }
        }
        
        @Override
        public String toString() {
            return "3DES_EDE_CBC";
        }
    }
}
