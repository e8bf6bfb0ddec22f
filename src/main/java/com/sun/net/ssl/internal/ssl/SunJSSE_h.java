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
    final ProtocolVersion version;
    static final SunJSSE_h NULL_CIPHER;
    static final Debug debug;
    
    abstract int update(final byte[] p0, final int p1, final int p2);
    
    abstract int decrypt(final byte[] p0, final int p1, final int p2, final int p3) throws BadPaddingException;
    
    static SunJSSE_h create(final ProtocolVersion protocolVersion, final CipherSuite.BulkCipher bulkCipher, final byte[] array, final byte[] array2, final boolean b) throws NoSuchAlgorithmException {
        if (!bulkCipher.c) {
            throw new NoSuchAlgorithmException("Unsupported cipher " + bulkCipher);
        }
        if (bulkCipher == SunJSSE_g.B_NULL) {
            return CipherNULL.getInstance();
        }
        if (bulkCipher == SunJSSE_g.B_RC4_40) {
            return CipherRC4_40.a(protocolVersion, array, array2, b);
        }
        if (bulkCipher == SunJSSE_g.B_DES_40) {
            return CipherDES_40.newInstance(protocolVersion, array, array2, b);
        }
        if (bulkCipher == SunJSSE_g.B_DES) {
            return CipherDES.newInstance(protocolVersion, array, array2, b);
        }
        if (bulkCipher == SunJSSE_g.B_3DES) {
            return Cipher3DES.newInstance(protocolVersion, array, array2, b);
        }
        if (bulkCipher == SunJSSE_g.B_RC4_128) {
            return CipherRC4.a(protocolVersion, array, array2, b);
        }
        if (bulkCipher == SunJSSE_g.B_AES_128 || bulkCipher == SunJSSE_g.B_AES_256) {
            return JCECipherBox.create(protocolVersion, bulkCipher.b, "AES/CBC/NoPadding", array, array2, b);
        }
        throw new NoSuchAlgorithmException("Unsupported cipher " + bulkCipher);
    }
    
    SunJSSE_h(final ProtocolVersion version) {
        this.version = version;
    }
    
    abstract boolean isBlockCipher();
    
    boolean isValidLength(final int n, final int n2) {
        return true;
    }
    
    static {
        NULL_CIPHER = CipherNULL.getInstance();
        debug = Debug.getInstance("ssl");
    }
    
    static final class CipherNULL extends SunJSSE_h
    {
        private static CipherNULL INSTANCE;
        
        private CipherNULL() {
            super(ProtocolVersion.g);
        }
        
        @Override
        int update(final byte[] array, final int n, final int n2) {
            return n2;
        }
        
        @Override
        int decrypt(final byte[] array, final int n, final int n2, final int n3) {
            return n2;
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
    
    static class JCECipherBox extends SunJSSE_h
    {
        private String name;
        private Cipher cipher;
        private String transformation;
        private boolean cbcMode;
        private int blockSize;
        
        // Splits s on the separator s2, dropping trailing empty parts
        private String[] split(final String s, final String s2) {
            final ArrayList<String> list = new ArrayList<String>();
            int n = 0;
            final int length = s2.length();
            if (s.indexOf(s2) >= 0) {
                int index;
                do {
                    index = s.indexOf(s2, n);
                    if (index < 0) {
                        list.add(s.substring(n, s.length()));
                        break;
                    }
                    list.add(s.substring(n, index));
                    n = index + length;
                } while (index <= n);
            }
            else {
                list.add(s);
            }
            int n5 = list.size();
            while (n5 > 0 && list.get(n5 - 1).length() == 0) {
                --n5;
            }
            return list.subList(0, n5).toArray(new String[n5]);
        }
        
        JCECipherBox(final ProtocolVersion protocolVersion, final String name, final String transformation) throws NoSuchAlgorithmException {
            super(protocolVersion);
            this.cipher = SunJSSE_i.a(transformation);
            this.blockSize = this.cipher.getBlockSize();
            if (this.blockSize == 1) {
                this.blockSize = 0;
            }
            this.transformation = transformation;
            final String[] split = this.split(transformation, "/");
            this.cbcMode = (split.length > 1 && "CBC".equalsIgnoreCase(split[1]));
            this.name = name;
        }
        
        static SunJSSE_h create(final ProtocolVersion protocolVersion, final String s, final String s2, final byte[] array, final byte[] array2, final boolean b) throws NoSuchAlgorithmException {
            try {
                final JCECipherBox jceCipherBox = new JCECipherBox(protocolVersion, s, s2);
                jceCipherBox.init(array, array2, b);
                return jceCipherBox;
            }
            catch (Exception ex) {
                throw (NoSuchAlgorithmException) new NoSuchAlgorithmException("Could not create cipher " + s).initCause(ex);
            }
            catch (ExceptionInInitializerError in) {
                throw (NoSuchAlgorithmException) new NoSuchAlgorithmException("Could not create cipher " + s).initCause(in);
            }
        }
        
        @Override
        public String toString() {
            return "SunJSSE_" + this.name;
        }
        
        void init(final byte[] array, final byte[] array2, final boolean b) throws InvalidKeyException, InvalidAlgorithmParameterException {
            int index = this.transformation.indexOf('/');
            if (index == -1) {
                index = this.transformation.length();
            }
            final String substring = this.transformation.substring(0, index);
            final SecretKeySpec key = new SecretKeySpec(array, substring);
            IvParameterSpec params = null;
            if (array2 != null) {
                params = new IvParameterSpec(array2);
            }
            this.cipher.init(b ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, params);
        }
        
        @Override
        int update(final byte[] array, final int n, int n2) {
            try {
                if (this.blockSize != 0) {
                    n2 = PaddedCipherBox.padBlock(array, n, n2, this.blockSize);
                }
                if (SunJSSE_h.debug != null && Debug.isOn("plaintext")) {
                    try {
                        final HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
                        System.out.println("Padded plaintext before ENCRYPTION:  len = " + n2);
                        hexDumpEncoder.encodeBuffer(new ByteArrayInputStream(array, n, n2), System.out);
                    }
                    catch (IOException ex) {}
                }
                final int update = this.cipher.update(array, n, n2, array, n);
                if (update != n2) {
                    throw new RuntimeException("Cipher buffering error in JCE provider " + this.cipher.getProvider().getName());
                }
                return update;
            }
            catch (ShortBufferException ex2) {
                throw new ArrayIndexOutOfBoundsException(ex2.toString());
            }
        }
        
        @Override
        int decrypt(final byte[] array, final int n, final int n2, final int n3) throws BadPaddingException {
            try {
                final int update = this.cipher.update(array, n, n2, array, n);
                if (update != n2) {
                    throw new RuntimeException("Cipher buffering error in JCE provider " + this.cipher.getProvider().getName());
                }
                if (SunJSSE_h.debug != null && Debug.isOn("plaintext")) {
                    try {
                        final HexDumpEncoder hexDumpEncoder = new HexDumpEncoder();
                        System.out.println("Padded plaintext after DECRYPTION:  len = " + update);
                        hexDumpEncoder.encodeBuffer(new ByteArrayInputStream(array, n, update), System.out);
                    }
                    catch (IOException ex) {}
                }
                int n4;
                if (this.blockSize != 0) {
                    n4 = PaddedCipherBox.unpadBlock(array, n, update, n3, this.blockSize, super.version);
                }
                else {
                    n4 = update;
                }
                return n4;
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
        boolean isValidLength(final int n, final int n2) {
            if (!this.isBlockCipher()) {
                return n2 >= n;
            }
            if (n2 % this.blockSize == 0) {
                return n2 >= ((n + 1 >= this.blockSize) ? (n + 1) : this.blockSize);
            }
            return false;
        }
    }
    
    private static final class CipherDES_40 extends BlockCipherBox
    {
        private CipherDES_40(final ProtocolVersion protocolVersion, final byte[] array, final byte[] array2) {
            super(protocolVersion, new SunJSSE_aq(array));
            super.engine.b(array2);
        }
        
        // Prefers the JCE implementation and falls back to the built-in one
        static SunJSSE_h newInstance(final ProtocolVersion protocolVersion, final byte[] array, final byte[] array2, final boolean b) throws NoSuchAlgorithmException {
            try {
                final JCECipherBox jceCipherBox = new JCECipherBox(protocolVersion, "DES40_CBC", "DES/CBC/NoPadding");
                jceCipherBox.init(array, array2, b);
                return jceCipherBox;
            }
            catch (Exception ex) {
                return new CipherDES_40(protocolVersion, array, array2);
            }
            catch (ExceptionInInitializerError exceptionInInitializerError) {
                return new CipherDES_40(protocolVersion, array, array2);
            }
        }
        
        @Override
        public String toString() {
            return "DES40_CBC";
        }
    }
    
    private static final class CipherDES extends BlockCipherBox
    {
        private CipherDES(final ProtocolVersion protocolVersion, final byte[] array, final byte[] array2) {
            super(protocolVersion, new SunJSSE_aq(array));
            super.engine.b(array2);
        }
        
        // Prefers the JCE implementation and falls back to the built-in one
        static SunJSSE_h newInstance(final ProtocolVersion protocolVersion, final byte[] array, final byte[] array2, final boolean b) throws NoSuchAlgorithmException {
            try {
                final JCECipherBox jceCipherBox = new JCECipherBox(protocolVersion, "DES_CBC", "DES/CBC/NoPadding");
                jceCipherBox.init(array, array2, b);
                return jceCipherBox;
            }
            catch (Exception ex) {
                return new CipherDES(protocolVersion, array, array2);
            }
            catch (ExceptionInInitializerError exceptionInInitializerError) {
                return new CipherDES(protocolVersion, array, array2);
            }
        }
        
        @Override
        public String toString() {
            return "DES_CBC";
        }
    }
    
    private static final class Cipher3DES extends BlockCipherBox
    {
        private Cipher3DES(final ProtocolVersion protocolVersion, final byte[] array, final byte[] array2) {
            super(protocolVersion, new SunJSSE_au(array));
            super.engine.b(array2);
        }
        
        // Prefers the JCE implementation and falls back to the built-in one
        static SunJSSE_h newInstance(final ProtocolVersion protocolVersion, final byte[] array, final byte[] array2, final boolean b) throws NoSuchAlgorithmException {
            try {
                final JCECipherBox jceCipherBox = new JCECipherBox(protocolVersion, "3DES_EDE_CBC", "DESede/CBC/NoPadding");
                jceCipherBox.init(array, array2, b);
                return jceCipherBox;
            }
            catch (Exception ex) {
                return new Cipher3DES(protocolVersion, array, array2);
            }
            catch (ExceptionInInitializerError exceptionInInitializerError) {
                return new Cipher3DES(protocolVersion, array, array2);
            }
        }
        
        @Override
        public String toString() {
            return "3DES_EDE_CBC";
        }
    }
}
